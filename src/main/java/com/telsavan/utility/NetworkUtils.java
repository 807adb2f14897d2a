/*
 * Two static checks on the device's connectivity: an available-or-not test delegated to
 * CommonUtils, and a classifier that maps the active network to the Wi-Fi, mobile or none
 * constants of Constants.WifiConfig.
 */
package com.telsavan.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsavan.constants.Constants;

/**
 * State of the active network connection.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.checkInternetIsConnected(context);
    }

    /**
     * Constants.WifiConfig.WIFI_CONNECT (4), MOBILE_CONNECT (5), or NONE_CONNECT (6) when there is no
     * connection or it is of another kind.
     */
    public static int getNetworkConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network falls through to NONE_CONNECT, and so does one that exists but is
        // not yet connected (for example, still connecting).
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return Constants.WifiConfig.WIFI_CONNECT;
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return Constants.WifiConfig.MOBILE_CONNECT;
            }
        }
        return Constants.WifiConfig.NONE_CONNECT;
    }
}
