package com.telsavan.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telsavan.apis.ISettingsApi;
import com.telsavan.apis.impl.SettingsApi;
import com.telsavan.controller.IGCMController;
import com.telsavan.controller.ILoginController;
import com.telsavan.controller.impl.GCMController;
import com.telsavan.controller.impl.LoginController;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.activities.BaseActivity;

import java.util.ArrayList;

/**
 * Login screen. It validates input and sends the login through the controller, then registers the
 * GCM id and runs the merchant check. The result decides whether MainActivity or
 * PinVerificationActivity opens.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	private EditText edInputEmail;
	private EditText edInputPassword;
	private Button btnLogin;
	private TextView tvForgotPassword;
	private String emailLogin;
	private CheckBox cbShowPass;
	/** Controller interface for business logic layer */
	private ILoginController loginController;
	private IGCMController gcmController;
	private ISettingsApi settingsApi;

	private Dialog progDailog;

	/**
	 * {@inheritDoc}
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setUpView();
		initApis();
		initController();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		// When this activity is hosted inside a parent, closing it also closes the parent.
		if (getParent() != null) {
			getParent().finish();
		}
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvForgotPassword:
			forgotPassword();
			break;
		case R.id.btnLogin:
			doLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public boolean handleMessage(Message msg) {
		// Codes handled here: 3 is login success and 4 is login failure. 9 or 10 is the reply to
		// check request 8, and 12 or 13 is the forgot-password result. Returning false lets the Handler
		// also run its own handleMessage.
		switch (msg.what) {
		case ILoginController.LOGIN_SUCCESS:
			processAfterLogin(msg.obj);
			break;
		case ILoginController.LOGIN_FAIL:
			processLoginFail(msg.obj);
			break;
		case ILoginController.CHECK_WIFI_MERCHANT_SUCCESS:
		case ILoginController.CHECK_WIFI_MERCHANT_FAIL:
			processAfterCheckWifi();
			break;
		case ILoginController.FORGOT_PASSWORD_SUCCESS:
			Toast.makeText(this,
					getString(R.string.confirm_for_gotpassword_success),
					Toast.LENGTH_SHORT).show();
			break;
		case ILoginController.FORGOT_PASSWORD_FAIL:
			Toast.makeText(this,
					getString(R.string.confirm_for_gotpassword_fail),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	/** Set up view */

	private void setUpView() {
		progDailog = CommonUtils.createScreenLoadingTopBar(this);
		edInputEmail = (EditText) findViewById(R.id.edEmail);
		edInputPassword = (EditText) findViewById(R.id.edPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
		cbShowPass = (CheckBox) findViewById(R.id.cbShowPass);
		setUpListener();
	}

	/** Set up listener for views */
	private void setUpListener() {
		cbShowPass.setOnCheckedChangeListener(showPassChange);
		btnLogin.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
	}

	CompoundButton.OnCheckedChangeListener showPassChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// PasswordTransformationMethod masks the characters; HideReturnsTransformationMethod
			// shows them as typed.
			if (!isChecked) {

				// Hide password

				edInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {

				// Show password

				edInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	};


	/** Init apis */
	private void initApis() {
		settingsApi = new SettingsApi();
	}

	/** Init controller */
	private void initController() {
		loginController = new LoginController(this);
		loginController.addHandler(new Handler(this));

		gcmController = new GCMController();
		// GCM replies go to gcmHandler so their message codes never reach this activity's
		// handleMessage.
		gcmController.addHandler(new Handler(gcmHandler));
	}

	/**
	 * doLogin
	 * 
	 * Check password field and call API login.
	 * 
	 */
	private void doLogin() {
		// The email is trimmed but the password is not, so spaces in a password are kept.
		emailLogin = edInputEmail.getText().toString().trim();
		String password = edInputPassword.getText().toString();

		// Check validate data

		if (loginController.checkConstrainValue(emailLogin, password, "")) {
			progDailog.show();
			String deviceId = CommonUtils.getHardwareDeviceID(LoginActivity.this);

			// The order email, password, device id is the payload of request code 2.
			Object[] data = { emailLogin, password, deviceId };
			loginController.handleMessage(ILoginController.LOGIN,
					data);
		}
	}

	/**
	 * forgotPassword
	 * 
	 * click forgotPassword
	 * 
	 */

	private void forgotPassword() {
		showForgotPasswordDialog();
	}

	/**
	 * Register GCM with server.
	 */
	private void registerGCMWithServer(String registerId) {
		Object data[] = { registerId };
		gcmController.handleMessage(
				IGCMController.REGISTER_GCM, data);
	}

	/** Call API to check merchant is connected or not. */

	private void processAfterRegisterGcm(Object data) {
		// The merchant check (code 8) starts here on a non-null GCM result, and in gcmHandler when
		// the registration fails; its reply arrives as code 9 or 10.
		if (data != null) {
			loginController.handleMessage(ILoginController.CHECK_WIFI_MERCHANT, null);
		}
	}

	/** process after login success */
	private void processAfterLogin(Object data) {
		// The dialog is dismissed on both success and failure, so it never outlives the reply.
		progDailog.dismiss();
		// A null success payload ends the flow here: no GCM registration and no navigation.
		if (data != null) {
			registerGCMWithServer(FiSharedPreference.myGCMId(LoginActivity.this));
		}
	}

	/** Process login if response is failed. */

	private void processLoginFail(Object data) {
		progDailog.dismiss();
		if (data != null) {
			Toast.makeText(this, ((BaseFiModel) data).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Go to home screen if the account is enabled, otherwise to PIN screen
	 */
	private void processAfterCheckWifi() {
		ArrayList<SettingsDto> lstSettings = settingsApi.getSettingsByUser(FiSharedPreference.userIdPrimary(this));
		boolean isAccountActive = settingsApi.isAccountEnable(lstSettings);
		if (isAccountActive) { // Go to Home screen
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			// Clearing the task means Back from MainActivity cannot return to this login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (!isAccountActive) { // Go to PIN screen
			Intent intent = new Intent(LoginActivity.this, PinVerificationActivity.class);
			startActivity(intent);
			// The login screen is finished on both branches.
			finish();
		}
	}

	/**
	 * Check email to reset new password
	 */
	public void showForgotPasswordDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getString(R.string.input_email));

		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The email is checked first; the result comes back as 12 or 13.
				Object[] data = { input.getText().toString() };
				if (loginController.checkConstrainForgotPass(input.getText().toString())) {
					loginController.handleMessage(ILoginController.FORGOT_PASSWORD, data);
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		alert.show();
	}
	
	Handler.Callback gcmHandler = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case IGCMController.REGISTER_GCM_SUCCESS:
				processAfterRegisterGcm(msg.obj);
				break;
			case IGCMController.REGISTER_GCM_FAIL:
				loginController.handleMessage(ILoginController.CHECK_WIFI_MERCHANT, null);
				break;

			default:
				break;
			}
			return false;
		}
	};
}
