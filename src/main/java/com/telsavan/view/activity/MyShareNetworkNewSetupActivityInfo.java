/*
 * Collects a network name, Wi-Fi name, Wi-Fi password and provider from four text fields, with the
 * Wi-Fi name prefilled from the SSID of the Wi-Fi connected when the screen opens. On Next, the
 * controller checks the typed Wi-Fi name against the BSSID of the current connection. Only if that
 * check passes is a create model filled from the fields and handed to the controller's
 * startCreateNewNetworkActivityDetailOwner; otherwise this screen does nothing further.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.operation.WifiConnection;
import com.fenrotor.activities.BaseFragmentActivity;

/**
 * First step of sharing a network: the network and the connected Wi-Fi it shares.
 */
public class MyShareNetworkNewSetupActivityInfo extends BaseFragmentActivity implements View.OnClickListener {

	private IMyNetworkController myNetworkController;
	private ViewHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_network_setup_info);
		myNetworkController = new MyNetworkController(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			// Only the Wi-Fi name is trimmed; the other fields go into the model as typed, so
			// spaces in the password are kept.
			String wifiName = holder.edWifiName.getText().toString().trim();
			// Read at click time, so it is the BSSID of the connection now, which can differ from
			// the SSID prefilled in initView if the device switched networks meanwhile.
			String bssid = WifiConnection.getCurrentConnectedWifiBSSId(this);
			if (myNetworkController.checkConstraintBssid(this, wifiName, bssid)) {
				MyNetworkCreateNewModel createModel = new MyNetworkCreateNewModel();
				createModel.setNetworkName(holder.edNetworkName.getText().toString());
				createModel.setNetworkWifiName(wifiName);
				createModel.setNetworkBssid(bssid);
				createModel.setNetworkWifiPassword(holder.edWifiPassword.getText().toString());
				createModel.setNetworkProvider(holder.edProvider.getText().toString());
				myNetworkController.startCreateNewNetworkActivityDetailOwner(this, createModel);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.my_network_info_screen));

		// The holder is filled only here, so onClick relies on initView having run; the Next
		// listener is set last, after every field is in place.
		holder = new ViewHolder();
		holder.edNetworkName = (EditText) findViewById(R.id.edNetworkName);
		holder.edWifiName = (EditText) findViewById(R.id.edWifiName);
		holder.edWifiPassword = (EditText) findViewById(R.id.edWifiPassword);
		holder.edProvider = (EditText) findViewById(R.id.edProvider);
		// This is only a prefill; the user may overwrite it before pressing Next.
		holder.edWifiName.setText(WifiConnection.getCurrentConnectedWifiSSID(this));
		findViewById(R.id.btnNext).setOnClickListener(this);
	}

	private static class ViewHolder {
		private EditText edNetworkName;
		private EditText edWifiName;
		private EditText edWifiPassword;
		private EditText edProvider;
	}
}
