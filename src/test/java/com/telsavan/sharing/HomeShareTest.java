/*
 * Exercises home Wi-Fi sharing from end to end. It covers another user's share shown as a pin on
 * the home-share map, asking its owner for access, the owner's accept, later and never answers,
 * and recreating the home-share screen. Tests act through the app's screens and cross-check with
 * direct server calls made with other users' tokens. Pin lookups read the map fragment's private
 * marker-to-share map through the field helper. waiting and password report what the server shows
 * to the user of a given token.
 */
package com.telsavan.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.entities.models.WifiNewShareResponseModel;
import com.telsavan.entities.models.WifiRequestApproveSharesRequestModel;
import com.telsavan.restful.RestfulApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.HomeShareActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.WifiHomeShareListRequestActivity;
import com.telsavan.view.fragment.WifiShareGoogleMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home Wi-Fi shared, found near me, asked for, and the owner's answers. */
public class HomeShareTest extends SharingTest {

    @Test
    public void shareFindAndAskForHomeWifi() throws Exception {
        signIn();
        // nanoTime makes the SSID unique per run, so pinNamed can tell my new share from every
        // other pin.
        String ssid = "Home" + System.nanoTime();
        onWifi(ssid, newBssid());
        locateAt(LAT, LNG);
        String olivia = otherUser("Olivia Neighbour");
        String herShare = share(olivia, "Olivia's flat", "OliviaNet", newBssid(), true);

        MainActivity main = startMain();
        tapOnMap(main, R.id.btnHomeShare);
        Activity home = next(main);
        WifiShareGoogleMapFragment map = map(home);
        click(map.getView().findViewById(R.id.btnGps));
        // Pressing the GPS button loads nearby shares. pin answers null until her share is among
        // the markers, so waitFor keeps checking.
        waitFor("her share as a pin", () -> pin(map, herShare) != null);

        // Asking before any pin is selected only shows the select_wifi toast. Selecting her marker
        // through onMarkerClick is what lets the second ask reach the server.
        menu(home, R.id.menuRequest);
        waitForToast(R.string.select_wifi);
        map.onMarkerClick(pin(map, herShare));
        menu(home, R.id.menuRequest);
        waitFor("my request on her list", () -> waiting(olivia).size() == 1);
        // The requester text is cut at the first " (", so any suffix is ignored: "Sam Sharer (x)"
        // gives "Sam Sharer", and text without " (" is kept whole.
        assertEquals("Sam Sharer", waiting(olivia).get(0).getAsJsonObject().get("requester").getAsString().split(" \\(")[0]);

        menu(home, R.id.menuNewShare);
        // The dialog opened by the menu is the latest one Robolectric has seen, and its fields are
        // reached through its window's decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.edMerchantName, "Sam's loft");
        type(dialog.getWindow().getDecorView(), R.id.edMerchantAddress, "4 Quiet Lane");
        type(dialog.getWindow().getDecorView(), R.id.edMerchantPassword, "loft-pass");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The success toast names the SSID set by onWifi, the network the device is on.
        waitForToast("Your Wi-Fi " + ssid + " is shared");
        waitFor("my share as a pin too", () -> pinNamed(map, ssid) != null);
        String mine = id(map, pinNamed(map, ssid));

        JsonObject request = new JsonObject();
        request.addProperty("shareId", mine);
        // Olivia asks for my share straight through the server, so the owner's request list has
        // exactly one row to show.
        call("POST", "acceptions", olivia, request);
        menu(home, R.id.menuListRequest);
        Activity requests = next(home);
        assertTrue(requests instanceof WifiHomeShareListRequestActivity);
        ListView list = (ListView) requests.findViewById(R.id.lvRequest);
        waitFor("her request", () -> rows(list).getCount() == 1);
        assertEquals("Olivia Neighbour", text(row(list, 0), R.id.tvName).split(" \\(")[0]);
    }

    /**
     * Three users ask for one share. Accepting, deferring and refusing each change what the server
     * reports, and only the deferred request stays on the list.
     */
    @Test
    public void answersAgreeLaterAndNever() throws Exception {
        signIn();
        onWifi("Attic", newBssid());
        locateAt(LAT, LNG);
        String mine = share(myToken(), "Sam's loft", "LoftNet", newBssid(), true);
        String[] users = {otherUser("Ann Agree"), otherUser("Lou Later"), otherUser("Ned Never")};
        JsonObject request = new JsonObject();
        request.addProperty("shareId", mine);
        for (String user : users) {
            call("POST", "acceptions", user, request);
        }
        // Before any answer, a requester sees the share without a password.
        assertNull(password(users[0], mine));

        Activity requests = AppHost.start(new Intent(app(), WifiHomeShareListRequestActivity.class));
        ListView list = (ListView) requests.findViewById(R.id.lvRequest);
        waitFor("the three requests", () -> rows(list).getCount() == 3);
        answer(list, "Ann Agree", R.id.btnAccept);
        // Accepting makes the share's password visible to Ann.
        waitFor("Ann let in", () -> "pass-LoftNet".equals(password(users[0], mine)));
        answer(list, "Lou Later", R.id.btnLater);
        // Later keeps Lou's request among my pending ones, with its requestStatus set to Later.
        waitFor("Lou put off", () -> "Later".equals(waiting(myToken()).get(0).getAsJsonObject().get("requestStatus").getAsString()));
        answer(list, "Ned Never", R.id.btnNever);
        // After Never the list reloads. With Ann accepted and Ned refused, it drops to the single
        // row for Lou, who still gets no password.
        waitFor("the list reloaded", () -> rows(list).getCount() == 1);
        assertTrue(text(row(list, 0), R.id.tvName).startsWith("Lou Later"));
        assertNull(password(users[1], mine));
    }

    @Test
    public void aTurnedScreenKeepsOneMap() throws Exception {
        signIn();
        locateAt(LAT, LNG);
        // setup takes the activity to resumed, and recreate tears it down and builds it again as
        // on a configuration change. Afterwards the fragment manager must hold one map fragment,
        // not one per creation.
        ActivityController<HomeShareActivity> home = Robolectric.buildActivity(HomeShareActivity.class).setup().recreate();
        int maps = 0;
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            maps += fragment instanceof WifiShareGoogleMapFragment ? 1 : 0;
        }
        assertEquals(1, maps);
    }

    /** The REST interface's request for a home share (the app sends its own way) reaches the owner's list. */
    @Test
    public void askedForThroughTheRestInterface() throws Exception {
        signIn();
        String olivia = otherUser("Olivia Neighbour");
        WifiRequestApproveSharesRequestModel request = new WifiRequestApproveSharesRequestModel();
        request.setShareId(share(olivia, "Olivia's flat", "OliviaNet", newBssid(), true));
        // The client is built against the host_release string resource. toBlocking().first()
        // blocks until the first response arrives, so the server has the request before the check.
        CommonUtils.createRestfulApi(app(), RestfulApi.class, app().getString(R.string.host_release))
                .requestWifiShare(request).toBlocking().first();
        assertEquals("Sam Sharer", waiting(olivia).get(0).getAsJsonObject().get("requester").getAsString().split(" \\(")[0]);
    }

    /** Taps the answer button on the row of the requester. */
    static void answer(ListView list, String requester, int button) {
        // Rows are matched by the start of the name text, so anything after the name does not
        // matter. The first matching row is the one tapped.
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.tvName).startsWith(requester)) {
                click(row.findViewById(button));
                return;
            }
        }
        // Finding no matching row fails the test instead of doing nothing.
        throw new AssertionError("no request from " + requester);
    }

    static WifiShareGoogleMapFragment map(Activity home) {
        // The screen is cast to HomeShareActivity to fetch its map fragment by tag, so any other
        // activity fails here with a ClassCastException.
        return (WifiShareGoogleMapFragment) ((HomeShareActivity) home).getCurrentMainFragmentByTag("WIFI_MAP_FRAGMENT_TAG");
    }

    static Marker pin(WifiShareGoogleMapFragment map, String shareId) throws Exception {
        Map<Marker, WifiNewShareResponseModel> pins = field(map, "mListWifiData");
        // The marker map is null until the fragment has loaded shares. In that case no pin is
        // returned, and waitFor can try again.
        if (pins != null) {
            for (Map.Entry<Marker, WifiNewShareResponseModel> pin : pins.entrySet()) {
                if (shareId.equals(pin.getValue().getId())) {
                    return pin.getKey();
                }
            }
        }
        return null;
    }

    static Marker pinNamed(WifiShareGoogleMapFragment map, String ssid) throws Exception {
        Map<Marker, WifiNewShareResponseModel> pins = field(map, "mListWifiData");
        for (Map.Entry<Marker, WifiNewShareResponseModel> pin : pins.entrySet()) {
            // Matches on the hotspot's name, that is the SSID, and returns the first marker that
            // has it.
            if (ssid.equals(pin.getValue().getHotspot().getName())) {
                return pin.getKey();
            }
        }
        return null;
    }

    static String id(WifiShareGoogleMapFragment map, Marker pin) throws Exception {
        Map<Marker, WifiNewShareResponseModel> pins = field(map, "mListWifiData");
        // The marker must be a key of the map, or get returns null and getId throws.
        return pins.get(pin).getId();
    }

    /** The requests waiting for the token's user, as the server lists them. */
    static JsonArray waiting(String token) throws Exception {
        // Pending acceptions for the token's user, as the JSON array the server returns.
        return call("GET", "acceptions/Pending", token, null).getAsJsonArray();
    }

    /** The share's password as the token's user sees it near the share, or null. */
    static String password(String token, String shareId) throws Exception {
        // Lists the shares near the test location as the token's user sees them. The password
        // comes back only when the server includes it in the hotspot object.
        for (JsonElement share : call("GET", "shares?latitude=" + LAT + "&longitude=" + LNG, token, null).getAsJsonArray()) {
            JsonObject hotspot = share.getAsJsonObject().getAsJsonObject("hotspot");
            if (shareId.equals(share.getAsJsonObject().get("id").getAsString())) {
                return hotspot.has("password") ? hotspot.get("password").getAsString() : null;
            }
        }
        // A share missing from the nearby list fails the test rather than returning null, so a
        // null result always means a hidden password.
        throw new AssertionError("no share " + shareId);
    }
}
