package com.fenrotor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen with support fragments and a v7 action bar: keeps itself in BaseApplication's
 * activity list while it lives.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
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
		BaseApplication.getInstance().removeActivities(this);
		super.onDestroy();
	}
}
