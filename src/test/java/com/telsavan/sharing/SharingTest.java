package com.telsavan.sharing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the sharing tests: a user signed in on the stand-in server, the device's Wi-Fi and
 * location fix, other users who act from their own phones (straight on the server), and waiting
 * for background work.
 */
public abstract class SharingTest extends AppTest {
    static final String API = "http://localhost:8765/api/";
    static final String PASSWORD = "secret-8";
    /** A quiet suburb, away from the data file's merchants. */
    static final double LAT = 10.8512;
    static final double LNG = 106.7718;

    private static final Random RANDOM = new Random();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A confirmed account on the server, logged in on this device as the app logs in. */
    static void signIn() throws Exception {
        String email = account("Sam Sharer");
        new AuthenticateApi().login(email, PASSWORD, CommonUtils.getHardwareDeviceID(app()), true);
    }

    /** The signed-in user's token, as the app keeps it. */
    static String myToken() {
        return new TokenApi().getTokenByUser(FiSharedPreference.userIdPrimary(app())).getToken();
    }

    static String myUserId() {
        return FiSharedPreference.userIdPrimary(app());
    }

    /** Another user, on another phone: a confirmed account logged in on the server; returns its token. */
    static String otherUser(String name) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("email", account(name));
        login.addProperty("password", CommonUtils.MD5Encrypt(PASSWORD));
        return call("POST", "login", null, login).getAsJsonObject().get("token").getAsString();
    }

    private static String account(String name) throws Exception {
        String email = "share" + System.nanoTime() + "@example.com";
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", CommonUtils.MD5Encrypt(PASSWORD));
        user.addProperty("name", name);
        JsonObject pin = new JsonObject();
        pin.addProperty("userId", call("POST", "registration", null, user).getAsJsonObject().get("userId").getAsString());
        pin.addProperty("pin", pinFor(email));
        call("POST", "confirmation", null, pin);
        return email;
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

    /** A call to the server's API as the token's user; the answer's JSON whatever its status. */
    static JsonElement call(String method, String path, String token, JsonObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(API + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("x-access-token", token);
        }
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        return JsonParser.parseString(new String(data.toByteArray(), StandardCharsets.UTF_8));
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

    /** The device is on this Wi-Fi network. */
    static void onWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setLinkSpeed(72);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(connectivity).setActiveNetworkInfo(connected);
    }

    /** The device's network and GPS providers report this fix. */
    static void locateAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
    }

    /** MainActivity as the splash opens it for a signed-in user who allowed its permissions. */
    static MainActivity startMain() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GPSTracker.getInstance().startLocationService();
        return (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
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

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads get short sleeps). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    static void waitForToast(int stringId) throws Exception {
        String text = app().getString(stringId);
        waitFor("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** The activity the screen started, started as the system would. */
    static Activity next(Activity from) throws Exception {
        return AppHost.next(from, 10000);
    }

    /** A private field of a screen. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
