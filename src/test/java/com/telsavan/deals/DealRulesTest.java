/*
 * Robolectric tests of the deals screens, built on the DealsTest helpers and on row and PDF
 * helpers borrowed from DealScreensTest and FreebieFeedTest. Each test signs in, opens a screen
 * through a merchant page, an intent or the main feed, and waits on conditions instead of fixed
 * delays. Screen state is read from private fields by name, and traffic is checked by counting
 * logged "METHOD path -> status" lines, so a test can prove that a request was made a set number
 * of times or never. The dealScreen helper builds a deal with chosen flags and end time, and save
 * places a file where a download would land.
 */
package com.telsavan.deals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.utility.DateUtils;
import com.telsavan.view.activity.AllDealsActivity;
import com.telsavan.view.activity.DealDetailActivity;
import com.telsavan.view.activity.ImageGalleryActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.MerchantDetailDealsActivity;
import com.telsavan.view.activity.WebViewActivity;
import com.telsavan.view.adapter.MerchantFragmentAdapter;
import com.telsavan.view.fragment.ActivityFeedFragment;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the deals screens rest on: where paging ends, a deal's time left and its Use button, a
 * file already downloaded, and the feed's row types.
 */
public class DealRulesTest extends DealsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void pagingEnds() throws Exception {
        signIn();
        MerchantDetailDealsActivity deals = (MerchantDetailDealsActivity) spark(merchantPage("m1"), R.id.ll_rewards);
        ListView list = DealScreensTest.rows(deals, 2);
        // A touch scroll, then a scroll with the last of two rows in view (first 0, visible 2,
        // total 2), asks for the next page; the server has none.
        deals.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        deals.onScroll(list, 0, 2, 2);
        waitForToast(R.string.merchant_no_deals_more);
        // Once paging has ended, the list's scroll listener is removed and the two rows already
        // shown stay.
        assertNull(field(list, "mOnScrollListener"));
        assertEquals(2, AppTest.<List<?>>field(deals, "listDeals").size());

        // m3 has neither deals nor photos, so each tile answers with its own empty-state toast.
        MerchantDetailActivity green = merchantPage("m3");
        spark(green, R.id.ll_rewards);
        waitForToast(R.string.merchant_no_deals);
        spark(green, R.id.ll_photos);
        waitForToast(R.string.no_freebies_photo);

        // All deals nearby: one page, one empty page, and no more asking.
        AppHost.start(new Intent(app(), AllDealsActivity.class)
                .putExtra("MERCHANT_CURRENT_LOCATION_LAT", LAT).putExtra("MERCHANT_CURRENT_LOCATION_LONG", LNG));
        // The first page and then an empty page make two requests; after the screen settles the
        // count is still two, so the empty page stopped further requests.
        waitFor("the end of the deals nearby", () -> logged("GET /api/deals -> 200") == 2);
        settle();
        assertEquals(2, logged("GET /api/deals -> 200"));
    }

    @Test
    public void timeLeftAndUseButton() throws Exception {
        signIn();
        // An end of 2.5 days ahead shows "2 days left", so partial days are dropped.
        View open = dealScreen(true, false, System.currentTimeMillis() + 2 * DAY + DAY / 2);
        assertEquals("2 days left", text(open, R.id.tvTime));
        assertTrue(open.findViewById(R.id.btnUseDeal).isEnabled());
        View ended = dealScreen(true, false, System.currentTimeMillis() - DAY);
        // A deal that ended a day ago shows zero minutes, not a negative time.
        assertEquals("0 minutes left", text(ended, R.id.tvTime));
        // The button is off for a used deal and for a deal that is not enabled, even when time is
        // left.
        assertFalse(dealScreen(true, true, System.currentTimeMillis() + DAY).findViewById(R.id.btnUseDeal).isEnabled());
        assertFalse(dealScreen(false, false, System.currentTimeMillis() + DAY).findViewById(R.id.btnUseDeal).isEnabled());

        // A deal the user has used comes back used, with the button off.
        new PrivateRestful().merchantUseDeal("m2", "d21");
        // The deal is marked used on the server first; opened by ids, the page loads it with that
        // state.
        Activity used = AppHost.start(new Intent(app(), DealDetailActivity.class)
                .putExtra("MERCHANT_ID", "m2").putExtra("MERCHANT_DEAL_ID", "d21"));
        // Both the deal and its merchant load asynchronously, so the button is checked only after
        // both fields are set.
        waitFor("the used deal", () -> field(used, "dealModel") != null && field(used, "mMerchant") != null);
        assertFalse(used.findViewById(R.id.btnUseDeal).isEnabled());
    }

    @Test
    public void downloadedFilesOpenWithoutDownloading() throws Exception {
        signIn();
        // The menu PDF is placed where a download would save it, so opening it must not request it
        // again.
        save("m1-menu.pdf");
        Activity files = spark(merchantPage("m1"), R.id.ll_files);
        FreebieFeedTest.fileRow(files).performClick();
        FreebieFeedTest.assertPdf(shadowOf(files).getNextStartedActivity(), "m1-menu.pdf");

        // Other files (a saved image of the feed) open in the web viewer.
        save("m2-photo-room.jpeg");
        // The nearby feed asks for nothing without a location, so one is set before the feed
        // opens.
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        ActivityFeedFragment feed = FreebieFeedTest.openFeed(main);
        List<HappeningNowResponseModel> nearby = field(feed, "listItemsHappeningNearBy");
        waitFor("the nearby feed", () -> nearby.size() == 10);
        ListView list = (ListView) feed.getView().findViewById(R.id.lvFeedNearBy);
        // Finds the feed item whose image URL ends with the saved file's name.
        int photo = indexOfImage(nearby, "m2-photo-room.jpeg");
        list.getAdapter().getView(photo, null, list).findViewById(R.id.btnSaveGallery).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is handed the local path of the saved file, not its URL.
        assertEquals(downloaded("m2-photo-room.jpeg").getPath(), viewer.getStringExtra("WEBVIEW"));
        // The file's page reaches neither other files nor other origins.
        WebSettings page = ((WebView) AppHost.start(viewer).findViewById(R.id.webview)).getSettings();
        assertFalse(page.getAllowFileAccessFromFileURLs());
        assertFalse(page.getAllowUniversalAccessFromFileURLs());
        // The saved menu PDF was never fetched from the server.
        assertEquals(0, logged("GET /media/m1-menu.pdf"));
    }

    @Test
    public void feedRowTypes() throws Exception {
        signIn();
        MainActivity main = startMain();
        ActivityFeedFragment feed = FreebieFeedTest.openFeed(main);
        // Opening the feed loads the following tab with one request.
        waitFor("the following tab", () -> logged("GET /api/feed -> 200") == 1);
        // Without a location the nearby tab asks for nothing; with one, a pull loads it.
        feed.getView().findViewById(R.id.btnFeatureContent).performClick();
        // Switching to the nearby tab without a location adds no request.
        settle();
        assertEquals(1, logged("GET /api/feed -> 200"));
        SwipeRefreshLayout pulled = (SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_container_nearby);
        pulled.setRefreshing(true);
        feed.onRefresh();
        // A pull that sends nothing must still clear the spinner and the loading flag, or the next
        // pull would be blocked.
        assertFalse("a pull that asks nothing ends", pulled.isRefreshing());
        assertFalse(AppTest.<Boolean>field(feed, "isLoadingNearBy"));
        locateAt(LAT, LNG);
        feed.onRefresh();
        List<HappeningNowResponseModel> nearby = field(feed, "listItemsHappeningNearBy");
        waitFor("the nearby feed", () -> nearby.size() == 10);

        ListView list = (ListView) feed.getView().findViewById(R.id.lvFeedNearBy);
        MerchantFragmentAdapter rows = (MerchantFragmentAdapter) list.getAdapter();
        int deal = FreebieFeedTest.indexOf(nearby, "1");
        int image = FreebieFeedTest.indexOf(nearby, "5");
        int pdf = FreebieFeedTest.indexOf(nearby, "6");
        // The adapter's view type equals the item's type number: 1 for a deal, 5 for an image, 6
        // for a PDF.
        assertEquals(1, rows.getItemViewType(deal));
        assertEquals(5, rows.getItemViewType(image));
        assertEquals(6, rows.getItemViewType(pdf));
        assertNotNull(rows.getView(deal, null, list).findViewById(R.id.btnToDealDetail));

        View imageRow = rows.getView(image, null, list);
        imageRow.findViewById(R.id.ivImage).performClick();
        Intent gallery = started(main);
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives a one-element list holding just this row's image.
        assertEquals(Arrays.asList(nearby.get(image).getImage()), gallery.getSerializableExtra("LIST_IMAGE"));
        // A tap elsewhere on the image row opens the merchant's page instead of the gallery.
        imageRow.performClick();
        Intent merchant = started(main);
        assertEquals(MerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals(nearby.get(image).getMerchantId(), merchant.getStringExtra("MERCHANT_ID"));

        rows.getView(pdf, null, list).findViewById(R.id.btnDownFile).performClick();
        String url = nearby.get(pdf).getImage();
        // The PDF is opened under the last segment of its URL.
        FreebieFeedTest.assertPdf(started(main), url.substring(url.lastIndexOf('/') + 1));

        // A chat message has the chat row, without buttons.
        nearby.add(new Gson().fromJson("{\"id\":\"chat-1\",\"type\":\"11\",\"groupId\":\"m1\",\"title\":\"said\","
                + "\"description\":\"Hello\",\"actorName\":\"Ann\",\"createdTime\":\""
                + DateUtils.getCurrentDateUTCByFormatDefault(System.currentTimeMillis()) + "\"}", HappeningNowResponseModel.class));
        // The adapter reads the fragment's own list, so the appended chat item is at position 10
        // without a refresh, and its type 11 selects the chat row.
        View chat = rows.getView(10, null, list);
        assertEquals(11, rows.getItemViewType(10));
        assertEquals("Hello", text(chat, R.id.tvText));
        assertNull(chat.findViewById(R.id.btnDownFile));
        assertNull(chat.findViewById(R.id.btnToDealDetail));
    }

    /** A deal's page for a deal with these flags and end time, as a list hands it over. */
    private static View dealScreen(boolean enable, boolean used, long end) throws Exception {
        // endDate is formatted by the same DateUtils call the app uses, so the page reads back
        // exactly the chosen end time.
        MerchantDealResponseModel deal = new Gson().fromJson("{\"dealId\":\"d\",\"subject\":\"A deal\",\"enable\":" + enable
                + ",\"isUseDeal\":" + used + ",\"endDate\":\"" + DateUtils.getCurrentDateUTCByFormatDefault(end) + "\"}",
                MerchantDealResponseModel.class);
        return AppHost.start(new Intent(app(), DealDetailActivity.class).putExtra("MERCHANT_DEAL_OBJECT", deal))
                .getWindow().getDecorView();
    }

    /**
     * Creates the download folder if needed and writes a small file under the expected name, as if
     * it had already been downloaded.
     */
    private static void save(String name) throws Exception {
        downloaded(name).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded(name))) {
            out.write("saved before".getBytes("UTF-8"));
        }
    }

    private static int indexOfImage(List<HappeningNowResponseModel> items, String imageName) {
        for (int i = 0; i < items.size(); i++) {
            // String.valueOf turns a missing image into "null" instead of throwing, and the
            // leading slash makes the whole last segment match, not just its end.
            if (String.valueOf(items.get(i).getImage()).endsWith("/" + imageName)) {
                return i;
            }
        }
        // Failing here names the missing image instead of letting a bad index break a later line.
        throw new AssertionError("no item with " + imageName);
    }
}
