/*
 * Confirmation screen for sharing a network: the Share button either hands off to the controller's
 * create-network flow or, when the launching intent flagged the BSSID as already in use, only
 * shows a toast. The flag is read once in onCreate. Setup runs controller, views, then listener,
 * since the listener is attached to the button found in initView.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.fenrotor.activities.BaseFragmentActivity;

public class MyShareNetworkNewSetupActivityConfirm extends BaseFragmentActivity implements View.OnClickListener {

	private IMyNetworkController myNetworkController;
	private ViewHolder holder;
	/**
	 * Read from the intent once and never changed, so every Share tap takes the same branch.
	 */
	private boolean isBssidInUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_network_confirm);
		// The intent must carry extras. A missing flag counts as not in use.
		isBssidInUse = getIntent().getExtras().getBoolean("IS_BSSID_IN_USES", false);
		initController();
		initView();
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			if (!isBssidInUse) {
				myNetworkController.startCreateNewNetworkActivityInfo(this);
			} else
				Toast.makeText(this, getString(R.string.bssid_is_in_use), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void initView() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setIcon(R.drawable.ic_menu_black);
		holder = new ViewHolder();
		holder.btnGo = (Button) findViewById(R.id.btnShare);
	}

	private void initListener() {
		holder.btnGo.setOnClickListener(this);
	}

	private void initController() {
		// Built with this activity; onClick passes this activity again to start the next screen.
		myNetworkController = new MyNetworkController(this);
	}

	private static class ViewHolder {
		private Button btnGo;
	}
}
