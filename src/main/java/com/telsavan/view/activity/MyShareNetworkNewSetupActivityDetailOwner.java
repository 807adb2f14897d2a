/*
 * Prefills three owner fields from the "NEW_NETWORK_MODEL" model and, on Next, copies them back
 * into that same model. The controller then opens the business step with it, or in edit mode the
 * model goes back to the caller under the same extra name. This screen makes no network call.
 */
package com.telsavan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.fenrotor.activities.BaseFragmentActivity;

/**
 * Owner step of sharing a network. With "NEW_NETWORK_EDIT" it returns the edited model as its
 * result instead of going on to the business step.
 */
public class MyShareNetworkNewSetupActivityDetailOwner extends BaseFragmentActivity implements View.OnClickListener {

	private IMyNetworkController myNetworkController;
	private MyNetworkCreateNewModel createModel;
	private boolean isSettingEdit;
	private ViewHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_network_setup_owner);
		// Requires the extra, because initView reads owner values from the model at once.
		createModel = (MyNetworkCreateNewModel) getIntent().getSerializableExtra("NEW_NETWORK_MODEL");
		isSettingEdit = getIntent().getBooleanExtra("NEW_NETWORK_EDIT", false);
		// No handler is attached, because this screen uses the controller only to start the next
		// activity.
		myNetworkController = new MyNetworkController(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			// Copies the fields before branching so that both paths carry what is on screen; the
			// model's other fields pass through untouched.
			createModel.setOwnerName(holder.edOwnerName.getText().toString());
			createModel.setOwnerPhone(holder.edOwnerPhone.getText().toString());
			createModel.setOwnerEmail(holder.edOwnerEmail.getText().toString());
			if (isSettingEdit) {
				Intent result = new Intent();
				// Returned under the same key it arrived with, so the caller reads it back the way
				// it wrote it.
				result.putExtra("NEW_NETWORK_MODEL", createModel);
				setResult(RESULT_OK, result);
				finish();
			} else {
				// The model, now holding the owner data, becomes the input of the business step.
				myNetworkController.startCreateNewNetworkActivityDetailBusiness(this, createModel);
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
		((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.my_network_owner_screen));

		holder = new ViewHolder();
		holder.edOwnerName = (EditText) findViewById(R.id.edOwnerName);
		holder.edOwnerPhone = (EditText) findViewById(R.id.edOwnerPhone);
		holder.edOwnerEmail = (EditText) findViewById(R.id.edOwnerEmail);
		holder.edOwnerName.setText(createModel.getOwnerName());
		holder.edOwnerPhone.setText(createModel.getOwnerPhone());
		holder.edOwnerEmail.setText(createModel.getOwnerEmail());
		findViewById(R.id.btnNext).setOnClickListener(this);
	}

	private static class ViewHolder {
		private EditText edOwnerName;
		private EditText edOwnerPhone;
		private EditText edOwnerEmail;
	}
}
