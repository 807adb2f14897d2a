package com.telsavan.discover;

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

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.LoginModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.restful.PublicRestful;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.converter.Converter;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the discover tests: a user signed in on the stand-in server, the device's location fix
 * and Wi-Fi, and waiting for background work. The merchants are those of the server's data file.
 */
public abstract class DiscoverTest extends AppTest {
    static final String PASSWORD = "secret-6";
    /** Lumen Coffee (m1), in the city centre of the data file; its neighbours are within 2 km. */
    static final double LAT = 10.7769;
    static final double LNG = 106.7009;
    static final String LUMEN_SSID = "LumenCoffee";
    static final String LUMEN_BSSID = "02:1a:11:00:00:01";

    String userName;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A confirmed account on the server, logged in on this device as the app logs in. */
    void signIn() {
        userName = "disc" + System.nanoTime();
        String email = userName + "@example.com";
        RegisterModel register = new RegisterModel();
        register.setEmail(email);
        register.setPhone("15550106");
        register.setUserName(userName);
        register.setActualName("Dana Discover");
        register.setPassword(CommonUtils.MD5Encrypt(PASSWORD));
        UserModel user = new PublicRestful().registration(register);
        ConfirmationModel confirm = new ConfirmationModel();
        confirm.setUserId(user.getUserId());
        confirm.setPin(pinFor(email));
        new PublicRestful().confirm(confirm);
        new AuthenticateApi().login(email, PASSWORD, CommonUtils.getHardwareDeviceID(app()), true);
    }

    /** The chat socket the test opened leaves its room, as when the app's process ends. */
    @After
    public void leaveRoom() {
        WebSocketConnection.getInstance().disconnectToServer();
    }

    /** Another user, on another phone, who joins the merchant's chat room. */
    static Guest guest(String merchantId) throws Exception {
        String userName = "guest" + System.nanoTime();
        String password = CommonUtils.MD5Encrypt(PASSWORD);
        RegisterModel register = new RegisterModel();
        register.setEmail(userName + "@example.com");
        register.setPhone("15550107");
        register.setUserName(userName);
        register.setActualName("Gus Guest");
        register.setPassword(password);
        new PublicRestful().registration(register);
        LoginModel login = new LoginModel();
        login.setEmail(userName + "@example.com");
        login.setPassword(password);
        TokenDto token = (TokenDto) Converter.convertToEntity(new PublicRestful().login(login), TokenDto.class, false);
        return new Guest(userName, token.getToken(), merchantId);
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

    /** The device is on this Wi-Fi network (no broadcast: what was on before the app started). */
    static void onWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(connectivity()).setActiveNetworkInfo(connected);
    }

    /** The system reports the Wi-Fi network connected (the network-state broadcast). */
    static void wifiConnected() {
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                connectivity().getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * MainActivity as the splash opens it for a signed-in user who has allowed its permissions,
     * with the location service the splash started.
     */
    static MainActivity startMain() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GPSTracker.getInstance().startLocationService();
        return (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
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

    static boolean toasted(int text) {
        return ShadowToast.showedToast(app().getString(text));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the screen started, started as the system would. */
    static Activity next(Activity from) throws Exception {
        return AppHost.next(from, 10000);
    }

    /** A private field of a screen, for what the stand-in map keeps out of sight. */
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
