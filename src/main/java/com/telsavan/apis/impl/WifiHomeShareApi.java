/*
 * Turns Wi-Fi sharing calls into request models and hands each one to a PrivateRestful client,
 * returning that client's reply unchanged. The two create methods read the device's current Wi-Fi
 * link (BSSID, SSID and link speed) through the application context. When Wi-Fi is not connected
 * they return null without making any network call. The list, request and approve methods only
 * copy their arguments into a model.
 */
package com.telsavan.apis.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.telsavan.apis.IWifiHomeShareApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants.HomeShare;
import com.telsavan.entities.models.MechantShareRequestModel;
import com.telsavan.entities.models.WifiApproveSharesRequestModel;
import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.entities.models.WifiGetSharesRequestModel;
import com.telsavan.entities.models.WifiNewShareRequestModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;
import com.telsavan.entities.models.WifiRequestApproveSharesRequestModel;
import com.telsavan.operation.WifiConnection;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.fenrotor.apis.BaseApi;

import java.util.List;

public class WifiHomeShareApi extends BaseApi implements IWifiHomeShareApi {

	/**
	 * Each API object has its own REST client, and every method of this class sends through it.
	 */
	private IPrivateRestful priRestful = new PrivateRestful();

	/**
	 * Publishes the Wi-Fi network the device is on now, always as public. Link speed is in Mbps
	 * and is sent as text, so a 72 Mbps link becomes "72". The shared name is the SSID from
	 * WifiConnection; the caller supplies only the location and password.
	 */
	@Override
	public WifiNewShareResponseModel newWifiShare(String longitude, String latitude, String password) {
		WifiManager wifiManager = (WifiManager) FiApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connManager = (ConnectivityManager) FiApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// First check WiFi is connected
		if (mWifi.isConnected()) {
			WifiNewShareRequestModel requestModel = new WifiNewShareRequestModel();
			requestModel.setLatitude(latitude);
			requestModel.setLongitude(longitude);
			requestModel.setBssid(wifiManager.getConnectionInfo().getBSSID());
			requestModel.setName(WifiConnection.getCurrentConnectedWifiSSID(FiApplication.getInstance().getApplicationContext()));
			requestModel.setVisible(HomeShare.VISIBLE_PUBLIC);
			requestModel.setSpeed(String.valueOf(wifiManager.getConnectionInfo().getLinkSpeed()));
			requestModel.setPassword(password);
			return priRestful.newWifiShare(requestModel);
		}
		return null;
	}

	/**
	 * Makes the same connection check as newWifiShare, but sends merchantName as the name. The
	 * connected SSID goes in the separate wifiName field, next to the merchant address.
	 */
	@Override
	public WifiNewShareResponseModel newMerchantShare(String longitude, String latitude, String merchantName, String merchantAddress, String password) {
		WifiManager wifiManager = (WifiManager) FiApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connManager = (ConnectivityManager) FiApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// First check WiFi is connected
		if (mWifi.isConnected()) {
			MechantShareRequestModel requestModel = new MechantShareRequestModel();
			requestModel.setLatitude(latitude);
			requestModel.setLongitude(longitude);
			requestModel.setBssid(wifiManager.getConnectionInfo().getBSSID());
			requestModel.setName(merchantName);
			requestModel.setVisible(HomeShare.VISIBLE_PUBLIC);
			requestModel.setSpeed(String.valueOf(wifiManager.getConnectionInfo().getLinkSpeed()));
			requestModel.setPassword(password);
			requestModel.setWifiName(WifiConnection.getCurrentConnectedWifiSSID(FiApplication.getInstance().getApplicationContext()));
			requestModel.setMerchantAddress(merchantAddress);

			return priRestful.newMerchantShare(requestModel);
		}
		return null;
	}

	/**
	 * Sends the position as a share query and returns the server's list as it comes.
	 */
	@Override
	public List<WifiNewShareResponseModel> getAllWifiShare(String latitude, String longitude) {
		WifiGetSharesRequestModel requestModel = new WifiGetSharesRequestModel();
		requestModel.setLatitude(latitude);
		requestModel.setLongitude(longitude);
		List<WifiNewShareResponseModel> responseModel = priRestful.getWifiShares(requestModel);
		return responseModel;
	}

	/**
	 * Sends the wifiId as the share id and returns the server's success flag.
	 */
	@Override
	public boolean requestWifiShare(String wifiId) {
		WifiRequestApproveSharesRequestModel requestModel = new WifiRequestApproveSharesRequestModel();
		requestModel.setShareId(wifiId);
		return priRestful.requestWifiShare(requestModel);
	}

	/**
	 * Mode and request id pass straight into the approve model, and the result is the server's
	 * boolean.
	 */
	@Override
	public boolean approveShare(String mode, String requestId) {
		WifiApproveSharesRequestModel requestModel = new WifiApproveSharesRequestModel();
		requestModel.setMode(mode);
		requestModel.setRequestId(requestId);
		return priRestful.approveShare(requestModel);
	}

	/**
	 * Builds no request model, because the client call takes no arguments.
	 */
	@Override
	public List<WifiGetAllRequestToWifiResponseModel> getListWifiRequest() {
		return priRestful.getAllWifiRequest();
	}
}
