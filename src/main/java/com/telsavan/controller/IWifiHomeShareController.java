/*
 * Declares five Wi-Fi share operations and their message codes. The codes are numbered in triples:
 * request code n, then n+1 for success and n+2 for failure, running from NEW_SHARE 1 to
 * ALL_WIFI_REQUEST_FAIL 15.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface IWifiHomeShareController extends IBaseController {
	int NEW_SHARE = 1;
	int NEW_SHARE_SUCCESS = 2;
	int NEW_SHARE_FAIL = 3;

	int GET_SHARE = 4;
	int GET_SHARE_SUCCESS = 5;
	int GET_SHARE_FAIL = 6;

	int REQUEST_SHARE = 7;
	int REQUEST_SHARE_SUCCESS = 8;
	int REQUEST_SHARE_FAIL = 9;

	int APPROVE_SHARE = 10;
	int APPROVE_SHARE_SUCCESS = 11;
	int APPROVE_SHARE_FAIL = 12;

	int ALL_WIFI_REQUEST = 13;
	int ALL_WIFI_REQUEST_SUCCESS = 14;
	int ALL_WIFI_REQUEST_FAIL = 15;

	/**
	 * Location is passed as strings with longitude first and latitude second, as in getWifiShare.
	 */
	void newWifiShare(String longitude, String latitude, String merchantName, String merchantAddress, String password);

	void getWifiShare(String longitude, String latitude);

	void requestWifiShare(String shareId);

	void approveWifiShare(String requestId, String mode);

	void getAllWifiRequest();
}
