/*
 * Declares the merchant and Wi-Fi discovery surface: map lookups keyed by Marker, nearby and
 * keyword searches, feature content, deals and freebies, follow and report actions, and storing
 * merchants in the local database. Some calls return results directly, while others deliver them
 * later through an IResultAck callback. The map helpers receive the caller's Marker-to-MerchantDto
 * map as an argument.
 */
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

public interface IDiscoverApi extends IBaseApi {
	/**
	 * Takes a LatLng and returns an ArrayList, whereas getListMerchantDtoArroundLocation takes raw
	 * latitude and longitude doubles.
	 */
	ArrayList<MerchantDto> getMerchantsArroundLocation(LatLng latLng);
	void closeAllInfoWindow(Map<Marker, MerchantDto> merchant_map);

	/**
	 * Needs both the network name and the access point's hardware address.
	 */
	MerchantDto getFiNetworkAvailableByBSSID(String ssid, String bssid);
	MerchantDto getMerchantOnMapById(String id,  Map<Marker, MerchantDto> merchant_map);
	/**
	 * isFollow selects following or unfollowing the merchant.
	 */
	FollowResponseModel followMerchant(String merchantId, boolean isFollow) ;
	
	Marker getSelectedMarkerByCompareInMapData(Marker marker, Map<Marker, MerchantDto> merchant_map);
	MerchantDto getConnectedMerchant(String macAddress, Map<Marker, MerchantDto> merchants);
	/**
	 * This overload takes the server response model; another takes a MerchantDto, and both return
	 * a MerchantDto.
	 */
	MerchantDto insertMerchantToDatabase(MapResponseModel merchant);
	
	/**
	 * Asynchronous lookup by latitude and longitude; results and errors arrive through ack.
	 */
	void getMerchant(String latitude, String longitude, IResultAck<List<MapResponseModel>, ?> ack) ;
	
	/**
	 * Returns its result directly, unlike getMerchant, which answers through an ack.
	 */
	List<MapResponseModel> searchMerchant(String keyword);

	MapResponseModel getMerchantByBssid(String bssid, String ssid);

	/**
	 * Paging is passed as limit and offset strings, as in the files call below.
	 */
	List<MerchantFreebieResponseModel> getListFreebiePhotosByMerchantId(String merchantId, String limit, String offset);

	List<MerchantFreebieResponseModel> getListFreebieFilesByMerchantId(String merchantId, String limit, String offset);
	
	/**
	 * Coordinates and paging are passed as strings.
	 */
	List<HappeningNowResponseModel> getListFeatureContentNearBy(String latitude, final String longitude, final String limit, final String offset);
	
	MerchantDealResponseModel getDealDetail(String merchantId, String dealId);
	/**
	 * Takes coordinates and paging as strings and is not tied to one merchant.
	 */
	List<MerchantDealResponseModel> getAllDeals(String latitude, String longitude, String limit, String offset);

	List<UserModel> getListUserConnectedToMerchant(String merchantId);


	void getListFeatureContentMerchant(String merchantId, final String limit, final String offset, IResultAck<List<HappeningNowResponseModel>, ?> ack);

	/**
	 * Same as the merchant feature-content call, plus a time window and a timezone.
	 */
	void getListFeatureContentByMerchant(String merchantId, final String limit, final String offset, final String from, final String to, final String timezone, IResultAck<List<HappeningNowResponseModel>, ?> ack);

	MapResponseModel getMerchantByMerchantId(String merchantId);
	
	void getListDealByMerchantId(String merchantId, String limit, String offset, IResultAck<List<MerchantDealResponseModel>, ?> ack);

	/**
	 * Needs an Android Context along with the merchant to connect to.
	 */
	void actionConnectWifi(Context c, MerchantDto connectedMerchant);

	/**
	 * Returns a boolean for the deal use.
	 */
	boolean useMerchantDeal(String merchantId, String dealId);


	/**
	 * The address to look up travels in one string.
	 */
	GoogleAdressResponseModel getGoogleAddress(String address);
	
	List<AdResponseModel> getStaticAd(String merchantId);

	/**
	 * Takes no arguments, unlike getConnectedMerchant, which needs a MAC address and a map.
	 */
	MerchantDto checkWifiConnectedFromBssid();

	/**
	 * Takes an Intent carrying message data along with the connected merchant.
	 */
	void refreshConnectPeople(MerchantDto connectedMerchant, Intent messageData);

	MerchantDto insertMerchantToDatabase(MerchantDto merchant);

	boolean deleteMerchantInDatabaseById(String merchantId);

	boolean deleteAllMerchant();

	boolean saveMerchantInfo(MerchantDto merchant);

	/**
	 * The search radius is passed as a string, like the coordinates.
	 */
	IfThenFiResponseModel requestIfThenFi(String latitude, String longitude, String radius);

	List<HappeningNowResponseModel> getListFeatureContentFollowing(String limit, String offset, String from, String to, String timezone);

	/**
	 * Bulk form of the single insert: takes server models and returns DTOs.
	 */
	List<MerchantDto> insertListMerchantToDatabase(List<MapResponseModel> arr);

	/**
	 * The ack is typed Void, so only the error argument can carry information.
	 */
	void reportNetwork(String merchantId, String reportText, IResultAck<Void, ?> ack);

	List<MerchantDto> getListMerchantDtoArroundLocation(double lat, double lon);
}
