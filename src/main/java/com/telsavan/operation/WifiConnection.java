/*
 * Static Wi-Fi helpers over WifiManager: reading the current SSID and BSSID, mapping scan
 * capabilities to the security constants, and joining a network. connectToWifi enables Wi-Fi,
 * closes the chat socket and sets WifiHandler's auto-connect flag. It then calls
 * addOrConnectNonFi, which reuses a saved configuration with the same SSID or adds one built by
 * setWifiPassword, and joins it through connectNetwork. WebSocketConnection uses the BSSID and
 * SSID readers to choose where to reconnect.
 */
package com.telsavan.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.telsavan.constants.Constants;

import java.util.Iterator;
import java.util.List;

public class WifiConnection {
    /**
     * When autoConnect is false, it broadcasts WIFI_CONNECT with IS_CONNECT false and the current
     * BSSID, then turns auto-connect back on after 10000 ms. That path casts cont to Activity, so
     * it needs an Activity context.
     */
    public static boolean connectToWifi(WifiManager wifiManager, String ssid, String password,
                                        int securityType, Context cont, boolean autoConnect) {
        boolean result = false;

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Closing first clears the socket's recorded BSSID, so its onClose does not rejoin the old
        // room while the network changes.
        WebSocketConnection.getInstance().disconnectToServer();
        WifiHandler.getInstance().setAutoConnectEnable(autoConnect);

        if (!autoConnect) {
            Intent intentBroadcastDisconnect = new Intent("WIFI_CONNECT");
            intentBroadcastDisconnect.putExtra("IS_CONNECT", false);
            intentBroadcastDisconnect.putExtra("WIFI_CONNECT", getCurrentConnectedWifiBSSId(cont));
            cont.sendBroadcast(intentBroadcastDisconnect);

            ((Activity)cont).runOnUiThread(new Runnable() {
                public void run() {
                    // The Handler is created inside runOnUiThread, so it posts to the main
                    // thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WifiHandler.getInstance().setAutoConnectEnable(true);
                        }
                    }, 10000);
                }
            });
        }

        addOrConnectNonFi(wifiManager, ssid, securityType, password);

        return result;
    }

    /**
     * Removes at most one leading and one trailing quote, each checked on its own: "\"Cafe\"" and
     * "Cafe\"" both give Cafe, and null gives "".
     */
    public static String stripQuotes(String s) {
        if (s == null) {
            s = "";
        } else {
            if (s.startsWith("\"")) {
                s = s.substring(1);
            }

            if (s.endsWith("\"")) {
                s = s.substring(0, s.length() - 1);
            }
        }

        return s;
    }

    // Security type: 1 = WEP, 2 = WPA/PSK, 3 = open
    public static int getSecurityFromScanList(List<ScanResult> listScanResult, int indexSSID) {
        // WEP is checked first, then PSK; "[WPA2-PSK-CCMP][ESS]" gives WPA/WPA2, and "[ESS]" or an
        // EAP-only string gives open.
        if (listScanResult.get(indexSSID).capabilities.contains("WEP")) {
            return Constants.WifiConfig.SECURITY_WEP;
        } else if (listScanResult.get(indexSSID).capabilities.contains("WEP") ||
                listScanResult.get(indexSSID).capabilities.contains("PSK")) {
            return Constants.WifiConfig.SECURITY_WPA_WPA2;
        }

        return Constants.WifiConfig.SECURITY_OPEN;
    }

    /**
     * Uses the last scan result whose BSSID is in the list and falls back to index 0 when none
     * match; an empty scan list throws IndexOutOfBoundsException.
     */
    public static int getSecurityFromScanList(List<ScanResult> listScanResult, List<String> bssid) {
        int indexSSID = 0;

        for (int i = 0; i < listScanResult.size(); i++) {
            if (bssid.contains(listScanResult.get(i).BSSID)) {
                indexSSID = i;
            }
        }

        if (listScanResult.get(indexSSID).capabilities.contains("WEP")) {
            return Constants.WifiConfig.SECURITY_WEP;
        } else if (listScanResult.get(indexSSID).capabilities.contains("WEP") ||
                listScanResult.get(indexSSID).capabilities.contains("PSK")) {
            return Constants.WifiConfig.SECURITY_WPA_WPA2;
        }

        return Constants.WifiConfig.SECURITY_OPEN;
    }

    /**
     * Returns null when the context is null; otherwise the BSSID as WifiManager reports it.
     */
    public static String getCurrentConnectedWifiBSSId(Context cont) {
        String bssid = null;

        if (cont != null) {
            WifiManager wifiManager = ((WifiManager) cont.getSystemService(Context.WIFI_SERVICE));
            bssid = wifiManager.getConnectionInfo().getBSSID();
        }

        return bssid;
    }

    /**
     * Quotes are removed only when both ends have one, then the value is trimmed: "\" Cafe \""
     * gives Cafe. A null or empty SSID gives "".
     */
    public static String getCurrentConnectedWifiSSID(Context cont) {
        String ssid = "";

        if (cont != null) {
            WifiManager wifiManager = ((WifiManager) cont.getSystemService(Context.WIFI_SERVICE));
            ssid = wifiManager.getConnectionInfo().getSSID();

            if (!TextUtils.isEmpty(ssid)) {
                if(ssid.startsWith("\"") && ssid.endsWith("\"")){
                    ssid = ssid.substring(1, ssid.length() - 1);
                }

                ssid = ssid.trim();
            } else {
                ssid = "";
            }
        }

        return ssid;
    }

    /**
     * Only requests a scan; the results come later and are not read here.
     */
    public static void startScan(Context context) {
        if (context != null) {
            WifiManager wifiManager =  ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            wifiManager.startScan();
        }
    }

    /**
     * Matches saved networks by SSID after stripQuotes, with case kept; when several match, the
     * last one's network id is used.
     */
    public static void addOrConnectNonFi(WifiManager wfm, final String ssid, final int security,
                                final String password) {
        boolean shared_network_exists = false;
        List<WifiConfiguration> my_configured_networks;
        WifiConfiguration wfc;
        int networkId = -1;

        if (wfm != null && wfm.getConfiguredNetworks() != null) {
            my_configured_networks = wfm.getConfiguredNetworks();
            Iterator<WifiConfiguration> wfc_it = my_configured_networks.iterator();

            while (wfc_it.hasNext()) {
                wfc = wfc_it.next();

                if (WifiConnection.stripQuotes((wfc.SSID)).equals(ssid)) {
                    shared_network_exists = true;
                    networkId = wfc.networkId;
                }
            }

            wfm.saveConfiguration();
        }

        if (!shared_network_exists) {
            addNetwork(wfm, ssid, security, password);
        } else {
            connectNetwork(wfm, networkId);
        }
    }

    /**
     * Disconnects, then enables the network with true to disable the others, and returns the
     * result of reconnect.
     */
    public static boolean connectNetwork(WifiManager wfm, int networkId) {
        wfm.disconnect();
        wfm.enableNetwork(networkId, true);
        return wfm.reconnect();
    }

    public static int addNetwork(WifiManager wfm, String ssid, int security, String wifi_password) {
        WifiConfiguration my_wfc = new WifiConfiguration();
        // The SSID is wrapped in quotes because WifiConfiguration takes a text SSID that way.
        my_wfc.SSID = String.format("\"%s\"", ssid);
        my_wfc.status = WifiConfiguration.Status.ENABLED;
        my_wfc.priority = 40;
        my_wfc = setWifiPassword(my_wfc, wifi_password, security);

        // addNetwork gives -1 on failure, and that id is still passed to connectNetwork.
        int networkId = wfm.addNetwork(my_wfc);
        connectNetwork(wfm, networkId);

        return networkId;
    }

    private static WifiConfiguration setWifiPassword(WifiConfiguration wfc, final String wifi_password,
                                                   final int security) {
        if (security == Constants.WifiConfig.SECURITY_WPA_WPA2) {
            // A quoted preSharedKey is read as a passphrase rather than a hex key.
            wfc.preSharedKey = "\""+ wifi_password +"\"";
        } else if (security == Constants.WifiConfig.SECURITY_WEP) {
            // A WEP key of length 10 or 26 is taken as hex (40- or 104-bit) and left bare; any
            // other length, such as the 5 of "abcde", is quoted as ASCII.
            if (wifi_password.length() != 10 && wifi_password.length() != 26) {
                wfc.wepKeys[0] = "\"" + wifi_password + "\"";
            }  else {
                wfc.wepKeys[0] = wifi_password;
            }

            wfc.wepTxKeyIndex = 0;
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        } else if (security == Constants.WifiConfig.SECURITY_OPEN) {
            // A security value other than the three constants leaves the configuration with no key
            // settings.
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        return wfc;
    }
}
