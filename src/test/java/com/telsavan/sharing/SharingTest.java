package com.telsavan.sharing;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsavan.AppTest;
import com.telsavan.view.activity.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Base of the sharing tests: a user signed in on the stand-in server, in a quiet suburb, other
 * users who act from their own phones (straight on the server), and the networks they share.
 */
public abstract class SharingTest extends AppTest {
    /** A quiet suburb, away from the data file's merchants. */
    static final double LAT = 10.8512;
    static final double LNG = 106.7718;

    private static final Random RANDOM = new Random();

    /** A confirmed account on the server, logged in on this device as the app logs in. */
    static void signIn() throws Exception {
        signIn(newEmail("share"), "Sam Sharer");
    }

    /** Another user, on another phone: a confirmed account logged in on the server; returns its token. */
    static String otherUser(String name) throws Exception {
        return otherUser(newEmail("share"), name);
    }

    /** A network shared by the token's user (from the wizard, or with visible a home share), at LAT, LNG; returns its id. */
    static String share(String token, String name, String ssid, String bssid, boolean homeShare) throws Exception {
        JsonObject network = new JsonObject();
        network.addProperty("merchantName", name);
        network.addProperty("wifiName", ssid);
        network.addProperty("bssid", bssid);
        network.addProperty("wifiPassword", "pass-" + ssid);
        network.addProperty("ownerName", "Owner of " + name);
        network.addProperty("phones", "5550101, 5550102");
        network.addProperty("latitude", String.valueOf(LAT + 0.001));
        network.addProperty("longitude", String.valueOf(LNG));
        if (homeShare) {
            network.addProperty("visible", "Public");
        }
        return call("POST", "merchants", token, network).getAsJsonObject().get("merchantId").getAsString();
    }

    /** What the merchant portal's staff do: the network goes live. */
    static void approve(String merchantId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:8765/admin/merchants/" + merchantId
                + "/approval").openConnection();
        http.setRequestMethod("POST");
        if (http.getResponseCode() != 200) {
            throw new AssertionError("approval answered " + http.getResponseCode());
        }
    }

    /** The signed-in user's networks as the server holds them now. */
    static JsonArray myNetworks() throws Exception {
        return call("GET", "merchants?userId=" + myUserId(), myToken(), null).getAsJsonArray();
    }

    /** The signed-in user's network as the server holds it now (null once it is no longer theirs). */
    static JsonObject myNetwork(String merchantId) throws Exception {
        for (JsonElement network : myNetworks()) {
            if (merchantId.equals(network.getAsJsonObject().get("merchantId").getAsString())) {
                return network.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An access point's address no other one is within one octet of: each random byte is written
     * twice, so two of these differ in two octets at least.
     */
    static String newBssid() {
        int a = RANDOM.nextInt(256);
        int b = RANDOM.nextInt(256);
        return String.format("02:5a:%02x:%02x:%02x:%02x", a, b, a, b);
    }

    /** Taps a button of the main map. */
    static void tapOnMap(MainActivity main, int id) {
        main.getSupportFragmentManager().findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG").getView().findViewById(id).performClick();
        idle();
    }

    /** Picks the item from the options menu of the screen's toolbar. */
    static void menu(Activity screen, int id) throws Exception {
        waitFor("the menu item", () -> toolbar(screen.getWindow().getDecorView()).getMenu().findItem(id) != null);
        toolbar(screen.getWindow().getDecorView()).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's adapter, without the footer a loading list shows. */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The list's row at the position, as its adapter binds it. */
    static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }
}
