/*
 * Exercises what Wi-Fi events set off in the app. Scan results and connection changes must come
 * back as the app's own WIFI_SCAN and WIFI_CONNECT broadcasts. Joining a merchant's network must
 * post its ad once per access point. A scan may join a known merchant hotspot only while Wi-Fi is
 * on, no network is joined and no manual connect has paused it. Positive checks wait with waitFor,
 * and checks that something did not happen run drain() first.
 */
package com.telsavan.device;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.view.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the phone's Wi-Fi starts: the receivers, the welcome message and auto-connect. */
public class WifiTest extends OnPhone {
    /**
     * Lumen Coffee's network as merchant() registers it in the tests below, and LUMEN_AD is the
     * text its welcome is expected to show.
     */
    private static final String LUMEN = "LumenCoffee";
    private static final String LUMEN_BSSID = "02:1a:11:00:00:01";
    private static final String LUMEN_AD = "Lumen Coffee: your second latte is half price today.";

    /** What the app broadcasts to its own screens. */
    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * Must run before the event it waits for, because broadcasts only collects intents sent after
     * registration. They are kept in arrival order, so index 0 is the first one.
     */
    private void listen() {
        IntentFilter filter = new IntentFilter("WIFI_SCAN");
        filter.addAction("WIFI_CONNECT");
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void scanResultsAndNetworkStateReachWifiHandler() throws Exception {
        listen();
        scan(hotspot("Somewhere", "02:99:00:00:00:01", -40));
        waitFor("WIFI_SCAN", () -> broadcasts.size() == 1);
        // The scan list travels as a serializable extra, and its items are still ScanResult
        // objects.
        List<?> scanned = (List<?>) broadcasts.get(0).getSerializableExtra("WIFI_SCAN_RESULT");
        assertEquals("Somewhere", ((ScanResult) scanned.get(0)).SSID);

        joinWifi("Somewhere", "02:99:00:00:00:01");
        // Waiting for at least two rather than exactly two lets later broadcasts arrive; the
        // connect is expected second, after the scan.
        waitFor("WIFI_CONNECT", () -> broadcasts.size() >= 2);
        Intent connected = broadcasts.get(1);
        assertEquals("WIFI_CONNECT", connected.getAction());
        assertTrue(connected.getBooleanExtra("IS_CONNECT", false));
        // The connect broadcast flags the connection in IS_CONNECT and carries the access point's
        // BSSID under the action's own name as its key.
        assertEquals("02:99:00:00:00:01", connected.getStringExtra("WIFI_CONNECT"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Somewhere"));
    }

    @Test
    public void joiningAMerchantWifiShowsItsAdOncePerBssid() throws Exception {
        // A guest, with no login, gets the ad too.
        merchant("m1", LUMEN, LUMEN_BSSID, "lumen2026");
        joinWifi(LUMEN, LUMEN_BSSID);
        // The welcome comes both as a notification and as a toast with the same text, and tapping
        // the notification opens SplashActivity.
        waitFor("the welcome notification", () -> notifications().size() == 1);
        Notification welcome = notifications().getAllNotifications().get(0);
        assertEquals(LUMEN_AD, welcome.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(LUMEN_AD, ShadowToast.getTextOfLatestToast());
        Intent tap = shadowOf(welcome.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Thread.sleep(2100); // past WifiHandler's 2 s (wall-clock) pause between welcome requests
        // The same network and the same BSSID after the pause must post nothing. The notifications
        // were cancelled just above, so the zero count speaks only for this second join.
        joinWifi(LUMEN, LUMEN_BSSID);
        drain();
        assertEquals(0, notifications().size());
    }

    @Test
    public void scanWithAKnownHotspotConnectsUnlessAManualConnectPausedIt() throws Exception {
        merchant("m1", LUMEN, LUMEN_BSSID, "lumen2026");
        MerchantDto books = merchant("m2", "HarborBooks-Guest", "02:1a:22:00:00:01", "readmore");
        // Of the three hotspots, only Lumen and Harbor Books are merchants. The test expects
        // Lumen, which at -50 is stronger than Harbor Books at -80. The strongest signal, the -30
        // Stranger, is passed over.
        scan(hotspot("Stranger", "02:99:00:00:00:01", -30), hotspot("HarborBooks-Guest", "02:1a:22:00:00:01", -80),
                hotspot(LUMEN, LUMEN_BSSID, -50));
        waitFor("the connection", () -> shadowOf(wifi()).getLastEnabledNetwork() != null);
        final WifiConfiguration joined = shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first);
        // WifiConfiguration keeps the SSID and pre-shared key in double quotes, hence the quoted
        // expectations.
        assertEquals("\"" + LUMEN + "\"", joined.SSID);
        assertEquals("\"lumen2026\"", joined.preSharedKey);

        leave();
        Activity page = Robolectric.setupActivity(Activity.class);
        // An open hotspot whose portal left its security empty.
        MerchantDto plaza = new MerchantDto();
        // An empty password and empty security must still lead to a configuration carrying the
        // network's name.
        plaza.setHotSpot("{\"name\":\"PlazaFree\",\"password\":\"\",\"security\":\"\"}");
        new DiscoverApi().actionConnectWifi(page, plaza);
        assertEquals("\"PlazaFree\"", shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first).SSID);
        new DiscoverApi().actionConnectWifi(page, books);
        // The network id of this manual connect, which the scan below must not replace.
        final int manual = shadowOf(wifi()).getLastEnabledNetwork().first;
        assertEquals("\"HarborBooks-Guest\"", shadowOf(wifi()).getWifiConfiguration(manual).SSID);
        leave();
        scan(hotspot(LUMEN, LUMEN_BSSID, -50));
        drain();
        // The last enabled network is still the manual one, so the Lumen scan joined nothing.
        assertEquals(manual, (int) shadowOf(wifi()).getLastEnabledNetwork().first);

        // The pause runs on the main looper's clock, so idling it for 10 seconds ends it, unlike
        // the wall-clock welcome pause. The next scan then enables Lumen's existing configuration
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        scan(hotspot(LUMEN, LUMEN_BSSID, -50));
        waitFor("the connection after the pause", () -> shadowOf(wifi()).getLastEnabledNetwork().first == joined.networkId);
    }

    @Test
    public void scanConnectsOnlyWhileWifiIsOnAndFreeAndOnlyToAKnownHotspot() throws Exception {
        merchant("m1", LUMEN, LUMEN_BSSID, "lumen2026");
        // Three scans that must each join nothing: Wi-Fi off, Wi-Fi on but already on Elsewhere,
        // and free Wi-Fi seeing only an unknown hotspot. The single null check at the end covers
        // all three, as any join would set the last enabled network.
        wifi().setWifiEnabled(false);
        scan(hotspot(LUMEN, LUMEN_BSSID, -50));
        drain();
        wifi().setWifiEnabled(true);
        joinWifi("Elsewhere", "02:99:00:00:00:01");
        scan(hotspot(LUMEN, LUMEN_BSSID, -50));
        drain();
        leave();
        scan(hotspot("Stranger", "02:99:00:00:00:02", -30));
        drain();
        assertNull(shadowOf(wifi()).getLastEnabledNetwork());
    }

    @Test
    public void anotherNetworkGetsNoWelcomeAndDoesNotHoldBackAMerchants() throws Exception {
        signIn("networks@example.com", "Device Test");
        merchant("m2", "HarborBooks-Guest", "02:1a:22:00:00:01", "readmore");
        joinWifi("Elsewhere", "02:99:00:00:00:01");
        drain();
        // Elsewhere is not a merchant network, so it gets no welcome.
        assertEquals(0, notifications().size());
        Thread.sleep(2100); // past WifiHandler's 2 s (wall-clock) pause between welcome requests
        // After the pause, Harbor Books' join still gets its own welcome, so the earlier
        // non-merchant join held nothing back.
        joinWifi("HarborBooks-Guest", "02:1a:22:00:00:01");
        waitFor("the welcome notification", () -> notifications().size() == 1);
        assertEquals("Harbor Books: 10% off every novel this week.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The shadow of the app's notification manager, looked up afresh at each call.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
