package com.telsavan.apis;

import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;

import java.util.List;

public interface IWifiHomeShareApi {
	
	WifiNewShareResponseModel newWifiShare(String longitude, String latitude, String password);

	boolean approveShare(String mode, String requestId);

	List<WifiNewShareResponseModel> getAllWifiShare(String latitude, String longitude);

	/**
	 * Takes the place, merchant name and address and the password as plain strings.
	 */
	WifiNewShareResponseModel newMerchantShare(String longitude, String latitude, String merchantName, String merchantAddress, String password);

	/**
	 * Takes only the share id.
	 */
	boolean requestWifiShare(String wifiId);

	/**
	 * Unlike the other methods here, takes no arguments.
	 */
	List<WifiGetAllRequestToWifiResponseModel> getListWifiRequest();
}
