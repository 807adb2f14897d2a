/*
 * Routes broadcasts by action: scan results go to one WifiHandler method, and every other action
 * is treated as a network-state change and goes, with its intent, to the other.
 */
package com.telsavan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.telsavan.operation.WifiHandler;

/**
 * Receives the system's Wi-Fi scan-results and network-state broadcasts and hands them to
 * WifiHandler.
 */
public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
			// Passes the application context, which outlives this receiver call, to the handler
			// singleton.
			WifiHandler.getInstance().doActionWhenWifiScanListResult(context.getApplicationContext());
		} else {
			WifiHandler.getInstance().doActionWhenNetworkStateChange(context.getApplicationContext(), intent);
		}
	}
}
