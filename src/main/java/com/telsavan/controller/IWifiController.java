/*
 * Declares Wi-Fi message codes in triples, where each request code n is followed by n+1 for
 * success and n+2 for failure, for example STATIC_AD 4, 5, 6.
 */
package com.telsavan.controller;

import android.net.wifi.ScanResult;

import com.fenrotor.controller.IBaseController;

import java.util.List;

public interface IWifiController extends IBaseController {
	int MERCHANT_DATABASE_WITH_FINET = 1;
	int MERCHANT_DATABASE_WITH_FINET_SUCCESS = 2;
	int MERCHANT_DATABASE_WITH_FINET_FAIL = 3;
	int STATIC_AD = 4;
	int STATIC_AD_SUCCESS = 5;
	int STATIC_AD_FAIL = 6;

	void getFiNetworkAvaiableBySSID(List<ScanResult> listScanResult);

	void getStaticAd(String deviceId, String wifiSsid, String wifiBssid);

}
