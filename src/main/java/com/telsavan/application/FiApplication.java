/*
 * Sets up crash reporting, the app singleton and activity lifecycle tracking when the process
 * starts, with MultiDex installed before any of that.
 */
package com.telsavan.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.telsavan.constants.Constants.BugSense;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;
import com.fenrotor.activities.BaseApplication;

import io.fabric.sdk.android.Fabric;

public class FiApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		
		Fabric.with(this,  new Crashlytics());
		
		// Set before Mint starts, because that call reaches the context through getInstance().
		baseInstance = this;
		setHasSaveActivity(true);

		registerActivityLifecycleCallbacks(new FiAppLifecycleHandler());
		
		Mint.initAndStartSession(FiApplication.getInstance().getApplicationContext(), BugSense.API_KEY);
	}

	private void setUpImageLoader() {
		// 1. Build Picasso instance
		final Picasso fi_picasso = new Picasso.Builder(this).indicatorsEnabled(true).build();

		// 2. Set Picasso default instance
		Picasso.setSingletonInstance(fi_picasso);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, ahead of onCreate, so classes in secondary dex files can load
		// there.
		MultiDex.install(this);
	}
}
