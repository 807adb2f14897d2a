/*
 * Runs two lookups as queued tasks and replies with success or fail messages: matching a Wi-Fi
 * scan against the merchants the discover API knows, and fetching the ads of the merchant behind a
 * hotspot. handleMessage takes a List of ScanResult for the match, or an Object[] of SSID and
 * BSSID for the ads. A null data is ignored and no reply is sent.
 */
package com.telsavan.controller.impl;

import android.net.wifi.ScanResult;

import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.controller.IWifiController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.AdResponseModel;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.List;

/**
 * Matches scanned hotspots against the known merchants and fetches a merchant's welcome ad.
 */
public class WifiController extends MyBaseController implements IWifiController {

	private IDiscoverApi discoverApi;

	public WifiController() {
		super();
		initApis();
	}

	@Override
	public void initApis() {
		discoverApi = new DiscoverApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		switch (what) {
		case MERCHANT_DATABASE_WITH_FINET:
			if (data != null) {
				// Unchecked cast: the sender must pass a List of ScanResult.
				getFiNetworkAvaiableBySSID((List<ScanResult>) data);
			}
			break;
		case STATIC_AD:
			if (data != null) {
				Object[] dataObjs = (Object[]) data;
				// The device id passed on is null; getStaticAd does not read it.
				getStaticAd(null, (String) dataObjs[0], (String) dataObjs[1]);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Replies 2 with the merchant of the strongest known hotspot and its index in the scan list as
	 * arg1, or 3 when none is known.
	 */
	@Override
	public void getFiNetworkAvaiableBySSID(final List<ScanResult> listScanResult) {
		ITask task = new ITask() {
			@Override
			public void action() {
				MerchantDto merchant = null;
				// An index of -1 means no known hotspot has been found yet.
				int index = -1;
				for (int i = 0; i < listScanResult.size(); i++) {
					ScanResult result = listScanResult.get(i);
					// One API lookup is made per scanned hotspot, by SSID and BSSID.
					MerchantDto found = discoverApi.getFiNetworkAvailableByBSSID(result.SSID, result.BSSID);
					// A later hit replaces the current one only when its signal is strictly
					// stronger, so ties keep the earlier entry. Example with levels -70 known, -50
					// unknown, -60 known: index becomes 0, stays 0 at the unknown one, then
					// becomes 2 because -60 > -70.
					if (found != null && (index == -1 || result.level > listScanResult.get(index).level)) {
						merchant = found;
						index = i;
					}
				}
				if (merchant != null) {
					notifyMessage(MERCHANT_DATABASE_WITH_FINET_SUCCESS, index, 0, merchant);
				} else {
					notifyMessage(MERCHANT_DATABASE_WITH_FINET_FAIL, -1, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	/**
	 * Looks up the merchant of the connected hotspot and replies 5 with its ads, or 6.
	 */
	@Override
	public void getStaticAd(String deviceId, final String wifiSsid, final String wifiBssid) {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<AdResponseModel> listAd = null;
				MerchantDto merchant = discoverApi.getFiNetworkAvailableByBSSID(wifiSsid, wifiBssid);
				// Ads are only requested when the hotspot maps to a merchant; an unknown hotspot
				// or an empty ad list both end in the fail reply.
				if (merchant != null) {
					listAd = discoverApi.getStaticAd(merchant.getMerchantId());
				}
				if (listAd != null && listAd.size() > 0) {
					notifyMessage(STATIC_AD_SUCCESS, 0, 0, listAd);
				} else {
					notifyMessage(STATIC_AD_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}
}
