/*
 * Gathers the string keys that model fields bind to, grouped into nested interfaces, plus one
 * generic conversion method. Model classes pass these constants to Gson's @SerializedName, so each
 * value is the exact, case-sensitive JSON key that Gson reads and writes for the annotated field,
 * and BaseErrorModel also compares map keys against MESSAGE. Each nested interface is its own
 * namespace: the same string, such as "latitude", is repeated as separate constants, and editing
 * one leaves the others alone. Annotation arguments must be constant expressions, so every value
 * here has to stay a literal, and classes that reference them compile the value in.
 */
package com.telsavan.entities.models;

/**
 * T is the type that convert2DTO returns. Every other member is a constant, implicitly public
 * static final, or a nested interface, implicitly public and static.
 */
public interface IBaseFiModel<T> {
	public static final String TYPE = "type";
	/**
	 * BaseErrorModel.getData walks a Gson map and takes the value whose key equals this string
	 * exactly, so changing it changes which entry becomes the error text.
	 */
	public static final String MESSAGE = "message";
	public static final String CODE = "code";
	/**
	 * IVariable and ILoginUserDetailModel declare their own "createdTime" and "updatedTime"
	 * constants, so these values are duplicated rather than shared.
	 */
	public static final String CREATED_TIME = "createdTime";
	public static final String UPDATED_TIME = "updatedTime";
	public static final String STATUS = "status";

	/**
	 * The one abstract method: an implementer builds and returns its T counterpart.
	 */
	T convert2DTO();

	/**
	 * ACTUALNAME binds to plain "name", so a field annotated with it is read from the JSON "name"
	 * entry.
	 */
	public interface IRegisterModel {
		public static final String USERNAME = "userName";
		public static final String EMAIL = "email";
		public static final String PHONE = "phone";
		public static final String ACTUALNAME = "name";
		public static final String PASSWORD = "password";
	}

	/**
	 * The singular and plural keys are distinct: ROLE "role" vs ROLES "roles", and PHONE "phone"
	 * vs PHONES "phones". AVATA binds to "avatar".
	 */
	public interface IUserModel {
		public static final String USER_ID = "userId";
		public static final String USER_NAME = "userName";
		public static final String EMAIL = "email";
		public static final String PASSWORD = "password";
		public static final String SALT = "salt";
		public static final String AVATA = "avatar";
		public static final String ROLES = "roles";
		public static final String ROLE = "role";
		public static final String USER_STATUS = "userStatus";
		public static final String DEVICES = "devices";
		public static final String SOCIAL_NAME = "socialName";
		public static final String LOCATION = "location";
		public static final String BIRTHDAY = "birthday";
		public static final String GENDER = "gender";
		public static final String ZIPCODE = "zipCode";
		public static final String PHONES = "phones";
		public static final String EMAILS = "emails";
		public static final String ENABLE = "enable";
		public static final String PHONE = "phone";
		public static final String NAME = "name";
		public static final String DESC = "desc";
	}

	/**
	 * Pairs "userId" with "pin"; IConfirmationStatusModel below pairs the same "userId" with
	 * "enable".
	 */
	public interface IConfirmationModel {
		public static final String USER_ID = "userId";
		public static final String PIN = "pin";
	}

	public interface IConfirmationStatusModel {
		public static final String USER_ID = "userId";
		public static final String ENABLE = "enable";
	}

	/**
	 * Besides "email" and "password", this group adds three device keys, which
	 * ILoginUserDetailModel partly repeats as its own DEVICE_ID.
	 */
	public interface ILoginModel {
		public static final String EMAIL = "email";
		public static final String PASSWORD = "password";
		public static final String DEVICE_ID = "deviceId";
		public static final String DEVICE_DESC = "deviceDesc";
		public static final String DEVICE_OS = "deviceOs";
	}

	/**
	 * CREATE_TIME has the same value as the outer CREATED_TIME, "createdTime", but is a separate
	 * constant.
	 */
	public interface ILoginUserDetailModel {
		public static final String TOKEN = "token";
		public static final String USER_ID = "userId";
		public static final String DEVICE_ID = "deviceId";
		public static final String CREATE_TIME = "createdTime";
		public static final String EXPIRE_TIME = "expireTime";
	}

	public interface IAcceptAgreement {
		public static final String VALUE = "value";
	}

	/**
	 * VAR_NAME binds to "name", not "varName", and CREATE_TIME/UPDATE_TIME repeat the outer time
	 * keys.
	 */
	public interface IVariable {
		public static final String USER_ID = "userId";
		public static final String VAR_NAME = "name";
		public static final String VALUE = "value";
		public static final String DESC = "desc";
		public static final String CREATE_TIME = "createdTime";
		public static final String UPDATE_TIME = "updatedTime";
	}

	public interface IMapRequest {
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";

	}

	/**
	 * Several names differ from their keys: DESC binds "description" (elsewhere DESC is "desc"),
	 * PHONE "phones", EMAIL "emails", CATEGORY "categories", CONNECT_PEOPLE "usersOnline" and
	 * SPARKS_COUNT "sparkCount". For example, a field annotated with PHONE reads the JSON "phones"
	 * entry.
	 */
	public interface IMapResponse {
		public static final String DESC = "description";
		public static final String WORKING_TIME = "workingTime";
		public static final String COVER = "cover";
		public static final String CATEGORY = "categories";
		public static final String IS_FOLLOW = "isFollow";
		public static final String PHONE = "phones";
		public static final String FOLLOWER_COUNT = "followerCount";
		public static final String ENABLE = "enable";
		public static final String CONNECT_PEOPLE = "usersOnline";
		public static final String NAME = "name";
		public static final String FACEBOOK = "facebook";
		public static final String FREEBIE_COUNT = "freebieCount";
		public static final String SPARKS_COUNT = "sparkCount";
		public static final String SHARE_COUNT = "shareCount";
		public static final String DEAL_COUNT = "dealCount";
		public static final String PHOTO_COUNT = "photoCount";
		public static final String FILE_COUNT = "fileCount";
		public static final String AVATAR = "avatar";
		public static final String HOT_SPOT = "hotspot";
		public static final String ADDRESS = "address";
		public static final String TWITTER = "twitter";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String MERCHANT_ID = "merchantId";
		public static final String WEBSITE = "website";
		/**
		 * OWNER "owner" and OWNER_OBJ "ownerObj" are separate keys, so the two bind to different
		 * fields.
		 */
		public static final String OWNER = "owner";
		public static final String EMAIL = "emails";
		public static final String CHAT_COUNT = "chatCount";
		public static final String OWNER_OBJ = "ownerObj";
		public static final String COUNTRY = "country";
	}

	/**
	 * Two keys, "day" and "time", so each bound object carries one day with one time value.
	 */
	public interface IWorkingTime {
		public static final String DAY = "day";
		public static final String TIME = "time";
	}

	/**
	 * BSSID "bssid" and BSSID_LIST "bssidList" are different keys, one for a single value and one
	 * for a collection.
	 */
	public interface IWifiHotSpot {
		public static final String BSSID = "bssid";
		public static final String NAME = "name";
		public static final String SPEED = "speed";
		public static final String MANUFACTOR = "manufactor";
		public static final String PROVIDER = "provider";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String SECURITY = "security";
		public static final String PASSWORD = "password";
		public static final String BSSID_LIST = "bssidList";

	}

	/**
	 * GoogleMessageModel annotates its fields with these; IMAGES binds the "photos" key, while
	 * every other constant here matches its own name.
	 */
	public interface IGoogleMessage {
		public static final String MERCHANTS = "merchants";
		public static final String USERS = "users";
		public static final String VARIABLES = "variables";
		public static final String REQUESTS = "requests";
		public static final String DEALS = "deals";
		public static final String SHARES = "shares";
		public static final String IMAGES = "photos";
		public static final String FILES = "files";
		public static final String NOTIFICATIONS = "notifications";
	}

	/**
	 * The nesting mirrors the JSON layout: each item of "results" carries "formatted_address" and
	 * "geometry", "geometry" holds "location", and "location" holds "lat" and "lng". A latitude is
	 * therefore found at results[i].geometry.location.lat.
	 */
	public interface IGoogleAddressAPIResponse {
		// key
		final static String RESULT = "results";

		public static interface IGoogleModel {
			// key
			final static String ADDRESS = "formatted_address";
			final static String GEOMETRY = "geometry";

			public static interface IGoolgeGeometryModel {
				public static final String LOCATION = "location";

				/**
				 * These use the short keys "lat" and "lng", so they cannot be swapped with the
				 * "latitude"/"longitude" constants of the other groups.
				 */
				public static interface IGoolgeLocationModel {
					final static String LATITUDE = "lat";
					final static String LONGITUDE = "lng";
				}
			}

		}
	}

	public interface IGoogleAddressAPIRequest {
		// key
		final static String ADDRESS = "address";
	}

	/**
	 * MERCHANTID binds "merchant_id" with an underscore, while IMerchantDealResponse.MERCHANTID
	 * binds "merchantId". The same Java name gives different keys, so the qualifying interface
	 * decides which is used.
	 */
	public interface IMerchantDealRequest {
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String OFFSET = "offset";
		public static final String LIMIT = "limit";
		public static final String MERCHANTID = "merchant_id";
	}

	/**
	 * Some names differ from their keys: DESC binds "detail", IMAGES the singular "image" and UUID
	 * "dealId".
	 */
	public interface IMerchantDealResponse {
		// key
		public static final String SUBJECT = "subject";
		public static final String USE_DEAL = "isUseDeal";
		public static final String STARTDATE = "startDate";
		public static final String DESC = "detail";
		public static final String IMAGES = "image";
		public static final String IMAGES_DES = "imageDesc";
		public static final String ENDDATE = "endDate";
		public static final String MERCHANTID = "merchantId";
		public static final String UUID = "dealId";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String MEDIA_TYPE = "mediaType";
		public static final String ENABLE = "enable";
	}

	public interface INotifications {
		public static final String MERCHANTID = "merchantId";
	}

	/**
	 * Uses the same "merchant_id" form as the deal request group, together with "offset"/"limit"
	 * paging and coordinates.
	 */
	public interface IMerchantFreebieRequest {
		public static final String MERCHANTID = "merchant_id";
		public static final String OFFSET = "offset";
		public static final String LIMIT = "limit";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
	}

	public interface IMerchantFreebieResponse {
		// key
		public static final String MERCHANT_ID = "merchantId";
		public static final String NAME = "name";
		public static final String THUMBNAIL = "thumbnail";
		public static final String URL = "url";
	}

	/**
	 * REGISTRANT_ID binds "registrarId", not "registrantId".
	 */
	public interface IRegisterGCMRequest {
		public static final String USER_ID = "userId";
		public static final String REGISTRANT_ID = "registrarId";
		public static final String DEVICE_OS = "deviceOs";
		public static final String DEVICE_ID = "deviceId";
	}

	public interface IRegisterGCMResponse {
	}

	public interface IUnRegisterGCMRequest {
		public static final String USER_ID = "userId";
	}

	public interface IUnRegisterGCMResponse {
	}

	/**
	 * AdResponseModel binds TEXT to its adValue field and END_DATE to endDate.
	 */
	public interface IAdResponse {
		public static final String TEXT = "text";
		public static final String END_DATE = "endDate";
	}

	/**
	 * The request carries coordinates plus "radius", and the response group below repeats these
	 * three keys as its own constants.
	 */
	public interface IIfThenFiRequest {
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String RADIUS = "radius";
	}

	public interface IIfThenFiResponse {
		public static final String RADIUS = "radius";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String ENABLE = "enable";
		public static final String USER_ID = "userId";
		public static final String VISIBLE = "visible";
		public static final String DEVICE_ID = "deviceId";
		public static final String DESC = "desc";
		public static final String REQUEST_ID = "requestId";
	}

	/**
	 * HOTSPOT has the same value, "hotspot", as IMapResponse.HOT_SPOT, but is a separate constant.
	 */
	public interface IWifiShareResponse {
		public static final String LONGITUDE = "longitude";
		public static final String VISIBLE = "visible";
		public static final String OWNER_ID = "ownerId";
		public static final String LATITUDE = "latitude";
		public static final String HOTSPOT = "hotspot";
	}

	public interface IWifiGetShareRequest {
		public final static String LATITUDE = "latitude";
		public final static String LONGITUDE = "longitude";
	}

	/**
	 * MODE and REQUEST_ID bind "mode" and "requestId"; IWifiAllRequestResponse below keys its
	 * entries by "shareId" instead.
	 */
	public interface IWifiApproveShareRequest {
		public final static String MODE = "mode";
		public final static String REQUEST_ID = "requestId";
	}

	public interface IWifiRequestShareRequest {
		public final static String SHARE_ID = "shareId";
	}

	public interface IWifiAllRequestResponse {
		public final static String SHARE_ID = "shareId";
		public final static String REQUESTER = "requester";
		public final static String REQUEST_TIME = "requestTime";
		public final static String REQUEST_STATUS = "requestStatus";
	}

	public interface IShoutChatModel {
		public final static String CHANNEL = "channel";
		public final static String TEXT = "text";
		public final static String MODE = "mode";
	}

	/**
	 * USER_AVATA binds "userAvatar"; TEXT, MODE and CHANNEL repeat the IShoutChatModel keys as
	 * separate constants.
	 */
	public interface IShoutMessageModel {
		public final static String TEXT = "text";
		public final static String USER_AVATA = "userAvatar";
		public final static String MODE = "mode";
		public final static String CHANNEL = "channel";
		public final static String FROM = "from";
		public final static String DATA = "data";
		public final static String TIME_STAMP = "timestamp";
	}

	public interface IShoutMessageModelData {
		public final static String ONLINE_COUNT = "onlineCount";
		public final static String ONLINE_LIST = "onlineList";
	}

	/**
	 * SOCIAL_NAME binds "userName" here, unlike IUserModel.SOCIAL_NAME, which binds "socialName".
	 */
	public interface IShoutMessageModelDataUser {
		public final static String USER_ID = "userId";
		public final static String SOCIAL_NAME = "userName";
	}

	public interface IFolloResponseModel {
		public final static String MERCHANT_ID = "merchantId";
		public final static String USER_ID = "userId";
		public final static String ENABLE = "enable";
	}

	/**
	 * Combines paging ("offset", "limit") with a time window ("from", "to", "timezone") and a
	 * location filter ("latitude", "longitude", "radius").
	 */
	public interface IHappeningNowRequest {
		public final static String MERCHANT_ID = "merchantId";
		public final static String LATITUDE = "latitude";
		public final static String LONGITUDE = "longitude";
		public final static String RADIUS = "radius";
		public final static String FOLLOW = "follow";
		public final static String OFFSET = "offset";
		public final static String LIMIT = "limit";
		public final static String TIMEZONE = "timezone";
		public final static String FROM = "from";
		public final static String TO = "to";
	}

	/**
	 * MERCHANT_ID binds "groupId", so a field annotated with it reads the JSON "groupId" entry,
	 * not "merchantId".
	 */
	public interface IHappeningNowResponse {
		public final static String TITLE = "title";
		public final static String IMAGE = "image";
		public final static String ACTOR_ID = "actorId";
		public final static String DESCRIPTION = "description";
		public final static String ENABLE = "enable";
		public final static String ACTOR_IMAGE = "actorImage";
		public final static String MODE = "mode";
		public final static String EXPIRE_TIME = "expreTime";
		public final static String ACTOR_NAME = "actorName";
		public final static String ACTOR_ROLE = "actorRole";
		public final static String VERSION = "version";
		public final static String HREF = "href";
		public final static String MERCHANT_ID = "groupId";
	}

	/**
	 * MERCHANT_ID binds camel-case "merchantId", unlike the "merchant_id" used by the deal and
	 * freebie request groups.
	 */
	public interface IShoutChatRequestModel {
		public final static String MERCHANT_ID = "merchantId";
		public static final String OFFSET = "offset";
		public static final String LIMIT = "limit";
		public static final String FROM = "from";
		public static final String TO = "to";
		public static final String TIMEZONE = "timezone";
	}

	/**
	 * NEW_PASS binds plain "password", and OLD_PASS binds "oldPassword".
	 */
	public interface IChangePasswordModel {
		public final static String OLD_PASS = "oldPassword";
		public final static String NEW_PASS = "password";
	}

	/**
	 * MESSAGE has the same value as the outer MESSAGE, "message", but is a separate constant.
	 */
	public interface IFeedBackModel {
		public final static String MESSAGE = "message";
		public final static String LOG = "log";
		public final static String DEVICE_MODEL = "deviceModel";
		public final static String OS_VERSION = "osVersion";
		public final static String APP_VERSION = "appVersion";
	}

	public interface IDeleteUser {
		public final static String PASSWORD = "password";
	}

	/**
	 * Many names differ from their keys: NETWORK_NAME binds "alias", NETWORK_BUSINESS_NAME
	 * "merchantName", NETWORK_BUSINESS_WELCOME "description" and NETWORK_THUMBNAIL "avatar". The
	 * two _LINK constants bind their own distinct keys.
	 */
	public interface IMyNetworkCreateNewModel {
		public final static String NETWORK_NAME = "alias";
		public final static String OWNER_NAME = "ownerName";
		public final static String OWNER_EMAIL = "ownerEmail";
		public final static String OWNER_PHONE = "ownerPhone";
		public final static String NETWORK_BUSINESS_NAME = "merchantName";
		public final static String NETWORK_BUSINESS_WELCOME = "description";
		public final static String NETWORK_BUSINESS_CATEGORY = "categories";
		public final static String NETWORK_BUSINESS_ADDRESS = "address";
		public final static String NETWORK_THUMBNAIL = "avatar";
		public final static String NETWORK_THUMBNAIL_LINK = "avatarLink";
		public final static String NETWORK_BACKGROUND = "cover";
		public final static String NETWORK_BACKGROUND_LINK = "coverLink";
		public final static String NETWORK_BUSINESS_PHONE = "phones";
		public final static String NETWORK_BUSINESS_EMAIL = "emails";
		public final static String NETWORK_BUSINESS_WEBSITE = "website";
		public final static String NETWORK_BUSINESS_SOCIAL_FACEBOOK = "facebook";
		public final static String NETWORK_BUSINESS_SOCIAL_TWITER = "twitter";
		public final static String NETWORK_BSSID = "bssid";
		public final static String NETWORK_WIFI_NAME = "wifiName";
		public final static String NETWORK_WIFI_PASSWORD = "wifiPassword";
		public final static String NETWORK_PROVIDER = "provider";
		public final static String MERCHANT_ID = "merchantId";
	}

	public interface INetworkCategories {
		public final static String CATEGORIES_NAME = "name";
	}

	public interface IDeleteMerchant {
		public final static String MERCHANT_ID = "MERCHANT_ID";
		public final static String PASSWORD = "password";
	}

	/**
	 * Uses the singular "email" and "phone", whereas IMapResponse binds the plural "emails" and
	 * "phones".
	 */
	public interface IOwnerObjectOfMerchant {
		public final static String NAME = "name";
		public final static String EMAIL = "email";
		public final static String PHONE = "phone";
	}

	public interface IRequestServiceCategoryModel {
		public final static String CATEGORY_NAME = "name";
	}

	/**
	 * THUMBNAIL binds "avatar" and SERVICE_NAME binds "name".
	 */
	public interface IRequestServiceModel {
		public final static String THUMBNAIL = "avatar";
		public final static String IS_REQUEST = "isRequest";
		public final static String ENABLE = "enable";
		public final static String CATEGORY_ID = "categoryId";
		public final static String SERVICE_NAME = "name";
	}

	public interface IRequestServiceRequestModel {
		public final static String SERVICES = "services";
		public final static String LATITUDE = "latitude";
		public final static String LONGITUDE = "longitude";
	}

	/**
	 * Compared with IWifiNewShareRequest, PASSWORD binds "wifiPassword" rather than "password",
	 * and NAME binds "merchantName" rather than "name". This group also adds "address" and
	 * "wifiName".
	 */
	public interface IMerchantShareRequest {

		public static final String VISIBLE = "visible";
		public static final String MERCHANT_ADDRESS = "address";
		public static final String WIFI_NAME = "wifiName";
		public static final String SPEED = "speed";
		public static final String BSSID = "bssid";
		public static final String PASSWORD = "wifiPassword";
		public static final String NAME = "merchantName";
		public static final String DESCRIPTION = "description";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
	}
	public interface IWifiNewShareRequest {
		public static final String VISIBLE = "visible";
		public static final String NAME = "name";
		public static final String SPEED = "speed";
		public static final String BSSID = "bssid";
		public static final String PASSWORD = "password";
		public static final String DESCRIPTION = "description";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
	}

	/**
	 * CheckMerchantInUseRequestModel binds its bssid and wifiName fields to these two keys.
	 */
	public interface ICheckMerchantInUseRequest {
		public final static String WIFI_NAME = "wifiName";
		public final static String BSSID = "bssid";
	}
}
