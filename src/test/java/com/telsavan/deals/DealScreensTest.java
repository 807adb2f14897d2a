package com.telsavan.deals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.view.activity.AllDealsActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.GoogleMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's deals, a deal and its use, all deals nearby. */
public class DealScreensTest extends DealsTest {

    @Test
    public void merchantDeals() throws Exception {
        signIn();
        Activity deals = spark(merchantPage("m1"), R.id.ll_rewards);
        ListView list = rows(deals, 2);
        assertEquals("Free cookie with a cappuccino", text(list.getChildAt(1), R.id.tvName));
        assertTrue(text(list.getChildAt(1), R.id.tvTime).endsWith("days left"));

        // A deal's page opens from its row; closing it reloads the list in place.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity deal = next(deals);
        assertEquals("Half-price second latte", text(deal.getWindow().getDecorView(), R.id.tvName));
        BroadcastReceiver scans = field(deal, "mapReceiver");
        close(deal);
        assertFalse(shadowOf(app()).getReceiversForIntent(new Intent("WIFI_SCAN")).contains(scans));
        waitFor("the reload", () -> logged("GET /api/deals/m1 -> 200") == 2
                && !AppTest.<Boolean>field(deals, "isLoadingDeals"));
        assertEquals(2, AppTest.<List<?>>field(deals, "listDeals").size());
    }

    @Test
    public void useDeal() throws Exception {
        signIn();
        Activity deals = spark(merchantPage("m1"), R.id.ll_rewards);
        ListView list = rows(deals, 2);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity deal = next(deals);
        View screen = deal.getWindow().getDecorView();
        assertEquals("Free cookie with a cappuccino", text(screen, R.id.tvName));
        assertTrue(text(screen, R.id.tvTime).matches("\\d+ days left"));
        assertTrue(text(screen, R.id.tvExpireTime).matches("(DEC 31, 2036|JAN 01, 2037) .*"));
        waitFor("the deal's image", () -> logged("GET /media/m1-deal-cookie-large.jpeg -> 200") == 1);

        // Off the merchant's hotspot: the dialog to connect to it, and nothing is sent.
        screen.findViewById(R.id.btnUseDeal).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_dialog).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_connect_status).getVisibility());
        screen.findViewById(R.id.btnReturnDeal).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_dialog).getVisibility());

        // On it: the deal is used, the success dialog shows and the button goes off.
        onWifi("LumenCoffee", "02:1a:11:00:00:02");
        screen.findViewById(R.id.btnUseDeal).performClick();
        waitFor("the deal used", () -> screen.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE);
        assertFalse(screen.findViewById(R.id.btnUseDeal).isEnabled());
        assertEquals(1, logged("POST /api/deals/m1/d12/usedeals -> 200"));
    }

    @Test
    public void allDealsNearby() throws Exception {
        signIn();
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        GoogleMapFragment map = (GoogleMapFragment) main.getSupportFragmentManager()
                .findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG");
        waitFor("the map's location", () -> field(map, "currentLocation") != null);
        map.getView().findViewById(R.id.btnAllDeals).performClick();
        Activity all = next(main);
        List<MerchantDealResponseModel> shown = field(all, "listDeals");
        waitFor("the deals nearby", () -> shown.size() == 4);
        assertEquals("Half-price second latte", shown.get(0).getSubject());
        assertEquals("10% off novels", shown.get(3).getSubject());

        // A deal opened from here knows its merchant, so it can be used on the merchant's hotspot.
        ListView list = rows(all, 4);
        list.performItemClick(list.getChildAt(3), 3, 0);
        Activity deal = next(all);
        waitFor("the deal's merchant", () -> field(deal, "mMerchant") != null);
        assertEquals("m2", AppTest.<MerchantDto>field(deal, "mMerchant").getMerchantId());

        // Without a location it closes.
        Activity none = AppHost.start(new Intent(app(), AllDealsActivity.class)
                .putExtra("MERCHANT_CURRENT_LOCATION_LAT", LAT));
        assertTrue(none.isFinishing());
    }

    /** All deals nearby on a short screen: the loading row, then the end of the list reached. */
    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void allDealsPageInPlace() throws Exception {
        signIn();
        ActivityController<AllDealsActivity> screen = Robolectric.buildActivity(AllDealsActivity.class, new Intent()
                .putExtra("MERCHANT_CURRENT_LOCATION_LAT", LAT).putExtra("MERCHANT_CURRENT_LOCATION_LONG", LNG)).create();
        Activity all = screen.get();
        ListView list = (ListView) all.findViewById(R.id.lvDeals);
        // The first page on its way (its answer waits on the main looper): one loading row, and
        // a tap on it opens nothing.
        assertEquals(1, list.getFooterViewsCount());
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(all).getNextStartedActivity());
        screen.start().resume().visible();
        List<MerchantDealResponseModel> shown = field(all, "listDeals");
        waitFor("the deals nearby", () -> shown.size() == 4 && !AppTest.<Boolean>field(all, "isLoadingDeals"));

        // The next page (none left) leaves the list where the user scrolled it.
        list.setSelection(3);
        waitFor("the next page", () -> logged("GET /api/deals -> 200") == 2 && !AppTest.<Boolean>field(all, "isLoadingDeals"));
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    /** The screen's deal list once it shows this many rows. */
    static ListView rows(Activity screen, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.lvDeals);
        waitFor(count + " deals", () -> list.getChildCount() == count);
        return list;
    }
}
