package com.telsavan;

import com.telsavan.stubserver.StubServer;

import android.provider.Settings;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's tests: one stand-in server for the whole run, on the port the host strings
 * name, and each test starting from a fresh install (the app's singletons cleared, as a new process
 * would have them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /** What the stand-in server writes to its log (PINs, temporary passwords). */
    private static final ByteArrayOutputStream SERVER_LOG = new ByteArrayOutputStream();
    private static StubServer server;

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
}
