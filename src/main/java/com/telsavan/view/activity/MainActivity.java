/*
 * Hosts the main map screen and swaps the drawer-selected screens into one container, each screen
 * replacing the previous fragment. Startup wires a LoginController whose replies come back through
 * handleMessage, asks it for a merchant Wi-Fi check, builds the views, and registers mainReceiver
 * for error-code, Wi-Fi and merchant-refresh broadcasts. A CHECK_WIFI_MERCHANT_SUCCESS reply
 * carrying a MerchantDto leads to startMerchantDetail. mainMapFragment is shared by the receiver,
 * the back handling and the merchant navigation, and always points at the latest map fragment
 * created.
 */
package com.telsavan.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.ISettingsApi;
import com.telsavan.apis.ITrackingServiceApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.apis.impl.GCMApi;
import com.telsavan.apis.impl.SettingsApi;
import com.telsavan.apis.impl.TrackingServiceApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.controller.ILoginController;
import com.telsavan.controller.impl.LoginController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DialogUtils;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.fragment.ActivityFeedFragment;
import com.telsavan.view.fragment.DataUsageFragment;
import com.telsavan.view.fragment.EditProfileFragment;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.telsavan.view.fragment.MyShareNetworkFragment;
import com.telsavan.view.fragment.SettingsScreenFragment;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener,
		Handler.Callback {

	/** viewHolder */
	private MainViewHolder mainHolder;
	/**
	 * Tag string kept on the instance; nothing in this class reads it.
	 */
	final String TAG = "FINETWORK";
	/** Check discoverMode or not */
	boolean isDiscoverMode = true;
	private IBroadcastMessageApi broadcastApi;
	private ITrackingServiceApi trackingApi;
	private ILoginController loginController;
	private GoogleMapFragment mainMapFragment;
	/**
	 * Set true in onResume and false in onPause; read through isActivityActive.
	 */
	private boolean isActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller has to exist before checkBssidIsMerchantConnect sends through it, so this
		// runs first.
		initController();
		initApis();
		// The check's reply is handled by processAfterCheckMerchant, which reaches mainMapFragment
		// in startMerchantDetail; that field is only assigned inside initViews.
		checkBssidIsMerchantConnect();
		initViews();
		initData();
		// Registered last because mainReceiver dereferences mainMapFragment and loginController,
		// both set by the earlier steps.
		registerBroadcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// removeSubFragment returns false when no fragment tagged as the map is in the container,
		// e.g. after the drawer swapped in the settings screen; the activity then closes and the
		// welcome-message flag is reset.
		if (!removeSubFragment()) {
			finish();
			AppConfig.getInstance().setGotWelcomeMessage(false, "");
		}

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		switch (position) {
		case Constants.MainMenu.CONNECT_INDEX:
			// getMainMapFragment builds a new map fragment on every selection instead of reusing
			// the old one.
			replaceFragment(getMainMapFragment(), "MAP_CONTAINER_FRAGMENT_TAG");
			// Entering the map from the drawer always broadcasts discover mode, so the map starts
			// in discover mode again.
			discoverBuildProcess(true);
			break;
		case Constants.MainMenu.HAPPENING_NOW_INDEX:
			startActivityFeed();
			break;
		case Constants.MainMenu.EDIT_PROFILE_INDEX:
			startEditProfile();
			break;
		case Constants.MainMenu.DATA_SAVING_INDEX:
			startDataUsage();
			break;
		case Constants.MainMenu.SETTING_INDEX:
			startSettingActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ILoginController.CHECK_WIFI_MERCHANT_SUCCESS:
			// Only the success code is acted on; processAfterCheckMerchant opens merchant detail
			// only if the reply carries a merchant. Returning false also lets the Handler run its
			// own handleMessage.
			processAfterCheckMerchant(msg.obj);
			break;

		default:
			break;
		}
		return false;
	}
	
	private void initController() {
		loginController = new LoginController(this);
		loginController.addHandler(new Handler(this));
	}
	
	/**
	 * Process broadcasts for error codes, wifi connection and merchant refresh.
	 */
	private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Process check token error
			if (action.equalsIgnoreCase("message_check_error_code")) {
				processErrorCode(intent
						.getSerializableExtra("broadcast_put_data_key"));

			} else if (action.equalsIgnoreCase("WIFI_CONNECT")) { // Process when wifi is connected
				// A missing IS_CONNECT extra counts as disconnected, so no check is sent.
				boolean isConnect = intent.getExtras().getBoolean(
						"IS_CONNECT", false);
				// The merchant check is sent only when Wi-Fi has just connected and the map is not
				// showing its merchant list.
				if (isConnect && !mainMapFragment.isInListMerchantFragment(true)) {

					// Call API check merchant

					checkBssidIsMerchantConnect();
				}
			} else if (action.equalsIgnoreCase("message_refresh_check_merchant_connected")) { // Process refresh merchant connected screen
				// When navigation is pending but the merchant list is open, the pending flag is
				// cleared in the else branch, so that refresh is dropped rather than kept for
				// later.
				if (WebSocketConnection.getInstance().isNeedToNavigateToMerchantDetail()
						&& !mainMapFragment.isInListMerchantFragment(true)) {
					loginController.handleMessage(ILoginController.CHECK_WIFI_MERCHANT, null);	
				} else {
					WebSocketConnection.getInstance().setNeedToNavigateToMerchantDetail(false);
				}
			} 
		}
	};
	
	/**
	 * Call API to check merchant wifi is connected by user.
	 */
	private void checkBssidIsMerchantConnect() {
		// Sends CHECK_WIFI_MERCHANT with no payload; the result returns through handleMessage.
		loginController.handleMessage(ILoginController.CHECK_WIFI_MERCHANT, null);
	}

	/**
	 * initViews
	 * 
	 * Init all views
	 */
	private void initViews() {
		setContentView(R.layout.activity_main);

		mainHolder = new MainViewHolder();
		mainHolder.toolbar = (Toolbar) findViewById(R.id.toolbarr);
		// Menu icon is set before setSupportActionBar so the toolbar registers with it already in
		// place.
		mainHolder.toolbar.setNavigationIcon(R.drawable.ic_menu_white);
		mainHolder.imgLogo = (ImageView) findViewById(R.id.imgLogo);
		setSupportActionBar(mainHolder.toolbar);		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		initFragment();

		mainHolder.rlFirstTimeDialog = (RelativeLayout) findViewById(R.id.fistTimeDialog);
		mainHolder.btnStartExplore = (Button) findViewById(R.id.btnStart);
		mainHolder.btnStartExplore.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * initFragment
	 * 
	 */
	private void initFragment() {
		/**
		 * Obtain navigation fragment
		 */
		mainHolder.navFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// setUp takes the drawer's container id and the DrawerLayout it controls.
		mainHolder.navFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// The map is the first screen, placed in the container under the tag removeSubFragment
		// looks up.
		replaceFragment(getMainMapFragment(),"MAP_CONTAINER_FRAGMENT_TAG");
	}

	/**
	 * Replace the main container with the given fragment.
	 * 
	 * @param fragmentToReplace
	 * @param tag
	 */
	private void replaceFragment(Fragment fragmentToReplace, String tag) {
		// Every screen change resets the navigation icon to the menu icon, undoing any icon a
		// previous screen set through setNavigationMenuIcon.
		setNavigationMenuIcon(R.drawable.ic_menu_white);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();		
		fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out); 
		// replace removes whatever fragment the container held, so only one screen fragment lives
		// there at a time.
		fragmentTransaction.replace(R.id.container, fragmentToReplace,
				tag);
		// No addToBackStack call, so back presses go to onBackPressed rather than popping
		// fragments.
		fragmentTransaction.commit();
	}
	
	public void setNavigationMenuIcon(int id) {
		// setSupportActionBar is called again after the icon change, as in initViews.
		mainHolder.toolbar.setNavigationIcon(id);
		setSupportActionBar(mainHolder.toolbar);		
	}

	/**
	 * init Apis
	 */
	private void initApis() {
		broadcastApi = new BroadcastMessageApi(this);
		trackingApi = new TrackingServiceApi();
	}

	/**
	 * 
	 * initData
	 * 
	 */
	private void initData() {
		ISettingsApi settingsApi = new SettingsApi();
		ArrayList<SettingsDto> lstSettings = settingsApi
				.getSettingsByUser(FiSharedPreference.userIdPrimary(this));
		// Check first time with Map
		boolean isFirstTimeMap = settingsApi.isFirstTimeMap(lstSettings);
		// The first-run overlay is shown, and a FIRST_TIME_MAP setting with value "true" is saved
		// for the current user.
		if (isFirstTimeMap) {
			showFirstTimeDiaglog(true);
			SettingsDto settingDto = new SettingsDto();
			settingDto.setUserId(FiSharedPreference.userIdPrimary(this));
			settingDto.setVarName("FIRST_TIME_MAP");
			settingDto.setValue("true");
			settingsApi.saveSettings(settingDto);
		}

		// Check GPS is available or not.
		if (!GPSTracker.getInstance().isGPSAvailable()) {
			// Shows a dialog that takes the user to the GPS settings; startup still goes on
			// without waiting for it.
			DialogUtils.showDialogNavigateGPSSettings(this,
					R.string.alert_title, R.string.alert_gps_not_available,
					R.string.action_settings);
		}

		// Start tracking data usage
		trackingApi.startWithDataMonitor();
	}

	/** Register all broadcast */
	private void registerBroadcastReceiver() {
		// One receiver listens for all three actions; mainReceiver branches on the action string.
		broadcastApi.registerBroadcast(mainReceiver,
				"message_check_error_code",
				"WIFI_CONNECT",
				"message_refresh_check_merchant_connected");
	}

	/**
	 * Unregister when destroy Activity
	 */
	private void unRegisterBroadcastReceiver() {
		// Can run twice, from processErrorCode on code 1010 and again in onDestroy, so any failure
		// here is caught and only printed.
		try {
			broadcastApi.unregisterBroadcast(mainReceiver);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Get main map fragment */
	private GoogleMapFragment getMainMapFragment() {
		// Overwrites the shared field each call, so the receiver and back handling always see the
		// newest map fragment, even one no longer attached.
		mainMapFragment = new GoogleMapFragment();
		mainMapFragment.setArgumentGoogleMap(this);
		return mainMapFragment;
	}

	/** Create activity feeds fragment */
	private ActivityFeedFragment getActivityFeedFragment() {
		return new ActivityFeedFragment();
	}

	/** Get edit profile fragment */
	private EditProfileFragment getEditProfileFragment() {
		return new EditProfileFragment();
	}

	/** Get Data usage fragment */
	private DataUsageFragment getDataUsageFragment() {
		return new DataUsageFragment();
	}

	/** Get MyNetworkShareFragment fragment */
	private MyShareNetworkFragment getMyNetworkShareFragment() {
		return new MyShareNetworkFragment();
	}

	/** Get setting fragment */
	private SettingsScreenFragment getSettingFragment() {
		return new SettingsScreenFragment();
	}

	public Fragment getCurrentMainFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);

	}
	
	/** Set discover mode and broadcast the map mode */
	private void discoverBuildProcess(boolean isDiscover) {
		isDiscoverMode = isDiscover;
		// Broadcasts the mode value under "putextra_mode_on_map_key" with action
		// "message_mode_on_map"; true sends DISCOVER_MODE, false sends BUILD_MODE.
		broadcastApi.sendBroadcastMessage(isDiscover ? Constants.ModeOnMap.DISCOVER_MODE : Constants.ModeOnMap.BUILD_MODE,
						"putextra_mode_on_map_key",
						new String[] { "message_mode_on_map" });
	}

	/** Open home share screen */
	public void homeSharesProcess() {
		Intent intentShare = new Intent(this, HomeShareActivity.class);
		startActivity(intentShare);
	}

	/** Open settings screen */
	private void startSettingActivity() {
		replaceFragment(getSettingFragment(), "SETTING_TAG");		
	}

	/** Open activity feeds screen */
	private void startActivityFeed() {
		replaceFragment(getActivityFeedFragment(), "ACTIVITY_FEED_FRAGMENT_TAG");
	}
	
	/** Start my network screen */
	public void startMyNetwork() {
		replaceFragment(getMyNetworkShareFragment(), "MY_NETWORK_SHARE_TAG");
		// This screen has no case in onNavigationDrawerItemSelected, so the drawer's highlighted
		// item is cleared rather than left on the previous entry.
		mainHolder.navFragment.clearSelectedItem();
	}

	/** Start data usage screen */
	private void startDataUsage() {
		replaceFragment(getDataUsageFragment(), "DATA_SAVING_TAG");
	}

	/** Start edit profile screen */
	public void startEditProfile() {
		replaceFragment(getEditProfileFragment(), "EDIT_PROFILE_TAG");
	}

	private void showFirstTimeDiaglog(boolean isShow) {
		if (isShow) {
			mainHolder.rlFirstTimeDialog.setVisibility(View.VISIBLE);
		} else {
			mainHolder.rlFirstTimeDialog.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart: // User click start explore

			showFirstTimeDiaglog(false);
			break;

		case R.id.menuSearch: // user search
			mainHolder.imgLogo.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}

	public void setToolbarVisible(int visibility) {
		mainHolder.toolbar.setVisibility(visibility);
		// Clickability follows visibility: View.GONE hides the toolbar, makes it unclickable and
		// hides the logo too.
		if (visibility == View.VISIBLE) {
			mainHolder.toolbar.setClickable(true);
		} else {
			mainHolder.toolbar.setClickable(false);
		}
		// set top bar logo
		setTopBarLogoVisible(visibility);
	}

	public void setTopBarLogoVisible(int visibility) {
		mainHolder.imgLogo.setVisibility(visibility);
	}

	/**
	 * 
	 * @param title Set screen title
	 * 
	 */
	public void setScreenTitle(String title) {
		// The action bar title stays hidden; the title is written into the layout's own
		// tvScreenTitle view.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) findViewById(R.id.tvScreenTitle)).setText(title);
	}

	/**
	 * processErrorCode
	 * 
	 * Process if token is invalid.
	 * 
	 * @param data error code <BaseFiModel> <Object>
	 */
	private void processErrorCode(Object data) {
		// A null model is skipped, and a payload that is not a BaseFiModel fails the cast; both
		// end quietly.
		try {
			final BaseFiModel model = (BaseFiModel) data;
			if (model != null) {
				switch (model.getCode()) {
				// Example: code 1007 shows nothing, 1010 logs out, and any other code such as 500
				// toasts the model's message.
				case 1007: // token is invalid: do nothing
					break;
				case 1010: // authentication failed: log out
					// The receiver is unregistered before logging out, so further error broadcasts
					// do not reach this activity.
					unRegisterBroadcastReceiver();
					CommonUtils.actionLogOut(this, new GCMApi());
					Toast.makeText(this,
							getString(R.string.authentication_fail),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, model.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * remove sub fragment from current view( only have fragment on MAP) 
	 */
	private boolean removeSubFragment() {
		boolean result = false;
		Fragment fragment = getCurrentMainFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG");
		// Any map fragment under the tag makes the result true, so onBackPressed does not finish
		// the activity itself; the activity closes here only if checkBeforeBack agrees.
		if(fragment instanceof GoogleMapFragment) {
			result = true;
			GoogleMapFragment mapFragment = (GoogleMapFragment) fragment;
			if(mapFragment.checkBeforeBack()) {
				finish();
				AppConfig.getInstance().setGotWelcomeMessage(false, "");
			}
		}
		return result;
	}
	
	/**
	 * processAfterCheckMerchant
	 * 
	 * Process after check merchant is wifi connected by hotspot or not. Go to
	 * merchant detail if a merchant is returned.
	 * 
	 * @param data
	 *            <Object> <MerchantDto>
	 */
	private void processAfterCheckMerchant(Object data) {
		// A null result means no merchant matched, and the user stays on the current screen.
		if (data != null) {
			startMerchantDetail((MerchantDto) data);
		}
	}
	
	/**
	 * 
	 * startMerchantDetail
	 * 
	 * Start activity merchant detail
	 * 
	 */
	
	public void startMerchantDetail(MerchantDto merchant) {
		// Nothing happens while the app is in the background, and the pending-navigation flag is
		// then left as it was.
		if (!FiApplication.getInstance().isUserBackground()) {
			WebSocketConnection.getInstance().setNeedToNavigateToMerchantDetail(false);
			// Make sure list merchant is removed
			if(mainMapFragment.isInListMerchantFragment(false)) {
				removeSubFragment();
			}
			// Destroy all other activities
			FiApplication.getInstance().destroyAllActivityExcludeClass(MainActivity.class, false);				
			// The caller's class name is passed along with the merchant so the controller knows
			// which screen opened merchant detail.
			loginController.startMerchantDetail(getClass().getName(), merchant);
		}
	}
	
	public boolean isActivityActive () {
		return isActive;
	}
	
	public void showMemory() {
	}

	/**
	 * MainViewHolder
	 * 
	 * View holder for main activity.
	 */
	private static class MainViewHolder {

		/** Navigation fragment */
		NavigationDrawerFragment navFragment;
		/** Fist time Dialog Relative Layout */
		RelativeLayout rlFirstTimeDialog;
		/**
		 * Clicks are handled by MainActivity.onClick, which hides the first-time overlay.
		 */
		Button btnStartExplore;
		/**
		 * Both the navigation icon and the visibility changes act on this toolbar.
		 */
		Toolbar toolbar;
		/**
		 * Hidden on the search click, and its visibility follows setToolbarVisible.
		 */
		ImageView imgLogo;
	}
}
