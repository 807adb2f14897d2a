/*
 * Builds the navigation menu's header data for the Wi-Fi network the device is on. On the task
 * queue it looks up a merchant for the current SSID and BSSID and falls back to the merchant
 * passed in or to a server check. It then fills in the live user count from the web socket and
 * reports success or failure through notifyMessage.
 */
package com.telsavan.controller.impl;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.controller.INavigationMenuController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MainActivity;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

public class NavigationMenuController extends BaseController implements
		INavigationMenuController {

	private IDiscoverApi discoverApi;

	private Context context;

	public NavigationMenuController(Context context) {
		super();
		this.context = context;
		initApis();
	}

	/**
	 * Init all APIs
	 */
	private void initApis() {
		discoverApi = new DiscoverApi();
	}

	@Override
	public boolean handleMessage(int messageID, Object data) {
		switch (messageID) {
		default:
			break;
		}
		// Every message is left unhandled.
		return false;
	}

	@Override
	public void gotoMerchantDetail(MerchantDto merchantDto) {
		// Opening the detail is delegated to MainActivity; with any other context the call does
		// nothing.
		if (context instanceof MainActivity) {
			((MainActivity) context).startMerchantDetail(merchantDto);
		}
	}

	@Override
	public void getMenuInfo(final MerchantDto merchant) {
		ITask task = new ITask() {
			@Override
			public void action() {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				// Lookup order: server match on the current SSID and BSSID first, then the
				// caller's merchant if its hotspot matches the connection, and then the server's
				// BSSID check.
				MerchantDto dataDto = discoverApi.getFiNetworkAvailableByBSSID(
						wifiManager.getConnectionInfo().getSSID(), wifiManager
								.getConnectionInfo().getBSSID());
				if (dataDto == null) {
					if (merchant != null
							&& CommonUtils
									.compareBSSID(
											merchant.getHotSpot(),
											wifiManager.getConnectionInfo()
													.getBSSID(), wifiManager
													.getConnectionInfo()
													.getSSID())) {
						dataDto = merchant;
					} else {
						dataDto = discoverApi.checkWifiConnectedFromBssid();
					}
				}
				if (dataDto != null) {
					// The count is read from the web socket when the task runs, so it replaces
					// whatever count the server or the caller supplied.
					dataDto.setConnectPeople(WebSocketConnection.getInstance()
							.getCurrentConnectUserCount());
					
					notifyMessage(
							GET_MENU_INFO_SUCCESS, 0, 0, dataDto);
				} else {
					notifyMessage(GET_MENU_INFO_FAIL,
							0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);

	}
}
