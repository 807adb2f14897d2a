package com.telsavan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsavan.operation.WifiHandler;

/**
 * Receives the repeating tracking alarm of TrackingServiceApi: each tick saves the data usage
 * readings, and tracking stops once no network is available.
 */
public class TrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiHandler wifiHandler = WifiHandler.getInstance();
		wifiHandler.reInitNetworkInfo(context.getApplicationContext());
		wifiHandler.processTrackingDataUsage();
	}
}
