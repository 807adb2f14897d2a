package com.telsavan;

import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.stubserver.StubServer;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MainActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server for the whole run, on the port the host strings
 * name, and each test starting from a fresh install (the app's singletons cleared, as a new process
 * would have them). Also what the tests share: accounts made on the server, the device's location
 * and Wi-Fi, driving the screens and waiting for background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /** What the stand-in server writes to its log (PINs, temporary passwords). */
    private static final ByteArrayOutputStream SERVER_LOG = new ByteArrayOutputStream();
    private static StubServer server;
    /** Where the server's log stood when this test began. */
    private static int testLogStart;

    private static final String API = "http://localhost:8765/api/";
    /** How long a test waits for the app's background work, on a busy machine too. */
    protected static final long PATIENCE_MILLIS = 30000;
    /** The password of the accounts the tests make. */
    protected static final String PASSWORD = "secret-1";

    /** The app's singletons: class name and static field. */
    private static final String[][] SINGLETONS = {
            {"com.telsavan.database.helper.DatabaseHelper", "helper"},
            {"com.telsavan.factory.SQLiteFactory", "instance"},
            {"com.telsavan.constants.AppConfig", "instance"},
            {"com.telsavan.operation.WebSocketConnection", "instance"},
            {"com.telsavan.operation.WifiHandler", "handlerInstance"},
            {"com.telsavan.operation.DataMonitor", "instance"},
            {"com.telsavan.operation.MarkerOnMaps", "instance"},
            {"com.telsavan.utility.GPSTracker", "instance"},
            {"com.telsavan.utility.FiSharedPreference", "mPref"},
    };

    @Before
    public void freshInstall() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps each authority's roots, and each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The device id the app sends with each request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        startServer();
        testLogStart = serverLog().length();
    }

    /**
     * The app's queued calls (a logout's unsubscription among them) reach the server within their
     * own test, whose token they carry. Then the app leaves the chat room it joined, as its process
     * would at its end, so that no later test finds this one's users connected at a merchant. A
     * disconnect during the handshake does nothing (the room is recorded at the open), so a
     * connection under way opens first.
     */
    @After
    public void leaveTheChatRoom() throws Exception {
        drain();
        Field instance = WebSocketConnection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        WebSocketConnection socket = (WebSocketConnection) instance.get(null);
        if (socket != null) {
            waitFor("the socket's handshake", () -> socket.getConnectState() != 1);
            socket.disconnectToServer();
        }
        waitFor("the chat rooms left", () -> logged("@example.com joined ") == logged("@example.com left "));
    }

    private static synchronized void startServer() throws Exception {
        if (server == null) {
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (SERVER_LOG) {
                        SERVER_LOG.write(b);
                    }
                }
            }, true));
            server = new StubServer();
            try {
                server.start(StubServer.DEFAULT_PORT);
            } catch (BindException e) {
                // Tests of another Robolectric sandbox in this run (another graphics mode) already
                // started it; its log reaches this one's through System.out too.
            }
        }
    }

    /** Everything the stand-in server has logged since this sandbox's first test. */
    protected static String serverLog() {
        synchronized (SERVER_LOG) {
            return SERVER_LOG.toString();
        }
    }

    /** The last PIN the stand-in server wrote to its log for this email. */
    protected static String pinFor(String email) {
        Matcher matcher = Pattern.compile("PIN for " + Pattern.quote(email) + " \\(userId [^)]*\\): (\\d+)").matcher(serverLog());
        String pin = null;
        while (matcher.find()) {
            pin = matcher.group(1);
        }
        return pin;
    }

    /** How many times the server's log holds this text since this test began, e.g. "GET /api/feed -> 200". */
    protected static int logged(String text) {
        String log = serverLog().substring(testLogStart);
        int count = 0;
        for (int at = log.indexOf(text); at >= 0; at = log.indexOf(text, at + 1)) {
            count++;
        }
        return count;
    }

    protected static String newEmail(String tag) {
        return tag + System.nanoTime() + "@example.com";
    }

    /** A new account on the server (its user name the email's local part), its PIN confirmed when asked; returns its userId. */
    protected static String newAccount(String email, String name, boolean confirmed) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", CommonUtils.MD5Encrypt(PASSWORD));
        user.addProperty("name", name);
        JsonObject registered = call("POST", "registration", null, user).getAsJsonObject();
        assertTrue("registration of " + email + ": " + registered, registered.has("userId"));
        String userId = registered.get("userId").getAsString();
        if (confirmed) {
            JsonObject pin = new JsonObject();
            pin.addProperty("userId", userId);
            pin.addProperty("pin", pinFor(email));
            JsonObject answer = call("POST", "confirmation", null, pin).getAsJsonObject();
            assertTrue("confirmation of " + email + ": " + answer, answer.has("enable") && answer.get("enable").getAsBoolean());
        }
        return userId;
    }

    /** A confirmed account on the server, logged in on this device as the app logs in; returns its userId. */
    protected static String signIn(String email, String name) throws Exception {
        String userId = newAccount(email, name, true);
        new AuthenticateApi().login(email, PASSWORD, CommonUtils.getHardwareDeviceID(app()), true);
        return userId;
    }

    /** Another user, on another phone: a confirmed account logged in on the server; returns its token. */
    protected static String otherUser(String email, String name) throws Exception {
        newAccount(email, name, true);
        return serverToken(email, PASSWORD);
    }

    /** The token the server gives this email and password at login (on another phone), or null when it refuses. */
    protected static String serverToken(String email, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", CommonUtils.MD5Encrypt(password));
        JsonObject answer = call("POST", "login", null, login).getAsJsonObject();
        return answer.has("token") ? answer.get("token").getAsString() : null;
    }

    /** A call to the server's API as the token's user (none when null); the answer's JSON whatever its status. */
    protected static JsonElement call(String method, String path, String token, JsonObject body) throws Exception {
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

    protected static String myUserId() {
        return FiSharedPreference.userIdPrimary(app());
    }

    /** The signed-in user's token, as the app keeps it. */
    protected static String myToken() {
        return new TokenApi().getTokenByUser(myUserId()).getToken();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's network and GPS providers report this fix. */
    protected static void locateAt(double latitude, double longitude) {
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

    /** The device is on this Wi-Fi network (no broadcast: as it was before the app started). */
    protected static void onWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(connectivity()).setActiveNetworkInfo(connected);
    }

    /** The system reports the Wi-Fi network connected (the network-state broadcast). */
    protected static void wifiConnected() {
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                connectivity().getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
    }

    /** The radio joins a network: the device on it, and the network-state broadcast. */
    protected static void joinWifi(String ssid, String bssid) {
        onWifi(ssid, bssid);
        wifiConnected();
    }

    /** A scan finishes with these networks. */
    protected static void scan(ScanResult... results) {
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    protected static ScanResult hotspot(String ssid, String bssid, int level) {
        return ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", level, 2412);
    }

    protected static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    protected static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * MainActivity as the splash opens it for a signed-in user who has allowed its permissions,
     * with the location service the splash started.
     */
    protected static MainActivity startMain() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GPSTracker.getInstance().startLocationService();
        return (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
    }

    /** The activity the screen started, started as the system would. */
    protected static Activity next(Activity from) throws Exception {
        return AppHost.next(from, PATIENCE_MILLIS);
    }

    /** Taps item ITEM of the main screen's drawer (the menu's header takes row 0). */
    protected static void drawer(Activity main, int item) {
        ListView menu = (ListView) main.findViewById(R.id.listMenu);
        menu.performItemClick(null, item + 1, item + 1);
        idle();
    }

    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers what is pending on the main looper, then waits until the app's task queue has run it all. */
    protected static void drain() throws Exception {
        idle();
        final AtomicBoolean done = new AtomicBoolean();
        QueueManager.getInstance().addTask(new ITask() {
            @Override
            public void action() {
                done.set(true);
            }
        });
        waitFor("the task queue", done::get);
    }

    /** Runs the main looper until the condition holds (background threads get short sleeps). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + PATIENCE_MILLIS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    protected static void waitForToast(int stringId) throws Exception {
        waitForToast(app().getString(stringId));
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** A private field of a screen or of one of its parts, for what it keeps out of sight. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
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
