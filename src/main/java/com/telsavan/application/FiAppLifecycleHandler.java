package com.telsavan.application;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenrotor.activities.BaseAppLifecycleHandler;

/**
 * Check if the app did come from foreground or background. <br/>
 * If the application was in background, a broadcast is sent to refresh the check whether the user
 * moved out of the merchant's wifi network.
 */
public class FiAppLifecycleHandler extends BaseAppLifecycleHandler{
	
	/**
	 * Broadcasts only when the app comes back from background. Receivers must register for this
	 * exact action string. The flag is read before super runs.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		if (FiApplication.getInstance().isUserBackground()) {
			// Ask for a refresh to check if the user moved out of merchant's wifi network
			Intent it = new Intent("message_refresh_check_merchant_connected");
			FiApplication.getInstance().getAppContext().sendBroadcast(it);
		}
		super.onActivityResumed(activity);
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		System.out.println("fi life stop");
        Log.i("FIAND", "fi life stop");
		super.onActivityStopped(activity);
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		System.out.println("fi life destroy");
        Log.i("FIAND", "fi life destroy");
		super.onActivityDestroyed(activity);
	}
}
