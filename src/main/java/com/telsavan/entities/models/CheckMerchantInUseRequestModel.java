/*
 * Holds a BSSID and a Wi-Fi name, which Gson maps to the JSON keys "bssid" and "wifiName" taken
 * from IBaseFiModel.ICheckMerchantInUseRequest; the class has only getter/setter pairs and no
 * checks.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

public class CheckMerchantInUseRequestModel extends BaseFiModel {
	private static final long serialVersionUID = -5818589769299238235L;

	@SerializedName(IBaseFiModel.ICheckMerchantInUseRequest.BSSID)
	private String bssid;
	@SerializedName(IBaseFiModel.ICheckMerchantInUseRequest.WIFI_NAME)
	private String wifiName;

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

}
