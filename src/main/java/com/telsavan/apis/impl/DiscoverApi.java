/*
 * Connects the discover and map screens to three back ends: a local SQLite merchant cache,
 * blocking private and public REST clients, and an observable-based `RestfulApi`. Asynchronous
 * requests do their network work on the io scheduler and deliver to the main thread through a
 * `BaseAppApi` that wraps the caller's `IResultAck`. Cache writes turn server `MapResponseModel`s
 * into `MerchantDto`s with `Converter` and save them by key. DAO failures are printed and reported
 * as false or null. Map helpers scan a Marker-to-MerchantDto map by BSSID, merchant id or marker
 * position. `checkWifiConnectedFromBssid` ties these together: it reads the current Wi-Fi network,
 * checks the cache and the server, refreshes or drops the cached row, then opens a websocket with
 * the user's token.
 */
package com.telsavan.apis.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.ITokenApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants.MapConstant;
import com.telsavan.constants.Constants.WifiConfig;
import com.telsavan.database.ISQLiteMerchantDao;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.AdResponseModel;
import com.telsavan.entities.models.CheckMerchantInUseRequestModel;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.HappeningNowRequestModel;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.IfThenFiRequestModel;
import com.telsavan.entities.models.IfThenFiResponseModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MerchantDealRequestModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.entities.models.MerchantFreebieRequestModel;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.entities.models.geocodemodel.GoogleAddressRequestModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.telsavan.factory.SQLiteFactory;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.IPublicRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.restful.PublicRestful;
import com.telsavan.restful.RestfulApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.converter.Converter;
import com.fenrotor.transaction.TransactionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoverApi extends BaseApi implements IDiscoverApi {

	/**
	 * Application context taken from the app singleton. Field initializers run before the
	 * constructor body, so it is already set when the constructor reads the host string resource
	 * from it.
	 */
	private Context context = FiApplication.getInstance().getApplicationContext();

	/**
	 * Blocking private client: its methods return parsed models directly, so every method that
	 * uses it runs the request on the caller's thread.
	 */
	private IPrivateRestful priRestful;

	/**
	 * Public client, used here only for address geocoding.
	 */
	private IPublicRestful pubRestful;

	/**
	 * Merchant cache DAO obtained from `SQLiteFactory` by interface type. It backs every save,
	 * delete and lookup in this class.
	 */
	private ISQLiteMerchantDao merchantDao;

	/**
	 * Observable-returning client used by the callback-style methods.
	 */
	private RestfulApi restApis;

	public DiscoverApi() {
		// Each instance builds its own clients and DAO lookup. No state is shared between
		// instances except through the database and the singletons they use.
		priRestful = new PrivateRestful();
		pubRestful = new PublicRestful();
		merchantDao = (ISQLiteMerchantDao) SQLiteFactory.getInstance()
				.factory(ISQLiteMerchantDao.class);
		restApis = CommonUtils.createRestfulApi(context, RestfulApi.class,
				context.getResources().getString(R.string.host_release));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#insertListMerchantToDatabase(java.util
	 * .List)
	 */
	@Override
	public List<MerchantDto> insertListMerchantToDatabase(
			List<MapResponseModel> merchantModels) {
		// The caller always gets a list, never null; for null or empty input it stays empty.
		List<MerchantDto> listMerchant = new ArrayList<MerchantDto>();

		// Remove all old merchants
		if (merchantModels != null && merchantModels.size() > 0) {
			// Old rows are cleared only when the new list has entries, so an empty or null response
			// keeps the previous cache.
			deleteAllMerchants();
		} else {
			return listMerchant;
		}

		// Each model is converted, saved, then added. The save result is not checked, so the
		// returned list mirrors the input rather than what the database accepted.
		for (MapResponseModel merchantModel : merchantModels) {
			MerchantDto merchantDto = (MerchantDto) Converter.convertToEntity(
					merchantModel, MerchantDto.class, false);
			saveMerchantInfo(merchantDto);
			listMerchant.add(merchantDto);
		}
		return listMerchant;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#insertMerchantToDatabase(com.telsavan
	 * .entities.models.MapResponseModel)
	 */
	@Override
	public MerchantDto insertMerchantToDatabase(MapResponseModel mapResponseModel) {
		// Unlike the list variant this does not clear the cache, so it adds or replaces just one
		// row by key.
		MerchantDto merchantDto = (MerchantDto) Converter.convertToEntity(
				mapResponseModel, MerchantDto.class, false);
		saveMerchantInfo(merchantDto);

		return merchantDto;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#insertMerchantToDatabase(com.telsavan
	 * .entities.dto.MerchantDto)
	 */
	@Override
	public MerchantDto insertMerchantToDatabase(MerchantDto merchantDto) {
		// Overload for a DTO that is already converted; it returns the same object it was given.
		saveMerchantInfo(merchantDto);
		return merchantDto;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#getGoogleAddress(java.lang.String)
	 */
	@Override
	public GoogleAdressResponseModel getGoogleAddress(String address) {
		// The address is wrapped in a request model, and the public client's response is returned
		// as is, on the caller's thread.
		GoogleAddressRequestModel requestModel = new GoogleAddressRequestModel();
		requestModel.setAddress(address);
		GoogleAdressResponseModel responseModel = pubRestful
				.getListGoogleAdress(requestModel);
		return responseModel;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#saveMerchantInfo(com.telsavan.entities
	 * .dto.MerchantDto)
	 */
	@Override
	public boolean saveMerchantInfo(MerchantDto merchantDto) {
		// A fresh result object is prepared first so that, if `saveByKey` throws, the default
		// `isSuccess` of that object decides the return value.
		TransactionResult result = new TransactionResult();
		try {
			result = merchantDao.saveByKey(merchantDto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.isSuccess;
	}

	/**
	 * Delete all Merchant Information
	 *
	 * @return true if the delete succeeded
	 */
	private boolean deleteAllMerchants() {
		// Same pattern as `saveMerchantInfo`: an exception from `deleteAll` leaves the default
		// result to be returned.
		TransactionResult result = new TransactionResult();
		try {
			result = merchantDao.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.isSuccess;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telsavan.apis.IDiscoverApi#getFiNetworkAvailableByBSSID(java.
	 * lang.String, java.lang.String)
	 */
	@Override
	public MerchantDto getFiNetworkAvailableByBSSID(String ssid, String bssid) {
		// The result stays null when the lookup reports failure or throws. On success `values` is
		// cast to a single `MerchantDto`.
		MerchantDto result = null;
		try {
			TransactionResult resultCmd = merchantDao
					.getAvailableMerchantByBSSID(ssid, bssid);
			if (resultCmd.isSuccess)
				result = (MerchantDto) resultCmd.values;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telsavan.apis.IDiscoverApi#getMerchantsArroundLocation(com.
	 * google .android.gms.maps.model.LatLng)
	 */
	@Override
	public ArrayList<MerchantDto> getMerchantsArroundLocation(LatLng latlng) {

		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#getMerchant(java.lang.String,
	 * java.lang.String,
	 * com.telsavan.apis.IResultAck<java.util.List<MapResponseModel>, ?>)
	 */
	@Override
	public void getMerchant(String latitude, String longitude,
			IResultAck<List<MapResponseModel>, ?> result) {
		// Coordinates are passed through as strings, without parsing or validation.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("latitude", latitude);
		params.put("longitude", longitude);

		// `subscribeOn(io)` keeps the request off the main thread. `observeOn(mainThread)` makes
		// `BaseAppApi`, and so the caller's ack, run where UI can be updated.
		restApis.getListMerchant(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAppApi(result));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#getListFeatureContentByMerchant(java.
	 * lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String,
	 * com.telsavan.apis.IResultAck<java.util.List
	 * <HappeningNowResponseModel>, ?>)
	 */
	@Override
	public void getListFeatureContentByMerchant(String merchantId, String limit,
			String offset, String from, String to, String timezone,
			IResultAck<List<HappeningNowResponseModel>, ?> result) {

		// The request model only carries values into the query map. The merchant id is not put in
		// the map but passed as a separate argument to the API call.
		HappeningNowRequestModel requestModel = new HappeningNowRequestModel();
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);
		requestModel.setFrom(from);
		requestModel.setTo(to);
		requestModel.setTimezone(timezone);
		requestModel.setMerchantId(merchantId);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", requestModel.getLimit());
		params.put("from", requestModel.getFrom());
		params.put("to", requestModel.getTo());
		params.put("offset", requestModel.getOffset());
		params.put("timezone", requestModel.getTimezone());
		restApis.getListFeatureByMerchant(merchantId, params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAppApi(result));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telsavan.apis.IDiscoverApi#getListDealByMerchantId(java.lang.
	 * String, java.lang.String, java.lang.String,
	 * com.telsavan.apis.IResultAck<java.util.List<MerchantDealResponseModel>,
	 * ?>)
	 */
	@Override
	public void getListDealByMerchantId(String merchantId, String limit,
			String offset, IResultAck<List<MerchantDealResponseModel>, ?> result) {
		// Only limit and offset go into the query map; the merchant id is passed separately to the
		// API call.
		MerchantDealRequestModel requestModel = new MerchantDealRequestModel();
		requestModel.setMerchantId(merchantId);
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", requestModel.getLimit());
		params.put("offset", requestModel.getOffset());

		restApis.getListDealByMerchantId(merchantId, params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAppApi(result));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telsavan.apis.IDiscoverApi#getListFeatureContentMerchant(java.lang
	 * .String, java.lang.String, java.lang.String,
	 * com.telsavan.apis.IResultAck<java.util.List<HappeningNowResponseModel>,
	 * ?>)
	 */
	@Override
	public void getListFeatureContentMerchant(String merchantId, String limit,
			String offset, IResultAck<List<HappeningNowResponseModel>, ?> result) {
		MerchantDealRequestModel requestModel = new MerchantDealRequestModel();
		requestModel.setMerchantId(merchantId);
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);

		HashMap<String, String> params = new HashMap<String, String>();
		// A fixed `type` value is sent along with the paging values. Both the request model and
		// the map follow the same pattern as the deal listing.
		params.put("type", "1");
		params.put("limit", requestModel.getLimit());
		params.put("offset", requestModel.getOffset());
		restApis.getListFeatureContentMerchant(merchantId, params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAppApi(result));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telsavan.apis.IDiscoverApi#reportNetwork(java.lang.String,
	 * java.lang.String, com.telsavan.apis.IResultAck<java.lang.Void, ?>)
	 */
	@Override
	public void reportNetwork(String merchantId, String reportText,
			IResultAck<Void, ?> result) {
		// Both arguments go straight to the API. The ack is typed `Void`, so only completion or
		// error reaches the caller.
		restApis.reportNetwork(merchantId, reportText)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAppApi(result));
	}

	@Override
	public List<MerchantFreebieResponseModel> getListFreebieFilesByMerchantId(
			String merchantId, String limit, String offset) {
		// Blocking call: the freebie file list is fetched on the caller's thread and returned
		// without any caching.
		MerchantFreebieRequestModel requestModel = new MerchantFreebieRequestModel();
		requestModel.setMerchantId(merchantId);
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);
		List<MerchantFreebieResponseModel> responseModel = priRestful
				.getListFreebieFileByMerchantId(requestModel);
		return responseModel;
	}

	@Override
	public List<MerchantFreebieResponseModel> getListFreebiePhotosByMerchantId(
			String merchantId, String limit, String offset) {
		// Same as the file listing but routed to the photo endpoint of the private client.
		MerchantFreebieRequestModel requestModel = new MerchantFreebieRequestModel();
		requestModel.setMerchantId(merchantId);
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);
		List<MerchantFreebieResponseModel> responseModel = priRestful
				.getListFreebiePhotoByMerchantId(requestModel);
		return responseModel;
	}

	@Override
	public List<MerchantDealResponseModel> getAllDeals(String latitude,
			String longitude, String limit, String offset) {
		// Location and paging are sent together; no merchant id is set on this request.
		MerchantDealRequestModel requestModel = new MerchantDealRequestModel();
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);
		requestModel.setLongitude(longitude);
		requestModel.setLatitude(latitude);
		List<MerchantDealResponseModel> responseModel = priRestful
				.getAllDeals(requestModel);
		return responseModel;
	}

	@Override
	public List<AdResponseModel> getStaticAd(String merchantId) {
		List<AdResponseModel> responseModel = priRestful
				.getStatidAd(merchantId);
		return responseModel;
	}

	@Override
	public IfThenFiResponseModel requestIfThenFi(String latitude,
			String longitude, String radius) {
		IfThenFiRequestModel requestModel = new IfThenFiRequestModel();
		requestModel.setLatitude(latitude);
		requestModel.setLongitude(longitude);
		requestModel.setRadius(radius);
		IfThenFiResponseModel responseModel = priRestful
				.requestIfThenFi(requestModel);
		return responseModel;
	}

	@Override
	public MapResponseModel getMerchantByBssid(String bssid, String wifiName) {
		// Server lookup by BSSID and Wi-Fi name. `checkWifiConnectedFromBssid` relies on it to
		// decide whether the connected network belongs to an enabled merchant.
		CheckMerchantInUseRequestModel model = new CheckMerchantInUseRequestModel();
		model.setBssid(bssid);
		model.setWifiName(wifiName);

		return priRestful.getMerchantByBssId(model);
	}

	@Override
	public MapResponseModel getMerchantByMerchantId(String merchantId) {
		return priRestful.getMerchantByMerchantId(merchantId);
	}

	@Override
	public FollowResponseModel followMerchant(String merchantId, boolean isFollow) {
		// Following returns the server's model. Unfollowing returns only a boolean, so on success
		// a model holding just the merchant id is built. A failed unfollow yields null.
		FollowResponseModel model = null;

		if (isFollow) {
			model = priRestful.followMerchant(merchantId);
		} else {
			if (priRestful.unFollowMerchant(merchantId)) {
				model = new FollowResponseModel();
				model.setMerchantID(merchantId);
			}
		}

		return model;
	}

	@Override
	public List<UserModel> getListUserConnectedToMerchant(String merchantId) {
		return priRestful.getListUserConnectedToMerchant(merchantId);
	}

	@Override
	public boolean useMerchantDeal(String merchantId, String dealId) {
		return priRestful.merchantUseDeal(merchantId, dealId);
	}

	@Override
	public List<HappeningNowResponseModel> getListFeatureContentFollowing(
			String limit, String offset, String from, String to, String timezone) {
		// The following feed and the nearby feed share `getListFeatureGlobal` and differ only in
		// which fields are filled. Here the follow flag and time window are set and location
		// fields are empty strings.
		HappeningNowRequestModel requestModel = new HappeningNowRequestModel();
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);
		requestModel.setFrom(from);
		requestModel.setTo(to);
		requestModel.setTimezone(timezone);
		requestModel.setIsFollow("true");
		requestModel.setLatitude("");
		requestModel.setLongitude("");
		requestModel.setRadius("");
		List<HappeningNowResponseModel> responseModel = priRestful
				.getListFeatureGlobal(requestModel);
		return responseModel;
	}

	@Override
	public List<HappeningNowResponseModel> getListFeatureContentNearBy(
			String latitude, String longitude, String limit, String offset) {
		HappeningNowRequestModel requestModel = new HappeningNowRequestModel();
		requestModel.setLimit(limit);
		requestModel.setOffset(offset);
		requestModel.setLatitude(latitude);
		requestModel.setLongitude(longitude);
		// The nearby feed sends a fixed radius with the coordinates and leaves the time window,
		// timezone and follow flag empty.
		requestModel.setRadius("2");
		requestModel.setFrom("");
		requestModel.setTo("");
		requestModel.setTimezone("");
		requestModel.setIsFollow("");
		List<HappeningNowResponseModel> responseModel = priRestful
				.getListFeatureGlobal(requestModel);
		return responseModel;
	}

	@Override
	public MerchantDealResponseModel getDealDetail(String merchantId,
			String dealId) {
		return priRestful.getDealDetail(merchantId, dealId);
	}

	@Override
	public List<MerchantDto> getListMerchantDtoArroundLocation(double latitude,
			double longitude) {
		// Null on DAO failure or exception; on success `values` is cast unchecked to a list of
		// DTOs.
		List<MerchantDto> result = null;
		try {
			TransactionResult resultCmd = merchantDao
					.getListMerchantArroundLocation(latitude, longitude);
			if (resultCmd.isSuccess)
				result = (List<MerchantDto>) resultCmd.values;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public MerchantDto getConnectedMerchant(String bssid,
			Map<Marker, MerchantDto> merchantsOnMaps) {
		// A null or empty map yields null without reading the current SSID.
		if (merchantsOnMaps == null || merchantsOnMaps.isEmpty()) {
			return null;
		}

		// The first entry whose hotspot matches the BSSID together with the current SSID wins. The
		// SSID is re-read for each entry, and which match comes first depends on the map's
		// iteration order.
		Iterator<?> it = merchantsOnMaps.entrySet().iterator();

		Map.Entry pairs;

		while (it.hasNext()) {
			pairs = (Map.Entry) it.next();
			if (CommonUtils.compareBSSID(
					((MerchantDto) pairs.getValue()).getHotSpot(), bssid,
					WifiConnection.getCurrentConnectedWifiSSID(FiApplication
							.getInstance().getApplicationContext()))) {
				return merchantsOnMaps.get(pairs.getKey());

			}
		}
		return null;
	}

	@Override
	public MerchantDto getMerchantOnMapById(String merchantId,
			Map<Marker, MerchantDto> merchantsOnMap) {
		// This method has no null check on the map, unlike `getConnectedMerchant`. The id
		// comparison ignores case, so "Ab12" matches "aB12"; a null `merchantId` argument never
		// matches.
		Iterator<?> it = merchantsOnMap.entrySet().iterator();
		Map.Entry pairs;
		while (it.hasNext()) {
			pairs = (Map.Entry) it.next();
			if (((MerchantDto) pairs.getValue()).getMerchantId()
					.equalsIgnoreCase(merchantId)) {
				return merchantsOnMap.get(pairs.getKey());
			}
		}
		return null;
	}

	@Override
	public void refreshConnectPeople(MerchantDto mMerchant, Intent intent) {

		try {
			// Intents without the `IS_CONNECT` extra are ignored. A missing extras bundle throws,
			// and the exception is swallowed by the catch below. Only the passed DTO is changed in
			// place.
			if (intent.getExtras().containsKey("IS_CONNECT")) {
				// Receiver is connect button is pressed
				if (intent.getExtras().getBoolean("IS_CONNECT", false)) {
					// A missing BSSID extra defaults to an empty string before the hotspot
					// comparison.
					String bssid = intent.getExtras().getString("WIFI_CONNECT",
							"");
					if (mMerchant != null
							&& CommonUtils
									.compareBSSID(
											mMerchant.getHotSpot(),
											bssid,
											WifiConnection
													.getCurrentConnectedWifiSSID(FiApplication
															.getInstance()
															.getApplicationContext()))) {
						if (mMerchant.getMarkerMode() != MapConstant.MARKER_MODE_CONNECT) {
							// reload marker as connected
							mMerchant.setMarkerMode(MapConstant.MARKER_MODE_CONNECT);
						}
					}
				} else {
					// On disconnect the count and marker change only if the merchant was shown as
					// connected. The count is floored at zero, e.g. 3 becomes 2 but 0 stays 0.
					// Connecting, by contrast, does not raise the count.
					String bssid = intent.getExtras().getString("WIFI_CONNECT",
							"");
					if (mMerchant != null
							&& CommonUtils
									.compareBSSID(
											mMerchant.getHotSpot(),
											bssid,
											WifiConnection
													.getCurrentConnectedWifiSSID(FiApplication
															.getInstance()
															.getApplicationContext()))) {
						if (mMerchant.getMarkerMode() == MapConstant.MARKER_MODE_CONNECT) {
							// Remove one connected peole
							if (mMerchant.getConnectPeople() > 0) {
								mMerchant.setConnectPeople(mMerchant
										.getConnectPeople() - 1);
							}

							// reload marker
							mMerchant.setMarkerMode(MapConstant.MARKER_MODE_NORMAL);
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionConnectWifi(Context context, MerchantDto mMerchant) {
		try {
			// The Wi-Fi service comes from the context argument, not from the class field.
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);


			// The hotspot security value may be a numeric code, used directly, or a text label
			// matched below.
			String hotSpotSecurity = mMerchant.getHotSpot().getSecurity();

			int security;

			// TextUtils.isDigitsOnly returns true for an empty string, so an empty value is kept
			// from parseInt and taken as an open network (3) below.
			if(!TextUtils.isEmpty(hotSpotSecurity) && TextUtils.isDigitsOnly(hotSpotSecurity)){
				// A digits-only value too large for an int makes `parseInt` throw. The catch below
				// absorbs it and no connection is attempted.
				security = Integer.parseInt(mMerchant.getHotSpot().getSecurity());
			}else{

				// "WEP" is tested before "WPA", so a label containing both resolves to WEP.
				// "WPA2-PSK" gives WPA/WPA2, and a label such as "NONE" falls through to open.
				if(hotSpotSecurity.contains("WEP")){
					security = WifiConfig.SECURITY_WEP;
				}else
					if(hotSpotSecurity.contains("WPA")){
						security = WifiConfig.SECURITY_WPA_WPA2;
					}else{
						security = WifiConfig.SECURITY_OPEN;
					}
			}

			// Connecting to Wifi
			WifiConnection.connectToWifi(wifiManager, mMerchant.getHotSpot()
					.getName(), mMerchant.getHotSpot().getPassword(), security, context,
					false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public Marker getSelectedMarkerByCompareInMapData(
			Marker selectMarker, Map<Marker, MerchantDto> merchantsOnMap) {
		if (merchantsOnMap != null) {
			// Markers are matched by position equality rather than by identity. The key stored in
			// the map is returned, so the caller gets the map's own instance for a marker at the
			// same coordinates.
			Iterator<Map.Entry<Marker, MerchantDto>> it = merchantsOnMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Marker, MerchantDto> pairs = it
						.next();
				// The `instanceof` test also skips entries whose key is null.
				if (pairs != null && pairs.getKey() instanceof Marker) {
					Marker key = pairs.getKey();
					if (selectMarker.getPosition().equals(key.getPosition())) {
						return key;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void closeAllInfoWindow(
			Map<Marker, MerchantDto> merchantsOnMap) {

		if (merchantsOnMap != null) {
			// Every marker in the map whose info window is showing has it hidden, leaving the map
			// with no open windows.
			Iterator<Map.Entry<Marker, MerchantDto>> it = merchantsOnMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Marker, MerchantDto> pairs = it
						.next();
				if (pairs != null && pairs.getKey() instanceof Marker) {
					Marker marker = pairs.getKey();
					if (marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					}
				}
			}
		}
	}

	@Override
	public List<MapResponseModel> searchMerchant(String searchKey) {
		return priRestful.searchMerchant(searchKey);
	}

	@Override
	public boolean deleteMerchantInDatabaseById(String merchantId) {
		// Unlike the private helpers there is no try/catch here, so DAO exceptions propagate to
		// the caller.
		TransactionResult result = merchantDao.deleteMerchantById(merchantId);
		return result.isSuccess;
	}

	@Override
	public boolean deleteAllMerchant() {
		// Public counterpart of `deleteAllMerchants`; it lets exceptions propagate instead of
		// printing them.
		TransactionResult result = merchantDao.deleteAll();
		return result.isSuccess;
	}

	@Override
	public MerchantDto checkWifiConnectedFromBssid() {
		// Makes private REST calls for the merchant and the token on the caller's thread, besides
		// reading Wi-Fi state.
		WifiManager wifiManager = (WifiManager) FiApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connManager = (ConnectivityManager) FiApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean connectWebsocket = false;
		MerchantDto mMerchant = null;
		String merchantId = "";
		String bssid = wifiManager.getConnectionInfo().getBSSID();
		String ssid = wifiManager.getConnectionInfo().getSSID();
		// Without a BSSID or a connected Wi-Fi network the cache is left untouched and null is
		// returned.
		if (!TextUtils.isEmpty(bssid) && mWifi.isConnected()) {
			// Check to database to get merchant
			mMerchant = getFiNetworkAvailableByBSSID(ssid, bssid);

			// Check merchantId in server to get available Merchant
			MapResponseModel mapModel = getMerchantByBssid(bssid,
					wifiManager.getConnectionInfo().getSSID());
			// A server answer counts only when it has a merchant id and `enable` equals 1.
			// Otherwise the cached merchant, if any, is deleted.
			if (mapModel != null && mapModel.getMerchantId() != null
					&& mapModel.getEnable() == 1) {

				// Merchant id correct
				mapModel.getHotspot().setBssid(bssid);
				mMerchant = insertMerchantToDatabase(mapModel);
				merchantId = mapModel.getMerchantId();
				connectWebsocket = true;

			} else if (mMerchant != null) {
				// MerchantId in server not found, To delete this merchant in
				// local database

				deleteMerchantInDatabaseById(mMerchant.getMerchantId());
				mMerchant = null;

			}

			if (mMerchant != null) {
				merchantId = mMerchant.getMerchantId();
				connectWebsocket = true;
			}
			if (connectWebsocket) {
				// Active websocket
				ITokenApi tokenApi = new TokenApi();
				String tokenValue = tokenApi
						.getTokenByUser(
								FiSharedPreference.userIdPrimary(FiApplication
										.getInstance()
										.getApplicationContext()))
						.getToken();
				if (!TextUtils.isEmpty(tokenValue)) {
					WebSocketConnection.getInstance().connectToServer(
							merchantId,
							wifiManager.getConnectionInfo().getBSSID(),
							tokenValue, true);
				}
			}
		}
		// The returned merchant is null whenever no enabled server match was found.
		return mMerchant;
	}

}
