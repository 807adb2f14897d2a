/*
 * Start screen: shows the app version and opens either the login screen or the tour. Each is
 * started on top of this activity, which is not finished, so Back returns here.
 */
package com.telsavan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.activities.BaseActivity;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLogin;
	private Button btnGetStart;
	private TextView  tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_screen);
		setUpView();
	}

	/**
	 * Set up view for start screen
	 */
	public void setUpView() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnGetStart = (Button) findViewById(R.id.btnGetStart);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		// No separator is added, so any space between the label and the version name must come
		// from the label string itself.
		tvVersion.setText(getString(R.string.version_label) + CommonUtils.getVersionName());
		setUpListener();
	}

	/**
	 * Set up click event for above elements
	 */
	private void setUpListener() {
		btnGetStart.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only these two buttons are registered with this listener, so no other id arrives here.
		switch (v.getId()) {
			case R.id.btnLogin:
				startLogin();
				break;
			case R.id.btnGetStart:
				startTakeTour();
				break;
		}
	}


	private void startLogin(){
		Intent intentLogin = new Intent(this, LoginActivity.class);
		startActivity(intentLogin);
	}

	private void startTakeTour(){
		Intent intentTakeTour = new Intent(this, TakeTourActivity.class);
		startActivity(intentTakeTour);
	}
}
