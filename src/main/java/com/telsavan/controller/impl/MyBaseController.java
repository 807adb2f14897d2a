/*
 * Turns server and system errors into feedback for the user. Messages are shown as short toasts
 * posted to the main looper, so the handlers can be called from worker threads. A
 * resource-not-found code also finishes the screen when the context is an activity, and a
 * force-update code logs out and then opens the store.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMyBaseController;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.controller.BaseController;

/**
 * Base controller for commons UIs
 * 
 */
public class MyBaseController extends BaseController implements
		IMyBaseController {
	/**
	 * The no-argument constructor stores the application context, which is not an Activity, so the
	 * finish step never runs for such instances.
	 */
	private Context mContext;

	/**
	 * Constructor default
	 */
	public MyBaseController() {
		this(FiApplication.getInstance().getApplicationContext());
	}

	/**
	 * MyBaseController constructor
	 * 
	 * @param cont
	 */
	public MyBaseController(Context cont) {
		this.mContext = cont;
	}

	@Override
	public boolean handleMessage(int messageID) {
		return super.handleMessage(messageID);
	}

	@Override
	public boolean handleMessage(int messageID, Object data) {
		return false;
	}

	@Override
	public void initApis() {

	}

	@Override
	public void handleRestfulError(final BaseFiModel errorModel) {
		// A null model or an empty message skips everything, including the code checks, so a
		// force-update code with no message neither logs out nor opens the store.
		if (errorModel != null && !TextUtils.isEmpty(errorModel.getMessage())) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, errorModel.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			});
			if (errorModel.getCode() == Constants.ErrorCode.RESOURCE_NOT_FOUND) {
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			} else if (errorModel.getCode() == Constants.ErrorCode.FORCE_UPDATE) {
				callLogout();
				CommonUtils.startMarket(mContext);
			}
		}
	}

	@Override
	public void handleSystemError(final Exception exceptionModel) {
		if (exceptionModel != null) {
			if (exceptionModel != null
					&& !TextUtils.isEmpty(exceptionModel.getMessage())) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, exceptionModel.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}

	/**
	 * Any exception from logout is caught and shown as a toast, so the store call that follows
	 * still runs.
	 */
	private void callLogout() {
		try {
			new UserController(mContext).callLogout(true);
		} catch (Exception e) {
			handleSystemError(e);
		}
	}
}
