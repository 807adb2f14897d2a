/*
 * Settings screen whose entries come from a preference XML resource. onPreferenceClick routes each
 * listened entry to an activity, a web page, the invite flow or a logout confirmation. In
 * onCreate, the preferences are added before initView looks them up, and the controller and APIs
 * are created before any click can use them. The version entry only displays the version name, and
 * a shared-preference listener is attached while the screen is resumed.
 */
package com.telsavan.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.telsavan.R;
import com.telsavan.apis.IGCMApi;
import com.telsavan.apis.ITrackingServiceApi;
import com.telsavan.apis.impl.GCMApi;
import com.telsavan.apis.impl.TrackingServiceApi;
import com.telsavan.controller.IUserController;
import com.telsavan.controller.impl.UserController;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DialogUtils;
import com.telsavan.view.activity.ChangePasswordActivity;
import com.telsavan.view.activity.EditProfileActivity;
import com.telsavan.view.activity.RequestServiceActivity;
import com.telsavan.view.activity.SendFeedbackActivity;
import com.telsavan.view.activity.TakeTourActivity;

/**
 * This is setting screen of TelsaVan application.
 */
public class SettingFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	//Objects
	private IUserController userController;

	private ITrackingServiceApi trackingApi;
	private IGCMApi gcmApi;
	private Dialog progDialog;

	//Views
	Preference logOut, privacy, term, editProfile, changePass, sendFeed,
	inviteFriend, version, howFiWorks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findPreference finds only preferences already added, so this must run before initView.
		addPreferencesFromResource(R.xml.activity_setting);
		initController();
		initApis();
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public interface OnFragmentInteractionListener {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on resume and removed on pause, so change callbacks come only while the
		// screen is in front.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Preferences are matched by identity against the objects stored by initView.
		if (preference == logOut) {
			showDialogLogOut();
		} else if (preference == privacy) {
			startWebView(this.getString(R.string.privacy_policy_url));
		} else if (preference == term) {
			startWebView(this.getString(R.string.term_of_use_url));
		} else if (preference == editProfile) {
			startEditProfile();
		} else if (preference == changePass) {
			startChangePassAct();
		}  else if (preference == sendFeed) {
			startSendFeedAct();
		} else if (preference == inviteFriend) {
			// The dialog is shown first and then handed to startInviteFriend along with the
			// activity.
			progDialog.show();
			userController.startInviteFriend(getActivity(), progDialog);
		} else if (preference == howFiWorks) {
			startTakeTourActivity();
		}
		// Returning false leaves the click to the preference's default handling as well.
		return false;
	}

	/**
	 * init Controller
	 */
	private void initController() {
		// This controller is built without an activity, unlike the ones in the list fragments.
		userController = new UserController();
	}

	private void initApis() {
		gcmApi = new GCMApi();
		trackingApi = new TrackingServiceApi();
	}

	/**
	 * Initialize visual components
	 */
	private void initView() {
		logOut = findPreference(getString(R.string.setting_logout));
		logOut.setOnPreferenceClickListener(this);
		privacy = findPreference(getString(R.string.setting_privacy));
		privacy.setOnPreferenceClickListener(this);
		term = findPreference(getString(R.string.setting_terms));
		term.setOnPreferenceClickListener(this);
		editProfile = findPreference(getString(R.string.setting_edit_profile));
		editProfile.setOnPreferenceClickListener(this);
		changePass = findPreference(getString(R.string.setting_change_password));
		changePass.setOnPreferenceClickListener(this);
		sendFeed = findPreference(getString(R.string.setting_send_feed_back));
		sendFeed.setOnPreferenceClickListener(this);
		inviteFriend = findPreference(getString(R.string.setting_invite_friend));
		inviteFriend.setOnPreferenceClickListener(this);
		howFiWorks = findPreference(getString(R.string.setting_how_fi_work));
		howFiWorks.setOnPreferenceClickListener(this);

		version = findPreference(getString(R.string.setting_version));
		// The title is the version key's string followed by a space and
		// CommonUtils.getVersionName().
		version.setTitle(getString(R.string.setting_version) + " " + CommonUtils.getVersionName());
		version.setEnabled(false);
		// The entry is disabled so it can't be clicked, and setShouldDisableView(false) keeps it
		// from being drawn greyed out.
		version.setShouldDisableView(false);

		progDialog = CommonUtils.createScreenLoadingTopBar(getActivity());
	}

	/**
	 * Shows dialog confirm if user wants to logout
	 */
	private void showDialogLogOut() {
		// Only the yes button has a listener, which dismisses the dialog and then logs out; the no
		// button just closes it.
		DialogUtils.showDialog(getActivity(), R.string.alert_title, R.string.message_confirm_logout,
				R.string.yes_label, R.string.no_label, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						actionLogOut();
					}
				}, null);
	}

	private void actionLogOut() {
		// Tracking is stopped before CommonUtils.actionLogOut runs with the GCM API.
		trackingApi.stop();
		CommonUtils.actionLogOut(getActivity(), gcmApi);
	}

	private void startWebView(String url) {
		CommonUtils.startWebView(getActivity(), url);
	}

	private void startEditProfile() {
		Intent intentMain = new Intent(getActivity(), EditProfileActivity.class);
		startActivity(intentMain);
	}

	private void startChangePassAct() {
		Intent intentMain = new Intent(getActivity(), ChangePasswordActivity.class);
		startActivity(intentMain);
	}
	
	private void startSendFeedAct() {
		Intent intentMain = new Intent(getActivity(), SendFeedbackActivity.class);
		startActivity(intentMain);
	}

	private void startRequestService() {
		Intent intentMain = new Intent(getActivity(), RequestServiceActivity.class);
		startActivity(intentMain);
	}

	private void startTakeTourActivity() {
		Intent intentMain = new Intent(getActivity(), TakeTourActivity.class);
		// Opens the tour with ENABLE_TAKE_TOUR_EXPLORER set to false.
		intentMain.putExtra("ENABLE_TAKE_TOUR_EXPLORER", false);
		startActivity(intentMain);
	}
}
