package com.telsavan.discover;

import com.telsavan.AppTest;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Base of the discover tests: a user signed in on the stand-in server, at Lumen Coffee, and the
 * merchants' map. The merchants are those of the server's data file.
 */
public abstract class DiscoverTest extends AppTest {
    /** Lumen Coffee (m1), in the city centre of the data file; its neighbours are within 2 km. */
    static final double LAT = 10.7769;
    static final double LNG = 106.7009;
    static final String LUMEN_SSID = "LumenCoffee";
    static final String LUMEN_BSSID = "02:1a:11:00:00:01";

    String userName;

    /** A confirmed account on the server, logged in on this device as the app logs in. */
    void signIn() throws Exception {
        userName = "disc" + System.nanoTime();
        signIn(userName + "@example.com", "Dana Discover");
    }

    /** Another user, on another phone, who joins the merchant's chat room. */
    static Guest guest(String merchantId) throws Exception {
        String userName = "guest" + System.nanoTime();
        return new Guest(userName, otherUser(userName + "@example.com", "Gus Guest"), merchantId);
    }

    /** Signed in, at Lumen Coffee, on the map with its merchants shown. */
    MainActivity signedInMain() throws Exception {
        signIn();
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        waitFor("the merchants' markers", () -> !markers(map(main)).isEmpty());
        return main;
    }

    static GoogleMapFragment map(MainActivity main) {
        return (GoogleMapFragment) main.getSupportFragmentManager().findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG");
    }

    static Map<Marker, MerchantDto> markers(GoogleMapFragment map) throws Exception {
        return field(map, "mapMarkerMerchant");
    }

    static boolean toasted(int text) {
        return ShadowToast.showedToast(app().getString(text));
    }
}
