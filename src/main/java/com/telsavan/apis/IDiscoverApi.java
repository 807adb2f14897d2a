package com.telsavan.apis;

import android.content.Context;
import android.content.Intent;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.AdResponseModel;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.IfThenFiResponseModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.apis.IBaseApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Covers map merchants, remote merchant content and the locally stored merchant table.
 */
public interface IDiscoverApi extends IBaseApi {
	ArrayList<MerchantDto> getMerchantsArroundLocation(LatLng latLng);
	/**
	 * Map markers are the keys, so a lookup by merchant id must scan the values.
	 */
	void closeAllInfoWindow(Map<Marker, MerchantDto> merchant_map);

	MerchantDto getFiNetworkAvailableByBSSID(String macAddress, String name);
	MerchantDto getMerchantOnMapById(String id,  Map<Marker, MerchantDto> merchant_map);
	FollowResponseModel followMerchant(String token, boolean follow) ;
	
	/**
	 * Returns a Marker matched against the map's keys rather than the marker passed in.
	 */
	Marker getSelectedMarkerByCompareInMapData(Marker marker, Map<Marker, MerchantDto> merchant_map);
	MerchantDto getConnectedMerchant(String macAddress, Map<Marker, MerchantDto> merchants);
	/**
	 * Overloaded for the response model and for the DTO; both return the DTO.
	 */
	MerchantDto insertMerchantToDatabase(MapResponseModel merchant);
	
	/**
	 * Asynchronous lookup by BSSID and network name; results and errors arrive through ack.
	 */
	void getMerchant(String wifi_macAddress, String name, IResultAck<List<MapResponseModel>, ?> ack) ;
	
	List<MapResponseModel> searchMerchant(String keyword);

	/**
	 * Synchronous lookup, also taking both BSSID and SSID.
	 */
	MapResponseModel getMerchantByBssid(String bssid, String ssid);

	List<MerchantFreebieResponseModel> getListFreebiePhotosByMerchantId(String token, String merchantId, String page);

	List<MerchantFreebieResponseModel> getListFreebieFilesByMerchantId(String token, String merchantId, String page);
	
	/**
	 * Coordinates and page number are passed as strings.
	 */
	List<HappeningNowResponseModel> getListFeatureContentNearBy(String token,final String latitude, final String lontitude, final String page);
	
	MerchantDealResponseModel getDealDetail(String token, String id);
	List<MerchantDealResponseModel> getAllDeals(String token, String bssid, String phaho, String page);

	List<UserModel> getListUserConnectedToMerchant(String merchantId);


	/**
	 * Asynchronous; the list arrives through ack.
	 */
	void getListFeatureContentMerchant(String token, final String merchantId, final String page, IResultAck<List<HappeningNowResponseModel>, ?> ack);

	void getListFeatureContentByMerchant(String token,final String merchantId, final String userId, final String phao, final String pageSize, final String page_delete, IResultAck<List<HappeningNowResponseModel>, ?> ack);

	MapResponseModel getMerchantByMerchantId(String merchant);
	
	void getListDealByMerchantId(String bssid, String phao, String page, IResultAck<List<MerchantDealResponseModel>, ?> ack);

	void actionConnectWifi(Context c, MerchantDto connectedMerchant);

	boolean useMerchantDeal(String token, String dealId);


	/**
	 * Latitude and longitude travel together in one string.
	 */
	GoogleAdressResponseModel getGoogleAddress(String latLon);
	
	List<AdResponseModel> getStaticAd(String token);

	MerchantDto checkWifiConnectedFromBssid();

	void refreshConnectPeople(MerchantDto connectedMerchant, Intent messageData);

	/**
	 * DTO overload of insertMerchantToDatabase above.
	 */
	MerchantDto insertMerchantToDatabase(MerchantDto merchant);

	boolean deleteMerchantInDatabaseById(String merchantId);

	boolean deleteAllMerchant();

	boolean saveMerchantInfo(MerchantDto merchant);

	IfThenFiResponseModel requestIfThenFi(String token, String range, String wifi);

	List<HappeningNowResponseModel> getListFeatureContentFollowing(String token, String phao, String sort_column, String sort_order, String page);

	List<MerchantDto> insertListMerchantToDatabase(List<MapResponseModel> arr);

	/**
	 * The result type is Void, so only the error argument carries information.
	 */
	void reportNetwork(String token, String reason, IResultAck<Void, ?> ack);

	/**
	 * Takes raw coordinates and returns a List, unlike the LatLng version above.
	 */
	List<MerchantDto> getListMerchantDtoArroundLocation(double lat, double lon);
}
