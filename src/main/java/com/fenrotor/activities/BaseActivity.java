/*
 * Screens extending this class register with the shared BaseApplication when created, mark
 * themselves as current on each resume, and unregister when destroyed; registration and the
 * current mark happen only while isHasSaveActivity is on.
 */
package com.fenrotor.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base screen: keeps itself in BaseApplication's activity list while it lives.
 */
public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseApplication.getInstance().isHasSaveActivity()) {
			BaseApplication.getInstance().addActivities(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseApplication.getInstance().isHasSaveActivity()) {
			BaseApplication.getInstance().setCurrentActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Removal is not gated by the flag, so a screen added while it was on is still removed
		// after it turns off; it runs before super.onDestroy.
		BaseApplication.getInstance().removeActivities(this);
		super.onDestroy();
	}
}
