/*
 * Reacts to Wi-Fi scan and network-state events through one shared instance. Scan results are
 * copied into listScanResult and broadcast as "WIFI_SCAN". When nothing is connected and auto
 * connect is on, a WifiController is asked for a matching merchant; its reply comes back through
 * handleMessage and leads to a connection to that scan entry. On a CONNECTED state it shows a
 * toast, rescans, requests a static ad, opens the chat socket and broadcasts "WIFI_CONNECT", while
 * any other state disconnects the socket. wifiManager, connManager and mWifi are set only by
 * reInitNetworkInfo, so it must run before the methods that read them.
 */
package com.telsavan.operation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IDataUsageApi;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.ITrackingServiceApi;
import com.telsavan.apis.impl.DataUsageApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.apis.impl.TrackingServiceApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IShoutChatController;
import com.telsavan.controller.IWifiController;
import com.telsavan.controller.impl.ShoutChatController;
import com.telsavan.controller.impl.WifiController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.AdResponseModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.NetworkUtils;
import com.telsavan.view.activity.SplashActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WifiHandler implements Handler.Callback {

	// class instance
	private static WifiHandler handlerInstance = null;

	// context
	private Context context;

	// wifi manager
	private WifiManager wifiManager;

	// wifi info
	private ConnectivityManager connManager;

	// network info
	private NetworkInfo mWifi;

	// controller
	private IWifiController wifiController;

	// chat controller
	private IShoutChatController chatController;

	// list scan result
	private List<ScanResult> listScanResult;

	// time save previous call
	private long previousTimeStaticAddCall = 0;

	/**
	 * Looks up the merchant for the connected SSID and BSSID in connectToSocket.
	 */
	private IDiscoverApi discoverApi = new DiscoverApi();

	// enable auto connect
	private boolean isEnableAutoConnect = true;

	// tracking data
	private ITrackingServiceApi trackingApi = new TrackingServiceApi();

	// data api
	private IDataUsageApi dataApi = new DataUsageApi();

	// data monitor
	private DataMonitor dataMonitor = DataMonitor.getInstance();

	private WifiHandler() {
		// Only the context is set here; wifiManager, connManager and mWifi stay null until
		// reInitNetworkInfo runs.
		this.context = FiApplication.getInstance().getAppContext();
	}

	/**
	 * synchronized keeps two racing first calls from each creating an instance.
	 */
	public static synchronized WifiHandler getInstance() {
		if (handlerInstance == null) {
			handlerInstance = new WifiHandler();
		}
		return handlerInstance;
	}

	/**
	 * Receives the replies that a WifiController posts to the Handler built around this object;
	 * returning false lets that Handler's own handleMessage run after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// message result return
		switch (msg.what) {
		// arg1 is used as the index into listScanResult and obj as the merchant, as
		// processAfterGetMerchants reads them.
		case IWifiController.MERCHANT_DATABASE_WITH_FINET_SUCCESS:
			// process after when function return merchant
			processAfterGetMerchants(msg.obj, msg.arg1);
			break;
		case IWifiController.STATIC_AD_SUCCESS:
			processAfterGetStaticAd(msg.obj);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Each event handler calls this first, so the services and mWifi come from the context of that
	 * event.
	 */
	public void reInitNetworkInfo(Context cont) {
		this.context = cont;
		this.wifiManager = (WifiManager) context
				.getSystemService(context.WIFI_SERVICE);
		this.connManager = (ConnectivityManager) cont
				.getSystemService(context.CONNECTIVITY_SERVICE);
		this.mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	public void setAutoConnectEnable(boolean isEnable) {
		isEnableAutoConnect = isEnable;
	}

	public void doActionWhenWifiScanListResult(Context cont) {
		try {
			reInitNetworkInfo(cont);
			Intent intentBroadcast = new Intent("WIFI_SCAN");
			Bundle bundleListWifi = new Bundle();
			// get list network in area
			listScanResult = new ArrayList<ScanResult>();
			// The platform list is copied into an ArrayList, which makes the Serializable cast
			// below hold and gives later index lookups the same order as this broadcast.
			for (ScanResult result : wifiManager.getScanResults()) {
				listScanResult.add(result);
			}
			bundleListWifi.putSerializable("WIFI_SCAN_RESULT",
					(Serializable) listScanResult);
			// if connected to wifi -> add the current BSSID to check the
			// connected network
			if (mWifi.isConnected()) {
				// When connected, the bundle also carries the current BSSID, and the chat socket
				// is reopened only if that BSSID differs, ignoring case, from the one the socket
				// reports.
				bundleListWifi.putSerializable("WIFI_CONNECT",
						WifiConnection.getCurrentConnectedWifiBSSId(cont));
				// if current connected wifi differs from the socket's network
				// -> connect WEB SOCKET
				if (!wifiManager.getConnectionInfo().getBSSID()
						.equalsIgnoreCase(
								WebSocketConnection.getInstance()
										.getNetworkBSSID())) {
					connectToSocket();
				}
			}
			intentBroadcast.putExtras(bundleListWifi);
			// The broadcast goes out before auto connect starts, so receivers get the scan list
			// even when a connection attempt follows.
			context.sendBroadcast(intentBroadcast);
			// if wifi is enable and wifi is not connect and auto connect is on
			if (wifiManager.isWifiEnabled() && !mWifi.isConnected()
					&& isEnableAutoConnect) {
				// Auto connect runs only with Wi-Fi enabled, no Wi-Fi connection and
				// isEnableAutoConnect true.
				findSuitableWifiToConnect();
			}
		} catch (Exception e) {
			// Any exception ends the handler here, so steps after the failing one, such as the
			// broadcast or auto connect, do not run.
			e.printStackTrace();
		}
		return;
	}

	public void doActionWhenNetworkStateChange(Context cont, Intent intentAction) {
		try {
			// re init instance
			reInitNetworkInfo(cont);
			// The state comes from the intent's EXTRA_NETWORK_INFO, not from mWifi; only CONNECTED
			// takes the path below, and every other state disconnects the socket.
			NetworkInfo nwInfo = intentAction
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// get status of network here
			System.out.println("debug wifi is connect: "
					+ mWifi.isConnected());
			System.out.println("debug wifi is connect 2: "
					+ nwInfo.getState());
			// if wifi connected
			if (NetworkInfo.State.CONNECTED.equals(nwInfo.getState())) {
				System.out.println("debug wifi connected to: "
						+ WifiConnection.getCurrentConnectedWifiSSID(cont));
				// The connected SSID replaces each "*" in the wifi_connected text.
				Toast.makeText(
						context,
						context.getString(R.string.wifi_connected).replace("*",
								wifiManager.getConnectionInfo().getSSID()),
						Toast.LENGTH_SHORT).show();
				// rescan network
				wifiManager.startScan();
				// get static ad
				getStaticAdAfterConnection(
						WifiConnection.getCurrentConnectedWifiSSID(cont),
						WifiConnection.getCurrentConnectedWifiBSSId(cont));
				// connect to socket
				connectToSocket();
				// Auto connect is turned back on after each successful connection, undoing an
				// earlier setAutoConnectEnable(false).
				isEnableAutoConnect = true;
				Intent intentBroadcastConnect = new Intent(
						"WIFI_CONNECT");
				intentBroadcastConnect.putExtra("IS_CONNECT", true);
				intentBroadcastConnect.putExtra("WIFI_CONNECT",
						wifiManager.getConnectionInfo().getBSSID());
				cont.sendBroadcast(intentBroadcastConnect);
				WebSocketConnection.getInstance()
						.setNeedToNavigateToMerchantDetail(true);
			} else {
				WebSocketConnection.getInstance().disconnectToServer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Opens the chat socket only when discoverApi finds a merchant for the current SSID and BSSID;
	 * CONNECT gets the merchant id and BSSID in that order. It reads wifiManager, so
	 * reInitNetworkInfo must have run.
	 */
	public void connectToSocket() {
		if (chatController == null) {
			chatController = new ShoutChatController();
		}
		MerchantDto mMerchant = discoverApi.getFiNetworkAvailableByBSSID(
				wifiManager.getConnectionInfo().getSSID(), wifiManager
						.getConnectionInfo().getBSSID());
		if (mMerchant != null) {
			Object[] data = { mMerchant.getMerchantId(),
					wifiManager.getConnectionInfo().getBSSID() };
			chatController.handleMessage(IShoutChatController.CONNECT, data);
		}
	}

	/**
	 * Function use to connect to wifi in scan list result
	 */
	public boolean connectToWifiInScanResult(int indexSSID,
			MerchantDto merchantDto) {
		// if found SSID wifi in network
		if (indexSSID != -1 && indexSSID < listScanResult.size()) {
			// get specify wifi to connect and password then connect to it
			WifiConnection.connectToWifi(wifiManager,
					listScanResult.get(indexSSID).SSID, merchantDto
							.getHotSpot().getPassword(), WifiConnection
							.getSecurityFromScanList(listScanResult, indexSSID),
					context, true);
		}
		// The result is true whether or not a connection was tried; an index of -1, or one at or
		// past the list size, is skipped.
		return true;
	}

	/**
	 * Function use to find SuitableWifi
	 */
	public void findSuitableWifiToConnect() {
		// The list goes out only if the last scan found at least one network, and a new controller
		// is made on every such call; the match arrives later as
		// MERCHANT_DATABASE_WITH_FINET_SUCCESS.
		if (listScanResult != null && listScanResult.size() > 0) {
			wifiController = new WifiController();
			// The Handler binds to the Looper of the calling thread, so replies are handled on
			// that thread.
			wifiController.addHandler(new Handler(this));
			wifiController.handleMessage(IWifiController.MERCHANT_DATABASE_WITH_FINET, listScanResult);
		}
	}

	/**
	 * Function use to get static ad
	 */
	public void getStaticAdAfterConnection(String ssid, String bssid) {
		System.out.println("static ad get");
		// A request is made only when AppConfig reports no welcome message yet for this BSSID, and
		// that flag is set before the request goes out.
		if (AppConfig.getInstance().isGotWelcomeMessage(bssid) == false) {
			System.out.println("static ad get ok");
			AppConfig.getInstance().setGotWelcomeMessage(true, bssid);
			// skip the request if the previous one was less than 2 seconds ago
			if (System.currentTimeMillis() - previousTimeStaticAddCall > 2000) {
				// An existing controller, such as one made by findSuitableWifiToConnect, is reused
				// for this request.
				if (wifiController == null) {
					wifiController = new WifiController();
					wifiController.addHandler(new Handler(this));
				}
				// get static add
				Object[] data = { ssid, bssid };
				wifiController.handleMessage(IWifiController.STATIC_AD, data);
			}
			// The time is stored on every pass through this branch, sent or skipped, so the 2000
			// ms window counts from the last attempt: the first call passes because the stored
			// time starts at 0, a call 1500 ms later is skipped, and a call 1500 ms after that is
			// skipped too.
			previousTimeStaticAddCall = System.currentTimeMillis();
		}
	}

	private void processAfterGetMerchants(Object data, int index) {
		if (data != null) {
			MerchantDto merchantDto = (MerchantDto) data;
			connectToWifiInScanResult(index, merchantDto);
		}
	}

	/**
	 * Function use to process return list static ad on main thread
	 * 
	 * @param data
	 *            : List ad item
	 */
	private void processAfterGetStaticAd(Object data) {
		if (data != null) {
			// The list is cast without a check; an empty list ends here with no notification,
			// otherwise only the first ad's value is shown.
			List<AdResponseModel> responseModel = (List<AdResponseModel>) data;
			if (responseModel.isEmpty()) {
				return;
			}
			Intent intentDealDetail = new Intent(context, SplashActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT makes each notification reuse one
			// PendingIntent, updated with this intent, which opens SplashActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intentDealDetail, PendingIntent.FLAG_UPDATE_CURRENT);
			CommonUtils.createLocalPush(context, responseModel.get(0)
					.getAdValue(), contentIntent, true);
		}
	}

	public void processTrackingDataUsage() {

		// With a network, usage totals are saved and tracking started; without one, tracking stops
		// and nothing is saved.
		if (NetworkUtils.isNetworkAvailable(context)) {
			processSaveByteDataUsage();
			// save bssid to monitor installion
			if (NetworkUtils.getNetworkConnectedType(context) == Constants.WifiConfig.WIFI_CONNECT
					&& wifiManager != null) {
				// The BSSID is stored only on a Wi-Fi connection and only once reInitNetworkInfo
				// has set wifiManager.
				dataMonitor.setNetworkBSSID(wifiManager.getConnectionInfo()
						.getBSSID());
			}
			trackingApi.start();
		} else {
			trackingApi.stop();
		}

	}

	private void processSaveByteDataUsage() {
		// Mobile usage is passed first and total usage second, both read from DataMonitor at call
		// time.
		dataApi.saveDataUsage(dataMonitor.getTotalMobileNetworkUsage(),
				dataMonitor.getTotalDataUsage());
	}

	/**
	 * Uses the stored context, so it can run before any Wi-Fi event, and goes through the same
	 * welcome-flag and throttle checks.
	 */
	public void getStaticAdsFromStart() {
		System.out.println("get static adddd");
		getStaticAdAfterConnection(
				WifiConnection.getCurrentConnectedWifiSSID(context),
				WifiConnection.getCurrentConnectedWifiBSSId(context));
	}

}
