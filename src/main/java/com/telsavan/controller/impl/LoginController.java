/*
 * Routes login, forgot-password, Wi-Fi merchant check and profile-update requests from the view to
 * API objects, and reports outcomes back as notifyMessage codes. handleMessage is the entry point:
 * it checks connectivity first, then either dispatches by message code to a method that unpacks an
 * Object[] payload, or shows a toast and sends NO_INTERNET. Login and forgot-password use
 * callback-based auth API calls. The Wi-Fi check and the profile update are wrapped as ITask
 * objects on the shared QueueManager. The constructor creates the map controller and the four API
 * objects before any message can be handled.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IAuthenticateApi;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.IVariableApi;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.apis.impl.VariableApi;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.controller.ILoginController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

public class LoginController extends MyBaseController implements ILoginController {

	private IAuthenticateApi authApi;

	private IDiscoverApi discoverApi;

	private IUserApi userApi;

	private IVariableApi variableApi;

	/**
	 * Used for the connectivity check, toasts and string lookups; the offline branch of
	 * handleMessage casts it to Activity, so that path needs an Activity context.
	 */
	private Context context;

	/**
	 * Used only to forward startMerchantDetail.
	 */
	private IGoogleMapFragmentController gmapController;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public LoginController(Context context) {
		super(context);
		this.context = context;
		initController();
		initApis();
	}

	/**
	 * Initialize APIs
	 */
	@Override
	public void initApis() {
		authApi = new AuthenticateApi();
		discoverApi = new DiscoverApi();
		userApi = new UserApi();
		variableApi = new VariableApi();
	}

	private void initController() {
		gmapController = new GoogleMapFragmentController();
	}

	/**
	 * Handle messages from View
	 */
	@Override
	public boolean handleMessage(int what, Object data) {
		// Every code, unknown ones included, passes this check first; when offline no API call is
		// made.
		if (CommonUtils.checkInternetIsConnected(context)) {
			switch (what) {
			case LOGIN:
				processLogin(data);
				break;
			case CHECK_WIFI_MERCHANT:
				checkWifiMerchantConnected();
				break;
			case FORGOT_PASSWORD:
				processForgotPassword(data);
				break;
			case UPDATE_USER_PROFILE:
				updateUserProfile();
				break;
			default:
				break;
			}
		} else {
			// No network: show a toast and notify the view
			((Activity) context)
					.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									context,
									context.getString(R.string.network_not_available),
									Toast.LENGTH_SHORT).show();
						}
					});
			// Sent right away, not after the posted toast has run.
			notifyMessage(NO_INTERNET, 0, 0, null);
		}
		// Returns false on every path.
		return false;
	}

	/**
	 * data must be an Object[] holding String email, password and deviceId at indexes 0 to 2; null
	 * data does nothing, and a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private void processLogin(Object data) {
		if (data != null) {
			String email = (String) ((Object[]) data)[0];
			String password = (String) ((Object[]) data)[1];
			String deviceId = (String) ((Object[]) data)[2];
			login(email, password, deviceId);
		}
	}

	/**
	 * Expects the String email at index 0 of an Object[] payload; null data does nothing.
	 */
	private void processForgotPassword(Object data) {
		if (data != null) {
			String email = (String) ((Object[]) data)[0];
			forgotPassword(email);
		}
	}

	/**
	 * 
	 * Login action.
	 * 
	 * @param email
	 *            - email address
	 * @param password
	 *            - password
	 * @param deviceId
	 *            - device id
	 */
	@Override
	public void login(String email, String password, String deviceId) {
		// An error takes priority over any result. If both the error and the result are null, no
		// message is sent at all.
		this.authApi.login(email, password, deviceId, true,
				new IResultAck() {
					@Override
					public void onResult(Object result,
							BaseErrorModel error) {
						TokenModel returnModel = (TokenModel) result;
						if (error != null) {
							BaseFiModel errorData = error.getData();
							handleRestfulError(errorData);
							notifyMessage(LOGIN_FAIL, 0, 0,
									null);
						} else if (returnModel != null) {
							// A token with an empty or null user id is still reported as
							// LOGIN_FAIL, with the model attached.
							if (returnModel != null
									&& !TextUtils.isEmpty(returnModel
											.getUserId())) {
								notifyMessage(
										LOGIN_SUCCESS, 0,
										0, returnModel);
								// Variables are fetched only after LOGIN_SUCCESS has been sent.
								variableApi.getVariable();
							} else {
								notifyMessage(LOGIN_FAIL, 0,
										0, returnModel);
							}
						}
					}
				});
	}

	/**
	 * Check required for login.
	 * 
	 * @param email
	 *            : email
	 * @param password
	 *            : password
	 * @param phone
	 *            : phone
	 * @return check required values.
	 */
	@Override
	public boolean checkConstrainValue(String email, String password,
			String phone) {
		// Only the first failing check shows a toast, and email is checked before password. phone
		// is ignored, and the email format is not validated here, unlike checkConstrainForgotPass.
		boolean check = true;
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(context,
					context.getResources()
							.getString(R.string.alert_constraint_email),
					Toast.LENGTH_SHORT).show();
			check = false;
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(context,
					context.getResources().getString(
							R.string.alert_constraint_password),
					Toast.LENGTH_SHORT).show();
			check = false;
		} else {
			check = true;
		}
		return check;

	}

	@Override
	public boolean checkConstrainForgotPass(String email) {
		boolean check = true;
		// An empty email gets the constraint toast; a non-empty email must also pass
		// CommonUtils.isValidEmail, or it gets the invalid-email toast.
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(context,
					context.getResources()
							.getString(R.string.alert_constraint_email),
					Toast.LENGTH_SHORT).show();
			check = false;
		} else if (!CommonUtils.isValidEmail(email)) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.alert_constraint_email_invalid),
					Toast.LENGTH_SHORT).show();
			check = false;
		} else {
			check = true;
		}
		return check;

	}

	@Override
	public void checkWifiMerchantConnected() {

		// The BSSID lookup runs synchronously inside the queued task; a null merchant is reported
		// as CHECK_WIFI_MERCHANT_FAIL.
		ITask task = new ITask() {

			@Override
			public void action() {
				MerchantDto merchant = discoverApi.checkWifiConnectedFromBssid();
				if (merchant != null) {
					notifyMessage(CHECK_WIFI_MERCHANT_SUCCESS,
							0, 0, merchant);
				} else {
					notifyMessage(
							CHECK_WIFI_MERCHANT_FAIL,
							0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);
		
	}

	@Override
	public void forgotPassword(String email) {
		this.authApi.forgotPassword(email, new IResultAck() {

			@Override
			public void onResult(Object result, BaseErrorModel error) {
				BaseFiModel returnModel = (BaseFiModel) result;
				// Same priority as login: an error gives FORGOT_PASSWORD_FAIL, a non-null result
				// gives success followed by a variable fetch, and null for both sends nothing.
				if (error != null) {
					BaseFiModel errorData = error.getData();
					handleRestfulError(errorData);
					notifyMessage(
							FORGOT_PASSWORD_FAIL, 0, 0,
							null);
				} else if (returnModel != null) {
					notifyMessage(FORGOT_PASSWORD_SUCCESS,
							0, 0, null);
					variableApi.getVariable();
				}
			}

		});

	}

	@Override
	public void updateUserProfile() {

		// Queued with the one-argument addTask overload, and no result message is sent for it.
		ITask task = new ITask() {

			@Override
			public void action() {
				userApi.updateLoginUserProfile();
			}
		};
		QueueManager.getInstance().addTask(task);
		
	}

	@Override
	public void startMerchantDetail(String fromActivity, MerchantDto merchant) {
		gmapController.startMerchantDetail(fromActivity, merchant);
		
	}

}
