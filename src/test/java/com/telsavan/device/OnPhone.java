package com.telsavan.device;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.restful.PublicRestful;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.SettingFragment;
import com.fenrotor.converter.Converter;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/** Base of the device tests: the account on the stand-in server, the Wi-Fi radio, waiting. */
abstract class OnPhone extends AppTest {
    static final String PASSWORD = "secret12";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background work gets short sleeps). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A confirmed account on the stand-in server, signed in on this phone as the login screen signs in. */
    static String signIn(String email) {
        RegisterModel register = new RegisterModel();
        register.setEmail(email);
        register.setPhone("15550100");
        register.setUserName(email.substring(0, email.indexOf('@')));
        register.setActualName("Device Test");
        register.setPassword(CommonUtils.MD5Encrypt(PASSWORD));
        UserModel user = new PublicRestful().registration(register);
        ConfirmationModel confirm = new ConfirmationModel();
        confirm.setUserId(user.getUserId());
        confirm.setPin(pinFor(email));
        new PublicRestful().confirm(confirm);
        new AuthenticateApi().login(email, PASSWORD, CommonUtils.getHardwareDeviceID(app()), true);
        return user.getUserId();
    }

    /** How many times the stand-in server's log holds this line. */
    static int logged(String line) {
        int count = 0;
        for (String logged : serverLog().split("\n")) {
            if (logged.trim().endsWith(line)) {
                count++;
            }
        }
        return count;
    }

    /** Delivers what is pending on the main looper, then waits until the app's task queue has run it all. */
    static void drain() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        final AtomicBoolean done = new AtomicBoolean();
        QueueManager.getInstance().addTask(new ITask() {
            @Override
            public void action() {
                done.set(true);
            }
        });
        waitFor("the task queue", done::get);
    }

    static MainActivity main() throws Exception {
        return (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
    }

    /** Taps drawer item ITEM (the list's header takes row 0) and returns the section shown. */
    static View open(MainActivity main, int item, String tag) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.listMenu);
        menu.performItemClick(menu.getChildAt(item + 1), item + 1, item + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Settings, Log out, Yes: the user's way out. */
    static void logOut(MainActivity main) throws Exception {
        open(main, 4, "SETTING_TAG");
        SettingFragment settings = (SettingFragment) main.getFragmentManager().findFragmentByTag("SETTING_FRAGMENT_TAG");
        settings.onPreferenceClick(settings.findPreference(main.getString(R.string.setting_logout)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The repeating tracking alarm goes off once (and stays scheduled). */
    static void tick() throws Exception {
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** TrafficStats' counters since boot: the mobile bytes and the bytes of all interfaces. */
    static void traffic(int mobileBytes, int allBytes) {
        ShadowTrafficStats.setMobileRxBytes(mobileBytes);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(allBytes);
        ShadowTrafficStats.setTotalTxBytes(0);
    }

    /** A merchant hotspot in the local Merchants table, as the map's lookups store it. */
    static MerchantDto merchant(String merchantId, String ssid, String bssid, String password) {
        String json = "{\"merchantId\":\"" + merchantId + "\",\"name\":\"" + ssid + "\",\"enable\":1,"
                + "\"hotspot\":{\"bssid\":\"" + bssid + "\",\"bssidList\":[\"" + bssid + "\"],\"name\":\"" + ssid
                + "\",\"password\":\"" + password + "\",\"security\":\"2\"}}";
        MapResponseModel model = (MapResponseModel) Converter.convertToEntity(json, MapResponseModel.class);
        return new DiscoverApi().insertMerchantToDatabase(model);
    }

    /** The radio joins a network: connection info, the Wi-Fi network connected, the broadcast. */
    static void join(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
    }

    /** The radio drops the Wi-Fi network; the phone is back on mobile data. */
    static void leave() {
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, off));
    }

    /** A scan finishes with these networks. */
    static void scan(ScanResult... results) {
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    static ScanResult hotspot(String ssid, String bssid, int level) {
        return ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", level, 2412);
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }
}
