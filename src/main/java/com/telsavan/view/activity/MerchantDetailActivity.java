/*
 * Hosts a merchant detail screen: onCreate reads the merchant object, the merchant id and a
 * settings flag from the launching intent. It then adds a MerchantDetailFragment built from them
 * into the container. When the device is on the merchant's hotspot, the merchant's
 * connected-people count is replaced with the live count from the WebSocketConnection singleton
 * before the fragment gets the object. A broadcast receiver is registered through
 * BroadcastMessageApi in onCreate and unregistered in onDestroy. Back navigation, from the system
 * key or the toolbar back view, may open MainActivity first, depending on which screen launched
 * this one.
 */
package com.telsavan.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.activities.BaseFragmentActivity;

public class MerchantDetailActivity extends BaseFragmentActivity {
	private MerchantDto mMerchant;
	private String merchantId;
	/**
	 * Tag under which the detail fragment is added, so it can be looked up again through the
	 * fragment manager.
	 */
	final String MERCHANT_TAG = "merchant_detail";
	private IBroadcastMessageApi broadcastApi;
	private boolean isEnableSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail);
		initApis();
		initView();
		Bundle bundle = getIntent().getExtras();
		// The extra is type-checked before the cast, so a missing or differently typed value
		// leaves mMerchant null instead of throwing ClassCastException.
		Object merchant = bundle.get("MERCHANT_OBJECT");
		if (merchant instanceof MerchantDto) {
			mMerchant = (MerchantDto) bundle.get("MERCHANT_OBJECT");
		}

		merchantId = bundle.getString("MERCHANT_ID");
		isEnableSetting = bundle.getBoolean("ENABLE_SETTING_MERCHANT_DETAIL", false);

		// When connected to this merchant's hotspot, show the live connected user count
		if (mMerchant != null && mMerchant.getHotSpot() != null && CommonUtils.compareBSSID(mMerchant.getHotSpot(),
				WifiConnection.getCurrentConnectedWifiBSSId(this), WifiConnection.getCurrentConnectedWifiSSID(this))) {
			mMerchant.setConnectPeople(WebSocketConnection.getInstance().getCurrentConnectUserCount());
		}

		// With neither a merchant object nor a non-empty id, no fragment is added and the
		// container stays empty.
		if (mMerchant != null || !TextUtils.isEmpty(merchantId)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.container, getMerchantDetailFragment(), MERCHANT_TAG);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// The empty-string default keeps the comparisons below from failing when the launcher
			// passed no FROM_CLASS extra.
			String fromClass = getIntent().getExtras().getString("FROM_CLASS", "");
			if (fromClass.equalsIgnoreCase(SplashActivity.class.getName())
					|| fromClass.equalsIgnoreCase(NewLoginActivity.class.getName())) {
				startMainActivity();
			}
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastApi.unregisterBroadcast(merchantDetailReceiver);
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * The full merchant object takes priority and the id is passed only when no object arrived; in
	 * both cases the first argument is null.
	 */
	private Fragment getMerchantDetailFragment() {
		MerchantDetailFragment fragmentDetail = new MerchantDetailFragment();
		if (mMerchant != null) {
			fragmentDetail.setArgumentMerchantDetail(null, mMerchant, isEnableSetting);
		} else {
			fragmentDetail.setArgumentMerchantDetail(null, merchantId, isEnableSetting);
		}
		return fragmentDetail;
	}

	private void startMainActivity() {
		Intent it = new Intent(MerchantDetailActivity.this, MainActivity.class);
		startActivity(it);
	}

	private void initApis() {
		broadcastApi = new BroadcastMessageApi();
		broadcastApi.registerBroadcast(merchantDetailReceiver, "message_refresh_check_merchant_connected");
	}

	BroadcastReceiver merchantDetailReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("message_refresh_check_merchant_connected")) {
			}
		}
	};

}
