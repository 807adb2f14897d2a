/*
 * Lets the user change their password through old, new and confirm fields, each with a checkbox
 * that reveals its text. onCreate must run initController, initView and initListener in that
 * order, because the listeners and the save handler use the holder and dialog built in initView.
 * Save passes the three values to the controller's checkConstraint, and only when that passes does
 * it show the loading dialog and send CHANGE_PASS. The controller's reply comes back to
 * handleMessage through the Handler registered in initController.
 */
package com.telsavan.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.controller.IChangePasswordController;
import com.telsavan.controller.impl.ChangePasswordController;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.activities.BaseFragmentActivity;

public class ChangePasswordActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener {

	private Dialog progDialog;
	private IChangePasswordController changPassController;
	private ViewHolder holder;

	/**
	 * Checked shows the new password as plain text and unchecked masks it; the other two listeners
	 * do the same for the old and confirm fields.
	 */
	CompoundButton.OnCheckedChangeListener newPassShow = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				holder.edNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				holder.edNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Moves the cursor to the end of the text after the transformation changes, so typing
			// carries on after the last character.
			holder.edNewPass.setSelection(holder.edNewPass.getText().length());
		}
	};

	CompoundButton.OnCheckedChangeListener oldPassShow = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				holder.edOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				holder.edOldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			holder.edOldPass.setSelection(holder.edOldPass.getText().length());
		}
	};

	CompoundButton.OnCheckedChangeListener againPassShow = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				holder.edConfirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				holder.edConfirmPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			holder.edConfirmPass.setSelection(holder.edConfirmPass.getText().length());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initController();
		initView();
		initListener();
	}

	private void initController() {
		changPassController = new ChangePasswordController(this);
		changPassController.addHandler(new Handler(this));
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
		((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.change_password_screen));


		holder = new ViewHolder();
		holder.edNewPass = (EditText) findViewById(R.id.edNewPass);
		holder.edOldPass = (EditText) findViewById(R.id.edOldPass);
		holder.edConfirmPass = (EditText) findViewById(R.id.edPassConfirm);

		holder.cbNewPass = (CheckBox) findViewById(R.id.cbShowNewPass);
		holder.cbOldPass = (CheckBox) findViewById(R.id.cbShowCurPass);
		holder.cbPassAgain = (CheckBox) findViewById(R.id.cbShowPassAgain);
		holder.btnSave = (Button) findViewById(R.id.btnSave);

		// Created once here and reused for every request; handleMessage dismisses it on both
		// success and failure.
		progDialog = CommonUtils.createScreenLoadingTopBar(this);
	}

	private void initListener() {
		holder.edNewPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the new-password field drives the button, so clearing it disables save even
				// when the other fields hold text. Until the first edit, the button's state comes
				// from the layout.
				if (TextUtils.isEmpty(s)) {
					holder.btnSave.setEnabled(false);
				} else {
					holder.btnSave.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		holder.btnSave.setOnClickListener(this);
		holder.cbNewPass.setOnCheckedChangeListener(newPassShow);
		holder.cbOldPass.setOnCheckedChangeListener(oldPassShow);
		holder.cbPassAgain.setOnCheckedChangeListener(againPassShow);
	}

	@Override
	public void onClick(View v) {
		if (v == holder.btnSave) {
			doChangePassword();
		}
	}

	private void doChangePassword() {
		String newPass = holder.edNewPass.getText().toString();
		String oldPass = holder.edOldPass.getText().toString();
		String confirmPass = holder.edConfirmPass.getText().toString();

		if (changPassController.checkConstraint(newPass, oldPass, confirmPass)) {
			progDialog.show();
			// The confirmation value is used only by checkConstraint, and the request carries the
			// new password first, then the old one.
			Object[] data = new Object[]{newPass, oldPass};
			changPassController.handleMessage(IChangePasswordController.CHANGE_PASS, data);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case IChangePasswordController.CHANGE_PASS_SUCCESS:
				// On success the fields are emptied and the screen closes. On failure only the
				// dialog is dismissed, so the entered values stay for another try.
				progDialog.dismiss();
				clearText();
				Toast.makeText(this, getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case IChangePasswordController.CHANGE_PASS_FAIL:
				progDialog.dismiss();
				break;
			default:
				break;
		}
		return false;
	}

	private void clearText() {
		holder.edNewPass.setText("");
		holder.edOldPass.setText("");
		holder.edConfirmPass.setText("");
	}

	/**
	 * Holds the view references looked up once in initView, so the listeners and doChangePassword
	 * can reach them.
	 */
	private static class ViewHolder {
		EditText edNewPass;
		EditText edOldPass;
		EditText edConfirmPass;

		CheckBox cbNewPass;
		CheckBox cbOldPass;
		CheckBox cbPassAgain;

		Button btnSave;
	}

}
