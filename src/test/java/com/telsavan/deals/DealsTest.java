package com.telsavan.deals;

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
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.restful.PublicRestful;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the deals tests: a user signed in on the stand-in server (whose data file gives Lumen
 * Coffee m1 two deals, two photos and a PDF, and Green Bowl m3 none), the device's location and
 * Wi-Fi, the requests the server saw, and waiting for background work.
 */
public abstract class DealsTest extends AppTest {
    /** Lumen Coffee (m1); Harbor Books (m2) and Pixel Arcade (m4) are within 2 km. */
    static final double LAT = 10.7769;
    static final double LNG = 106.7009;

    /** The server's log lines ("GET /api/feed -> 200") since the test began. */
    private static final ByteArrayOutputStream REQUESTS = new ByteArrayOutputStream();
    private static boolean teeing;

    @Before
    public void reset() throws Exception {
        synchronized (REQUESTS) {
            REQUESTS.reset();
            if (!teeing) {
                final PrintStream out = System.out;
                System.setOut(new PrintStream(new OutputStream() {
                    @Override
                    public void write(int b) {
                        out.write(b);
                        synchronized (REQUESTS) {
                            REQUESTS.write(b);
                        }
                    }
                }, true));
                teeing = true;
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A confirmed account on the server, logged in on this device as the app logs in. */
    static void signIn() {
        String email = "deals" + System.nanoTime() + "@example.com";
        RegisterModel register = new RegisterModel();
        register.setEmail(email);
        register.setPhone("15550108");
        register.setActualName("Dee Deals");
        register.setPassword(CommonUtils.MD5Encrypt("secret-7"));
        UserModel user = new PublicRestful().registration(register);
        ConfirmationModel confirm = new ConfirmationModel();
        confirm.setUserId(user.getUserId());
        confirm.setPin(pinFor(email));
        new PublicRestful().confirm(confirm);
        new AuthenticateApi().login(email, "secret-7", CommonUtils.getHardwareDeviceID(app()), true);
    }

    /** How many requests the server logged whose line holds this text, e.g. "GET /media/m1-menu.pdf". */
    static int requests(String text) {
        String log;
        synchronized (REQUESTS) {
            log = REQUESTS.toString();
        }
        int count = 0;
        for (int at = log.indexOf(text); at >= 0; at = log.indexOf(text, at + 1)) {
            count++;
        }
        return count;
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

    /** The device is on this Wi-Fi network. */
    static void onWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(connectivity).setActiveNetworkInfo(connected);
    }

    /** MainActivity as the splash opens it for a signed-in user who allowed its permissions. */
    static MainActivity startMain() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GPSTracker.getInstance().startLocationService();
        return (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
    }

    /** A merchant's page opened by id (as a feed row opens it), once the merchant has come. */
    static MerchantDetailActivity merchantPage(String merchantId) throws Exception {
        final MerchantDetailActivity page = (MerchantDetailActivity) AppHost.start(
                new Intent(app(), MerchantDetailActivity.class).putExtra("MERCHANT_ID", merchantId));
        waitFor("the merchant " + merchantId, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return field(page.getSupportFragmentManager().findFragmentByTag("merchant_detail"), "mMerchant") != null;
            }
        });
        return page;
    }

    /** Taps an item of the page's spark menu and follows the screen it opens. */
    static Activity spark(MerchantDetailActivity page, int itemId) throws Exception {
        page.getSupportFragmentManager().findFragmentByTag("merchant_detail").getView().findViewById(itemId).performClick();
        return next(page);
    }

    /** The app's download folder on the device's storage. */
    static File downloaded(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Fi/" + name);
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

    /** Lets the app run on for half a second, for work that should not happen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity next(Activity from) throws Exception {
        return AppHost.next(from, 10000);
    }

    /** The next intent the screen started (a chooser, say), waited for. */
    static Intent started(final Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    /** Closes the screen as Back does. */
    static void close(Activity activity) {
        activity.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        idle();
    }

    /** A private field of a screen, for what it keeps out of sight. */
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
