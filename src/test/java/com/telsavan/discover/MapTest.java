/*
 * Checks the map screen of the main activity. It covers the markers for the merchants around a
 * location, for a signed-in user and for a guest, and the list view of those merchants. It also
 * covers the search box, which finds merchants by name and addresses by geocoding. Each test
 * places the device at Lumen Coffee with locateAt, waits until the markers are in, then drives the
 * fragment's views or its listener methods directly.
 */
package com.telsavan.discover;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.geocodemodel.GoogleModel;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.MerchantDetailFragment;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.view.customviews.CustomViewPager;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map of merchants near me (a guest's too), search by name, find an address. */
public class MapTest extends DiscoverTest {

    @Test
    public void browseMerchantsNearMe() throws Exception {
        signIn();
        locateAt(LAT, LNG);
        // Starts from the splash screen; next(splash) is the activity it goes on to.
        Activity splash = AppHost.launch();
        MainActivity main = (MainActivity) next(splash);
        GoogleMapFragment map = map(main);
        waitFor("the merchants' markers", () -> !markers(map).isEmpty());

        List<String> shown = new ArrayList<>();
        for (MerchantDto merchant : markers(map).values()) {
            shown.add(merchant.getMerchantId());
        }
        // The marker map's iteration order is expected to follow distance from LAT, LNG.
        assertEquals("the four merchants of the city, nearest first", "[m1, m4, m2, m3]", shown.toString());
        // The API on its own also returns the four merchants around that point.
        assertEquals(4, new DiscoverApi().getListMerchantDtoArroundLocation(LAT, LNG).size());

        // The list button must bring up a pager holding the same four merchants.
        map.getView().findViewById(R.id.btnListMerchant).performClick();
        idle();
        waitFor("the merchant pager", () -> {
            CustomViewPager pager = (CustomViewPager) map.getView().findViewById(R.id.lvMerchants);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
        });
    }

    @Test
    public void aGuestSeesTheMerchantsNearThem() throws Exception {
        // There is no signIn here, so a guest must get the markers and the merchant's page as
        // well.
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        waitFor("the merchants' markers", () -> markers(map(main)).size() == 4);
        MerchantDetailFragment detail = MerchantPageTest.detail(MerchantPageTest.openFromMap(main, "m1"));
        List<HappeningNowResponseModel> happening = field(detail, "listItemsHappening");
        waitFor("the merchant's happening-now list", () -> happening.size() >= 5);
    }

    @Test
    public void searchMerchantsByName() throws Exception {
        GoogleMapFragment map = map(signedInMain());
        ListView results = search(map, "coffee");
        // Waits until the list is visible with a merchant at position 0, since merchant rows come
        // before addresses.
        waitFor("the merchant found", () -> results.getVisibility() == View.VISIBLE
                && results.getAdapter().getItem(0) instanceof MerchantDto);
        assertEquals("Lumen Coffee", ((MerchantDto) results.getAdapter().getItem(0)).getName());

        // A search that matches nothing closes the last one's results.
        search(map, "no such place");
        // A search with no hit says so in a toast and hides the list of the previous search.
        waitForToast("No Location Found");
        waitFor("the results closed", () -> results.getVisibility() == View.GONE);

        search(map, "coffee");
        waitFor("the merchant found again", () -> results.getVisibility() == View.VISIBLE
                && results.getAdapter().getItem(0) instanceof MerchantDto);
        // Tapping the merchant row opens its MerchantDetailActivity.
        results.performItemClick(null, 0, 0);
        idle();
        Activity page = next(map.getActivity());
        assertTrue(page instanceof MerchantDetailActivity);
    }

    @Test
    public void findAnAddress() throws Exception {
        GoogleMapFragment map = map(signedInMain());
        ListView results = search(map, "opera square");
        waitFor("the address found", () -> results.getVisibility() == View.VISIBLE);
        GoogleModel opera = (GoogleModel) results.getAdapter().getItem(0);
        assertEquals("Opera Square, 7 Theatre Lane, District 1", opera.getAddress());

        results.performItemClick(null, 0, 0);
        // The expected point for Opera Square.
        LatLng operaPoint = new LatLng(10.7766, 106.7031);
        // Waits until the private map's camera has moved to that point; the fragment's
        // currentLocation must then match it too.
        waitFor("the map around the address", () -> operaPoint.equals(field(field(map, "mMap"), "cameraTarget")));
        assertEquals(operaPoint, field(map, "currentLocation"));
        // Choosing a row closes the results list and keeps the keyboard down.
        assertEquals(View.GONE, results.getVisibility());
        assertFalse("the keyboard stays hidden", shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    /** Types the text in the map's search box and presses Enter; returns the results list. */
    static ListView search(GoogleMapFragment map, String text) {
        // Only the key-down of Enter is sent, and that alone must start the search.
        EditText box = (EditText) map.getView().findViewById(R.id.searchView);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The same lvAddress list serves every search, so callers may keep the returned list and
        // watch it across later searches.
        return (ListView) map.getView().findViewById(R.id.lvAddress);
    }
}
