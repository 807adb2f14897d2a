/*
 * Changes the user's password through a queued task, then logs in again with the new password.
 * handleMessage checks connectivity and unpacks the new and old passwords. changePass runs its
 * work on QueueManager's queue. checkConstraint validates the form input beforehand on the
 * caller's thread.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IAuthenticateApi;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.IVariableApi;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.apis.impl.VariableApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IChangePasswordController;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

public class ChangePasswordController extends MyBaseController implements IChangePasswordController {

	private IUserApi userApi;
	private Context mContext;
	private IAuthenticateApi authenApi;
	private IVariableApi variableApi;

	public ChangePasswordController(Context context) {
		super(context);
		mContext = context;
		initController();
		initApis();
	}

	@Override
	public void initApis() {
		userApi = new UserApi();
		authenApi = new AuthenticateApi();
		variableApi= new VariableApi();
	}

	private void initController() {
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// When offline, mContext is cast to Activity to post the toast, so it must be one.
		// NO_INTERNET is sent instead of running the change.
		if (CommonUtils.checkInternetIsConnected(mContext)) {
			switch (what) {
			case CHANGE_PASS:
				processChangePass(data);
				break;
			}
		} else {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getString(R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
			});
			notifyMessage(NO_INTERNET, 0, 0, null);
		}
		return false;
	}

	private void processChangePass(Object data) {
		if (data != null) {
			final Object[] dataObjs = (Object[]) data;
			// The payload order is new password first, then old password, matching changePass.
			String newPass = (String) dataObjs[0];
			String oldPass = (String) dataObjs[1];

			changePass(newPass, oldPass);
		}
	}

	@Override
	public void changePass(final String newPass, final String oldPass) {
		ITask task = new ITask() {

			@Override
			public void action() {
				final boolean isSuccess = userApi.changePassword(newPass, oldPass);
				if (isSuccess) {
					// Logs in again with the stored primary email and the new password before
					// success is sent, so listeners hear of success only after this login call
					// returns.
					authenApi.login(FiSharedPreference.emaiPrimary(FiApplication.getInstance().getApplicationContext()),
							newPass, CommonUtils.getHardwareDeviceID(FiApplication.getInstance()
									.getApplicationContext()), true);
					// The data sent is the boolean true, boxed.
					notifyMessage(CHANGE_PASS_SUCCESS, 0, 0, isSuccess);
					variableApi.getVariable();
				} else {
					notifyMessage(CHANGE_PASS_FAIL, 0, 0, null);
				}
			}
		};

		// The task runs whenever QueueManager executes it, and this method returns at once.
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public boolean checkConstraint(String newPass, String oldPass, String confirmPass) {
		boolean result = true;
		if (TextUtils.isEmpty(newPass)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.alert_constraint_password),
					Toast.LENGTH_SHORT).show();
			result = false;
		} else if (TextUtils.isEmpty(oldPass)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.alert_constraint_old_password),
					Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!newPass.equals(confirmPass)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.alert_constraint_not_match_password),
					Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
}
