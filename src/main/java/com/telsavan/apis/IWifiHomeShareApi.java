package com.telsavan.apis;

import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;

import java.util.List;

public interface IWifiHomeShareApi {
	
	WifiNewShareResponseModel newWifiShare(String token, String merchant_id, String wifi_macAdress);

	boolean approveShare(String token, String requestId);

	List<WifiNewShareResponseModel> getAllWifiShare(String token, String page);

	/**
	 * Takes range, SSID, password and name as plain strings along with the token.
	 */
	WifiNewShareResponseModel newMerchantShare(String token, String range, String ssId, String password, String name);

	/**
	 * Takes only the token.
	 */
	boolean requestWifiShare(String token);

	/**
	 * Unlike the other methods here, takes no token.
	 */
	List<WifiGetAllRequestToWifiResponseModel> getListWifiRequest();
}
