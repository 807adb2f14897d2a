/*
 * Groups app-wide constants into nested interfaces: bundle and intent keys, timing values, error
 * codes, UI sizes and enum-like int codes. Fields declared in an interface are implicitly public
 * static final, and nested member types are implicitly public and static. Each value is therefore
 * read through its group, as in Constants.HomeShare.VISIBLE_PUBLIC.
 */
package com.telsavan.constants;

public interface Constants {
	/**
	 * Keys for extras in Intents and Bundles; the sender and the receiver must use the same
	 * constant.
	 */
	public interface BundleId {

		String FROM_CLASS = "FROM_CLASS";

		String WEBVIEW = "WEBVIEW";

		String WEBVIEW_LOAD_FROM_DATA = "WEBVIEW_LOAD_URL_FROM_DATA";

		String WEBVIEW_TITLE = "WEBVIEW_TITLE";

		String NAME_WIFI_CONNECT = "WIFI_CONNECT";

		String MERCHANT_CURRENT_LOCATION_LAT = "MERCHANT_CURRENT_LOCATION_LAT";

		String MERCHANT_CURRENT_LOCATION_LONG = "MERCHANT_CURRENT_LOCATION_LONG";

		String NEW_NETWORK_MODEL = "NEW_NETWORK_MODEL";

		String NEW_NETWORK_EDIT = "NEW_NETWORK_EDIT";

		String MERCHANT_OBJECT = "MERCHANT_OBJECT";

		String MERCHANT_DEAL_OBJECT = "MERCHANT_DEAL_OBJECT";

		String LIST_MERCHANT = "LIST_MERCHANT";

		String WIFI_SCAN_RESULT = "WIFI_SCAN_RESULT";

		String ENABLE_SETTING_MERCHANT_DETAIL = "ENABLE_SETTING_MERCHANT_DETAIL";

		String ENABLE_TAKE_TOUR_EXPLORER = "ENABLE_TAKE_TOUR_EXPLORER";

		String MERCHANT_ID = "MERCHANT_ID";

		String MERCHANT_DEAL_ID = "MERCHANT_DEAL_ID";

		String MESSAGE_FEED_BACK = "MESSAGE_FEED_BACK";

		String IS_BSSID_IN_USES = "IS_BSSID_IN_USES";

		String LIST_IMAGE = "LIST_IMAGE";

		String LIST_IMAGE_SELECTION = "LIST_IMAGE_SELECTION";

		String IS_PDF = "IS_PDF";
	}

	/**
	 * Unit suffixes for data usage per day, week and month, where the letters after the slash name
	 * the period.
	 */
	public interface DataUsageExtension {
		String GB_DAY = "Gb/da";

		String MB_DAY = "Mb/da";

		String KB_DAY = "Kb/da";

		String GB_MONTH = "Gb/mo";

		String MB_MONTH = "Mb/mo";

		String KB_MONTH = "Kb/mo";

		String GB_WEEK = "Gb/we";

		String MB_WEEK = "Mb/we";

		String KB_WEEK = "Kb/we";
	}

	public interface UserType {
		int CHAT_USER = 0;

		int LOGIN_USER = 1;
	}

	/**
	 * Durations are in milliseconds: 1000 * 60 * 10 gives 600000 for ten minutes, and 1000 * 10
	 * gives 10000.
	 */
	public interface TimeInterval {

		int TOTAL_DAYS_OF_WEEK = 7;
		
		int TOTAL_DAYS_OF_MONTH = 30;
		
		long TIME_MONITOR_DATA_USAGE = 1000 * 60 * 10;// 10 minutes
		
		long TIME_TRACKING_INTERVAL_DEFAULT = 1000 * 10;// 10 seconds
	}
	
	/**
	 * Has no modifier, yet it is public like the others, because members of an interface are.
	 */
	interface DataUsageConfig {

		int MAX_PERCENT_ON_CHART = 100;

		int DAY_DATA_USAGE = 1;

		int WEEK_DATA_USAGE = 2;

		int MONTH_DATA_USAGE = 3;
	}

	public interface FloatEquality {

		float Equality = 0.0000001f;
	}

	/**
	 * Placeholder tokens used in text, each paired with the HTML it stands for. The link template
	 * carries LINK_SYMBOL, "*", as its href value.
	 */
	public interface HTMLSymbol {

		String TAG_LINK_SYMBOL = "@a";

		String TAG_LINK_SYMBOL_VALUE = "<a href=\"*\">";

		String LINK_SYMBOL = "*";

		String TAG_END_LINK_SYMBOL = "@end_a";

		String TAG_END_LINK_SYMBOL_VALUE = "</a>";

		String TAG_BR_SYMBOL = "@br";

		String TAG_BR_SYMBOL_VALUE = "<br>";
	}

	/**
	 * 25 * 1024 * 1024 is 26214400 bytes for the disk cache under the FiPhotos directory name.
	 */
	public interface DirectoryPath {
		String DEFAULT_CACHE_DIR = "FiPhotos";
		int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;// 25MB
	}

	public interface SplashPage {

		int PROGRESS_INTERVAL = 30;

		int SPLASH_TIME_OUT = 3000;
	}

	public interface BugSense {
		String API_KEY = "YOUR_MINT_API_KEY";
	}

	public interface Network {

		String DEVICE_OS = "Android";

		String HEADER_TAG_TOKEN = "x-access-token";

		String HEADER_TAG_VERSION = "app-version";

		String HEADER_TAG_USER_AGENT = "User-Agent";

		int MAX_REQUEST_TIME_OUT = 60;

		/**
		 * Ten seconds in milliseconds; the L suffix makes the product a long.
		 */
		long DELAY_TIME_CONNECTION = 10 * 1000L;
	}

	public interface TRUEFALSE {
		String TRUE = "true";

		String FALSE = "false";
	}

	public interface PackageFilter {
		String HANGOUT = "com.google.android.talk";

		String GMAIL = "com.google.android.gm";

		String CAMERA = "com.android.camera";

		String GALLERY = "com.android.gallery";

		String SMS_FILTER = "vnd.android-dir/mms-sms";
	}

	public interface Unit {
		static final double METER_TO_MILE = 0.000609344;
	}

	/**
	 * The suffixes build on NORMAL_SIZE, so LARGE_SIZE is "-large.jpeg" and FULL_HD_SIZE is
	 * "-1080x1920.jpeg". EXTENSION has no dot.
	 */
	public interface ImageSize {
		String NORMAL_SIZE = ".jpeg";

		String LARGE_SIZE = "-large" + NORMAL_SIZE;

		String MEDIUM_SIZE = "-medium" + NORMAL_SIZE;

		String SMALL_SIZE = "-small" + NORMAL_SIZE;

		String FULL_HD_SIZE = "-1080x1920" + NORMAL_SIZE;

		String EXTENSION = "jpeg";
	}

	public interface GooglePlayService {

		int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	}

	public interface Pin {
		int PIN_LENGHTH = 4;
	}

	public interface GCM {
		String SENDER_ID = "YOUR_GCM_SENDER_ID";

		String KEY_TYPE_WIFI_SHARE = "";

		String KEY_TYPE_SETTING = "";
	}

	/**
	 * String values for share answers and visibility. VISIBLE_PUBLIC is the visibility that
	 * WifiHomeShareApi gives every new share.
	 */
	public interface HomeShare {
		String AGREE = "Agree";

		String LATER = "Later";

		String NEVER = "Never";

		String VISIBLE_PUBLIC = "Public";

	}

	public interface ListViewLoadMore {
		int LIMIT_LOAD = 10;
	}

	public interface Animation {

		float CIRCLE_MIN_SCALE = 0.5f;

		float CIRCLE_MAX_SCALE = 4.0f;

		float CIRCLE_DEFAULT_SCALE = 1.1f;

		float CIRCLE_DEFAULT_SIZE = 1.0f;

		int DURATION = 300;

		int MERCHANT_MENU_BOTTOM_Y = 2000;

		float ANIMATION_SPEED = 1f;

		int DURATION_LONG = 500;
		
		
		/* The distance move up on merchant's detail page */
		int MERCHANT_DETAIL_MOVE_UP = 100;

		/* The distance move up on merchant's list page */
		int MERCHANT_LIST_CONTENT_MOVE_UP = 250;
	}

	public interface ModeOnMap {

		int DISCOVER_MODE = 0;

		int BUILD_MODE = 1;

		int HOME_SHARE_MODE = 2;

	}

	public interface IntentAction {

		String WIFI_CONNECT = "WIFI_CONNECT";

		String REFRESH_LIST_NETWORK = "REFRESH_LIST_NETWORK";

		String SHOUT_CHAT = "SHOUT_CHAT";

		String WIFI_SCAN = "WIFI_SCAN";

		String REFRESH_LIST_DEALS = "REFRESH_LIST_DEALS";
		
		String IS_CONNECT = "IS_CONNECT";
		
		String USER_CONNECT_CHANGE="USER_CONNECT_CHANGE";

		String START_MERCHANT = "START_MERCHANT";

		String MERCHANT_USER_REFRESH = "MERCHANT_USER_REFRESH";
		
		String ACTIVE_ACCOUNT = "active_account";
	}

	/**
	 * Positions of the entries in DataSample.menuDefined, which inserts each item at its index.
	 * These values must stay 0 to 4 in this order.
	 */
	public interface MainMenu {

		int CONNECT_INDEX = 0;

		int HAPPENING_NOW_INDEX = 1;

		int EDIT_PROFILE_INDEX = 2;

		int DATA_SAVING_INDEX = 3;

		int SETTING_INDEX = 4;
	}

	public interface Config {
		String USER_AGENT_DEFAULT = "Android";
	}

	public interface FragmentTag {
		String ACTIVITY_FEED_FRAGMENT_TAG = "ACTIVITY_FEED_FRAGMENT_TAG";

		String MAP_FRAGMENT_TAG = "MAP_FRAGMENT_TAG";

		String SETTING_TAG = "SETTING_TAG";

		String MY_NETWORK_SHARE_TAG = "MY_NETWORK_SHARE_TAG";

		String DATA_SAVING_TAG = "DATA_SAVING_TAG";

		String MAP_CONTAINER_FRAGMENT_TAG = "MAP_CONTAINER_FRAGMENT_TAG";

		String EDIT_PROFILE_TAG = "EDIT_PROFILE_TAG";
	}

	/**
	 * The MARKER values are distinct codes from 0 to 3 for a marker's state.
	 */
	public interface MapConstant {

		int DEFAULT_ZOOM_LEVEL = 3;

		int DEFAULT_ZOOM_NEAR_LEVEL = 12;

		int DEFAULT_ZOOM_DURATION = 1500;

		int INTERVAL_TIME_GET_LOCATION = 2000;

		int MARKER_MODE_NORMAL = 0;

		int MARKER_MODE_CONNECT = 1;

		int MARKER_MODE_IN_RANGE = 2;

		int MARKER_GPS_ON_MAP = 3;
	}

	/**
	 * The status codes are not in numeric order here: pending is 2 and delete is 3.
	 */
	public interface MerchantNetworkStatus {

		int STATUS_ACTIVE = 1;

		int STATUS_DEACTIVE = 0;

		int STATUS_DELETE = 3;

		int STATUS_PENDING = 2;

		int STATUS_BLOCK = 4;

		/**
		 * Starts with a space so it can follow a network name directly, as in "Cafe (Pending)".
		 */
		public final static String NETWORK_PENDING = " (Pending)";
	}

	public interface ActivityRequestCode {

		int NETWORK_START_EDIT_OWNER_FOR_RESULT = 0;

		int NETWORK_START_EDIT_BUSINESS_FOR_RESULT = 1;

		int CAMERA_REQUEST = 2;

		int CHOOSE_PHOTO_REQUEST = 3;

		int PIC_CROP = 4;
	}

	/**
	 * The security keys are strings. The SECURITY_* and *_CONNECT values form one int range from 1
	 * to 6 with no overlap.
	 */
	public interface WifiConfig {

		String KEY_WEP = "WEP";

		String KEY_PSK = "PSK";

		String KEY_EAP = "EAP";

		String KEY_OPEN = "OPEN";

		String KEY_WPA = "WPA";

		int SECURITY_WEP = 1;

		int SECURITY_WPA_WPA2 = 2;

		int SECURITY_OPEN = 3;

		int WIFI_CONNECT = 4;

		int MOBILE_CONNECT = 5;

		int NONE_CONNECT = 6;
	}

	public interface DatabaseConfig {
		String DB_NAME = "fi.db";
		int DB_VERSION = 6;
	}


	public interface ErrorCode {

		int INVALID_TOKEN = 1106;

		int TOKEN_NOT_FOUND = 1102;

		int NOT_AUTHORIZED_CODE = 1100;

		/**
		 * Has the same value as NOT_AUTHORIZED_CODE, so a code of 1100 matches both. The two
		 * cannot be separate case labels in one switch.
		 */
		int UNKNOW_AUTHENTICATION = 1100;

		int INVALID_AUTHORIZATION_HEADER = 1103;

		int TOKEN_EXPIRE = 1107;

		int DISABLE_USER = 1208;

		int FORCE_UPDATE = 1206;

		int RESOURCE_NOT_FOUND = 1002;
		
		int VERIFY_PHONE_CODE_EXPIRE = 1115;
	}

	public interface MerchantLoader {

		int LIMIT_LOAD_MERCHANT = 2;

		int LIMIT_DESTROY_ITEM_VIEW = 10;

		long TIME_BETWEEN_TWO_MERCHANTS_LOAD = 2000;
	}

	public interface MerchantDetailFragmentConfig {
		// The ratio of merchant and connect point of merchant devided by merchant bubble image height
		float THRES_HOLD_RATIO = 0.75f;
	}
	
	/**
	 * Socket connection states and close codes. 1000 and 1006 are the WebSocket codes for a normal
	 * close and an abnormal close. The delays are in milliseconds, and the maximum is six times
	 * the reconnect delay.
	 */
	public interface Socket {
		
		int CONNECTION_STATE_CONNECTING = 1;

		int CONNECTION_STATE_CLOSE = 0;
		
		int CONNECT_STATE_OPEN = 2;
		
		int CLOSE_NORMAL = 1000;

		int CLOSE_RECONNECT = 1006;

		int FORCE_CLOSE_CODE = 4003;

		/** Reconnect time delay: 10 second **/
		long DELAY_TIME_RECONNECT = 10 * 1000;

		/** Maximum reconnect time: 1 minute **/
		long MAX_TIME_RECONNECT = 60 * 1000;
	}

	/**
	 * The chat type exists both as the int 1 and as the strings "1". The system-message type and
	 * the welcome mode are both 0, so a type and a mode can be told apart only by the field they
	 * are read from.
	 */
	public interface ChatType {
		int CHAT_TYPE = 1;

		String MODE_CHAT_TYPE = "1";

		String SEND_CHAT_TYPE = "1";

		int SYSTEM_MESSAGE_TYPE = 0;

		int SYSTEM_MESSAGE_TYPE_MODE_WELCOME = 0;

		int SYSTEM_MESSAGE_TYPE_MODE_USERCOUNT = 1;
	}

	/**
	 * The view type codes are not contiguous. The two negative values keep the no-data and
	 * sub-header rows apart from the positive content types.
	 */
	public interface HappeningNowType {
		
		int TYPE_NODATA = -2;
		
		int TYPE_SUB_HEADER = -1;
		
		int TYPE_DEAL = 1;

        int TYPE_IMAGE = 5;
		
		int TYPE_CHAT = 11;

        int TYPE_PDF = 6;

        int TYPE_FEATURE_CONTENT = 7;
	}
}
