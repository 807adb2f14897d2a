/*
 * Answers view commands about users by queueing tasks that call the discover API and send the
 * result back as a success or fail message. It also builds the invite-friend chooser on the
 * caller's thread and logs the user out through CommonUtils, stopping tracking first on request.
 * Both APIs are created in every constructor, so each command works no matter how the controller
 * was built.
 */
package com.telsavan.controller.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.ITrackingServiceApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.apis.impl.GCMApi;
import com.telsavan.apis.impl.TrackingServiceApi;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IUserController;
import com.telsavan.entities.models.UserModel;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users of a merchant, inviting friends and the forced logout.
 */
public class UserController extends MyBaseController implements IUserController {

	private IDiscoverApi discoverApi;
	/**
	 * Only used to stop tracking on logout.
	 */
	private ITrackingServiceApi trackingApi;
	/**
	 * Set only by the Context constructor; with the no-argument constructor it stays null, which
	 * callLogout passes on to CommonUtils.actionLogOut.
	 */
	private Context mContext;

	public UserController() {
		super();
		initApis();
	}

	public UserController(Context context) {
		super(context);
		mContext = context;
		initApis();
	}

	@Override
	public void initApis() {
		discoverApi = new DiscoverApi();
		trackingApi = new TrackingServiceApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// The merchant id is expected as the first element of an Object[]; a null data is ignored
		// and no reply is sent. Every command returns false.
		switch (what) {
		case GET_LIST_USER_MERCHANT:
			if (data != null) {
				getListUserConnectedToMerchant((String) ((Object[]) data)[0]);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void getListUserConnectedToMerchant(final String merchantId) {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<UserModel> listUser = discoverApi.getListUserConnectedToMerchant(merchantId);
				// An empty list is reported as a failure, the same as a null one; only a non-empty
				// list reaches the views.
				if (listUser != null && listUser.size() > 0) {
					notifyMessage(GET_LIST_USER_MERCHANT_SUCCESS, 0, 0, listUser);
				} else {
					notifyMessage(GET_LIST_USER_MERCHANT_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void startInviteFriend(Context context, Dialog progressDialog) {
		String message = context.getString(R.string.invite_friend_message);
		Map<String, String> extras = new HashMap<String, String>();
		extras.put(Intent.EXTRA_SUBJECT, context.getString(R.string.setting_invite_friend));
		extras.put(Intent.EXTRA_TEXT, message);
		// Gathers text-sharing intents restricted to the Hangouts and Gmail packages, carrying the
		// subject and message as extras.
		List<Intent> listShare = CommonUtils.filterIntentByActionAndPackage(context, Intent.ACTION_SEND, "text/plain",
				new String[] { Constants.PackageFilter.HANGOUT, Constants.PackageFilter.GMAIL }, extras);

		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType(Constants.PackageFilter.SMS_FILTER);
		smsIntent.putExtra("sms_body", message);

		// The SMS intent is the chooser's main target and the filtered share intents are offered
		// next to it as initial intents.
		Intent chooser = Intent.createChooser(smsIntent, context.getString(R.string.setting_invite_friend));
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, listShare.toArray(new Parcelable[listShare.size()]));
		// Closes the caller's progress dialog before the chooser opens.
		progressDialog.dismiss();
		context.startActivity(chooser);
	}

	/**
	 * Logs the user out and returns to the login screen; the context given at construction must be
	 * an Activity.
	 */
	public void callLogout(boolean isStopTracking) {
		if (isStopTracking) {
			trackingApi.stop();
		}
		CommonUtils.actionLogOut(mContext, new GCMApi());
	}
}
