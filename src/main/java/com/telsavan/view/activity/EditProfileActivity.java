/*
 * Sets up a toolbar with its own back icon and title text, then places an EditProfileFragment into
 * R.id.container, and that fragment does the editing.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.view.fragment.EditProfileFragment;
import com.fenrotor.activities.BaseFragmentActivity;

/**
 * Hosts the profile editor when it is opened from the settings.
 */
public class EditProfileActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		initView();
		// Adds the fragment only on a fresh start: after recreation the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new EditProfileFragment()).commit();
		}
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The built-in title is hidden because tvScreenTitle shows the screen name instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.edit_profile_screen));
	}
}
