/*
 * Drives the service request screen and the map's IfThenFi button through the app's views under
 * Robolectric, then checks the results against the test server's API and log. category finds a
 * loaded category row, item reaches into the first page of that row's service pager, and requested
 * reads back which services the server lists as asked for by the signed-in user. Both tests sign
 * in and set a location before starting the main screen, so requests carry LAT and LNG.
 */
package com.telsavan.sharing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.telsavan.R;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.RequestServiceActivity;
import com.telsavan.view.customviews.CustomViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Asking merchants for Fi services, and IfThenFi. */
public class AskForFiTest extends SharingTest {

    /**
     * Picking a service turns the want button on and picking it again turns it off. A sent request
     * must appear on the server, and it must show as a checked slot the next time the screen
     * opens.
     */
    @Test
    public void requestFiServices() throws Exception {
        signIn();
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        tapOnMap(main, R.id.btnRequestService);
        Activity services = next(main);
        assertTrue(services instanceof RequestServiceActivity);
        View wantFi = services.findViewById(R.id.btnWantFi);
        View food = category(services, "Food and drink");
        assertFalse(wantFi.isEnabled());

        click(item(food, R.id.llItem1));
        assertTrue(wantFi.isEnabled());
        // The rows bound again (as after a scroll) and the pick undone: nothing is left picked.
        ((BaseAdapter) ((ListView) services.findViewById(R.id.lvCateogry)).getAdapter()).notifyDataSetChanged();
        // idle lets the rebinding run first. The row is then looked up afresh instead of reusing
        // food, because a ListView may hand out different row views after rebinding.
        idle();
        click(item(category(services, "Food and drink"), R.id.llItem1));
        assertFalse(wantFi.isEnabled());
        // A fresh pick just before sending, so exactly one service goes with the request.
        click(item(category(services, "Food and drink"), R.id.llItem1));
        click(wantFi);
        waitFor("the done panel", () -> services.findViewById(R.id.llRequestDone).getVisibility() == View.VISIBLE);
        assertFalse(wantFi.isEnabled());
        // The server's list of my requested services holds exactly one id, and its log records
        // both that list and the location set by locateAt.
        assertEquals("[s11]", requested().toString());
        assertTrue(serverLog().contains("services [s11] requested by ") && serverLog().contains(" at " + LAT + "," + LNG));

        click(services.findViewById(R.id.tvDone));
        tapOnMap(main, R.id.btnRequestService);
        Activity again = next(main);
        View wantMore = again.findViewById(R.id.btnWantFi);
        View foodAgain = category(again, "Food and drink");
        // On reopening, the earlier request shows checked in the first slot but does not count as
        // a new pick. The button stays off until another slot is picked, and goes off again when
        // that pick is undone.
        assertEquals("the requested one shows picked", View.VISIBLE, item(foodAgain, R.id.ivCheck0).getVisibility());
        assertFalse("no more picked than requested", wantMore.isEnabled());
        click(item(foodAgain, R.id.llItem2));
        assertTrue(wantMore.isEnabled());
        click(item(foodAgain, R.id.llItem2));
        assertFalse(wantMore.isEnabled());
    }

    /**
     * The first IfThenFi tap for a place is accepted with 200 and shows the success toast. A
     * second tap for the same place gets 409 and the failure toast.
     */
    @Test
    public void ifThenFiNeedsARequestId() throws Exception {
        signIn();
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        // The button is tapped only after the map fragment's private currentLocation field, read
        // through the field helper, is no longer null.
        waitFor("the map at my place", () -> field(main.getSupportFragmentManager()
                .findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG"), "currentLocation") != null);
        tapOnMap(main, R.id.btnIfThenFi);
        waitForToast(R.string.if_then_fi_success);
        assertTrue(serverLog().contains("POST /api/requests -> 200"));
        tapOnMap(main, R.id.btnIfThenFi);
        waitForToast(R.string.if_then_fi_fail);
        assertTrue("the second ask for the same place is refused", serverLog().contains("POST /api/requests -> 409"));
    }

    /** The category's row, once its services are on it. */
    static View category(Activity screen, String name) throws Exception {
        ListView categories = (ListView) screen.findViewById(R.id.lvCateogry);
        // A one-element array lets the lambda hand the row back, since a lambda cannot assign to a
        // local variable.
        View[] found = new View[1];
        waitFor("the category " + name, () -> {
            // Only rows the ListView currently has as children are searched, so the category has
            // to be laid out on screen.
            for (int i = 0; i < categories.getChildCount(); i++) {
                View row = categories.getChildAt(i);
                CustomViewPager pager = (CustomViewPager) row.findViewById(R.id.pagerService);
                // A matching title alone is not enough. The pager must also have children, or item
                // would find no first page to look in.
                if (name.equals(text(row, R.id.tvCategory)) && pager.getChildCount() > 0) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A slot of the category's first page of services. */
    static View item(View category, int id) {
        // Child 0 of the pager is taken as the first page, and the slot is found inside it by id.
        // The result is null if that page has no view with the id.
        return ((ViewGroup) category.findViewById(R.id.pagerService)).getChildAt(0).findViewById(id);
    }

    /** The services the signed-in user has asked for, as the server lists them. */
    static List<String> requested() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement service : call("GET", "services", myToken(), null).getAsJsonArray()) {
            // Only entries flagged isRequest are kept, in the order of the server's array, so the
            // list's toString gives a form such as [id].
            if (service.getAsJsonObject().get("isRequest").getAsBoolean()) {
                ids.add(service.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }
}
