package com.fenrotor.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app coming back to the foreground: a resumed activity clears the background flag
 * that BaseApplication.onTrimMemory sets.
 */
public class BaseAppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		BaseApplication.getInstance().setUserBackground(false);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
