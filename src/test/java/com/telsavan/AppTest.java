package com.telsavan;

import com.telsavan.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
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
            server.start(StubServer.DEFAULT_PORT);
        }
    }

    /** The last PIN the stand-in server wrote to its log for this email. */
    protected static String pinFor(String email) {
        String log;
        synchronized (SERVER_LOG) {
            log = SERVER_LOG.toString();
        }
        Matcher matcher = Pattern.compile("PIN for " + Pattern.quote(email) + " \\(userId [^)]*\\): (\\d+)").matcher(log);
        String pin = null;
        while (matcher.find()) {
            pin = matcher.group(1);
        }
        return pin;
    }
}
