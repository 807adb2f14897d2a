/*
 * Declares the map screen's controller. It fetches merchants, deals and nearby wifi matches around
 * a latitude and longitude, geocodes typed addresses, tracks the current location and follows or
 * unfollows merchants. Several methods take or return a Map from map Marker to MerchantDto, which
 * ties each pin on the GoogleMap to its merchant data. Lookup methods search that map by merchant
 * id, BSSID or marker. Codes 1 to 35 are grouped mostly into request, success and failure triples,
 * with some single codes for UI events.
 */
package com.telsavan.controller;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.view.View;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.controller.IBaseController;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IGoogleMapFragmentController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int MERCHANT = 2;
    public static final int MERCHANT_SUCCESS = 3;
    public static final int MERCHANT_FAIL = 4;

    public static final int VALIDATE = 5;
    public static final int VALIDATE_SUCCESS = 6;
    public static final int VALIDATE_FAILT = 7;

    public static final int GOOGLE_ADDRESS = 8;
    public static final int GOOGLE_ADDRESS_SUCCESS = 9;
    /**
     * The address group has five codes instead of three, covering success, selection, no result
     * and closing the list.
     */
    public static final int GOOGLE_ADDRESS_SELECTED = 10;
    public static final int GOOGLE_ADDRESS_NOT_FOUND = 11;
    public static final int GOOGLE_ADDRESS_CLOSE_LIST = 12;

    /**
     * Codes 13 to 15 are single codes with no success or failure partner.
     */
    public static final int START_LOCATION_MANAGER = 13;
    public static final int MOVE_TO_CURRENT_LOCATION = 14;
    public static final int PERFORM_GPS_CLICK = 15;

    public static final int ALL_DEALS = 16;
    public static final int ALL_DEALS_SUCCESS = 17;
    public static final int ALL_DEALS_FAIL = 18;

    public static final int IF_THEN_FI = 19;
    public static final int IF_THEN_FI_SUCCESS = 20;
    public static final int IF_THEN_FI_FAIL = 21;

    public static final int ON_ITEM_CLICKED = 22;

    public static final int TRYING_TO_GET_CURRENT_LOCATION = 23;
    public static final int TRYING_TO_GET_CURRENT_LOCATION_SUCCESS = 24;

    public static final int REFRESH_MERCHANTS_ON_MAPS = 25;

    public static final int FOLLOW_MERCHANT = 26;
    public static final int FOLLOW_MERCHANT_SUCCESS = 27;
    public static final int FOLLOW_MERCHANT_FAIL = 28;

    public static final int UNFOLLOW_MERCHANT = 29;
    public static final int UNFOLLOW_MERCHANT_SUCCESS = 30;
    public static final int UNFOLLOW_MERCHANT_FAIL = 31;

    public static final int REFRESH_CONNECT_PEOPLE = 32;

    public static final int SEARCH_MERCHANT = 33;
    public static final int SEARCH_MERCHANT_SUCCESS = 34;
    public static final int SEARCH_MERCHANT_FAIL = 35;

    /**
     * Coordinates are passed as strings, as are limit, offset and radius in the calls below.
     */
    public abstract void getMerchants(String latitude, String longitude);

    public abstract void getGoogleLocationByAdress(String key);

    public abstract void showListGoogleAddress(GoogleAdressResponseModel googleAdressResponseModel);

    public abstract void startRequestService(Context context);

    public abstract void getAllDeals(String latitude, String longitude, String limit, String offset);

    public abstract void requestIfThenFi(String latitude, String longitude, String radius);

    public abstract void actionConnectWifi(Context context, MerchantDto merchantDto);

    public abstract void startTryGetCurrentLocation(GoogleMap googleMap);

    public abstract Location getCurrentLocation();

    public abstract boolean isLoadingMerchant();

    /**
     * Takes the GoogleMap and the merchants and returns a Marker-to-MerchantDto map, the type that
     * the lookup methods and closeAllInfoWindow below accept.
     */
    public abstract Map<Marker, MerchantDto> addListMarkerToMap(GoogleMap googleMap, Collection<MerchantDto> listMerchantProfileDto);

    public abstract void refreshConnectPeople(MerchantDto connectedMerchant, Intent intent);

    public abstract void followMerchant(String merchantId, boolean isFollow);

    public abstract MerchantDto getMerchantOnMapById(String merchantId, Map<Marker, MerchantDto> mapMerchant);

    /**
     * Searches the marker map by a BSSID string rather than by a merchant id.
     */
    public abstract MerchantDto getConnectedMerchant(String bssid, Map<Marker, MerchantDto> mapMerchant);

    public abstract Marker getSelectedMarkerByCompareInMapData(Marker selectedMarker, Map<Marker, MerchantDto> mapMerchant);

    /**
     * Returns an int zoom level from a View, the merchants shown and the user's LatLng.
     */
    public abstract int getZoomLevelByView(View view, List<MerchantDto> listMapData, LatLng myPlaceLatLng);

    public abstract void startMerchantDetail(String fromActivity, MerchantDto connectedMerchant);

    public abstract void setParams(GoogleMap googleMap);

    public abstract void closeAllInfoWindow(Map<Marker, MerchantDto> mapMarketMerchant);

    /**
     * Takes the fragment itself plus the connected wifi name and a list of ScanResult from a wifi
     * scan.
     */
    public abstract void checkMerchantsInRange(GoogleMapFragment googleMapFragment, String wifiConnected, List<ScanResult> wifiScanResults, Map<Marker, MerchantDto> mapMarketMerchant);

    public abstract void searchMerchant(String searchKey);

    /**
     * Takes a whole MerchantDto rather than an id.
     */
    public abstract void updateMerchantInstance(MerchantDto merchantDto);
}
