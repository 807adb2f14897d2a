package com.telsavan.device;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.fragment.SettingFragment;
import com.fenrotor.converter.Converter;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/** Base of the device tests: the phone's drawer, alarms, traffic counters and Wi-Fi radio. */
abstract class OnPhone extends AppTest {
    static final int MB = 1024 * 1024;

    static MainActivity main() throws Exception {
        return (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
    }

    /** Taps drawer item ITEM and returns the section shown. */
    static View open(MainActivity main, int item, String tag) throws Exception {
        drawer(main, item);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Settings, Log out, Yes: the user's way out. */
    static void logOut(MainActivity main) throws Exception {
        open(main, 4, "SETTING_TAG");
        SettingFragment settings = (SettingFragment) main.getFragmentManager().findFragmentByTag("SETTING_FRAGMENT_TAG");
        settings.onPreferenceClick(settings.findPreference(main.getString(R.string.setting_logout)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The repeating tracking alarm goes off once (and stays scheduled). */
    static void tick() throws Exception {
        alarms().peekNextScheduledAlarm().operation.send();
        idle();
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
        MapResponseModel model = Converter.convertToEntity(json, MapResponseModel.class);
        return new DiscoverApi().insertMerchantToDatabase(model);
    }

    /** The radio drops the Wi-Fi network; the phone is back on mobile data. */
    static void leave() {
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, off));
    }
}
