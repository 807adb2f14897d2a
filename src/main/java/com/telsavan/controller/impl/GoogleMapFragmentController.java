/*
 * Acts as the go-between for the map fragment and the discovery API. handleMessage takes a
 * numbered request with its arguments packed in an Object, usually an Object[], and the process
 * helpers unpack it and call the matching public method. That method either uses the API's
 * callback or queues an ITask on the shared QueueManager, then reports the outcome through
 * notifyMessage with a success or fail code. Calls share the loading flag that guards merchant
 * fetches, the LocationManager from initApis and the last location fix. Map helpers pair markers
 * with merchants, recolour them by Wi-Fi match and fit a zoom level.
 */
package com.telsavan.controller.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.HotSpotModel;
import com.telsavan.entities.models.IfThenFiResponseModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.telsavan.operation.MarkerOnMaps;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.RequestServiceActivity;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.converter.Converter;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results reach listeners only through notifyMessage from MyBaseController, so every request
 * method here answers asynchronously by message code rather than by return value.
 */
public class GoogleMapFragmentController extends MyBaseController implements IGoogleMapFragmentController {

    // <editor-fold defaultstate="collapsed" desc="private field">
    private Context context;
    /**
     * True while a getMerchants request is in flight, so extra calls made meanwhile are dropped,
     * not queued; the API callback clears it, and isLoadingMerchant exposes it to callers.
     */
    private boolean isLoadingMerchant = false;
    private IDiscoverApi discoverApi;
    private LocationManager locManager;
    /**
     * Stays null until the network provider has a last known fix or the listener fires;
     * getCurrentLocation hands it out as is, so callers must handle null.
     */
    private Location myLocation;
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public GoogleMapFragmentController(Context context) {
        super(context);
        this.context = context;
        // Must run after the context field is set, because initApis reads it to get the
        // LocationManager; in the other order locManager would stay null.
        initApis();
    }

    public GoogleMapFragmentController() {
        // The application context is not an Activity, so the paths that cast context to Activity
        // (the permission request and getZoomLevelByView) need a controller built with an Activity
        // through the other constructor.
        this(FiApplication.getInstance().getApplicationContext());
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private action">
    // Takes a single location fix, then stops listening
    private LocationListener locListener = new LocationListener() {
        public void onLocationChanged(Location loc) {
            myLocation = loc;
            if (locManager != null) {
                // Because the listener unregisters itself, later movement does not update
                // myLocation until START_LOCATION_MANAGER is handled again.
                locManager.removeUpdates(this);
            }
        }

        public void onProviderDisabled(String provider) {

        }

        public void onProviderEnabled(String provider) {

        }

        /* This is called when the provider status alters */
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="public action">
    @Override
    public void initApis() {
        discoverApi = new DiscoverApi();
        // With a null context locManager stays null, which is why the listener checks it before
        // unregistering.
        if (context != null) {
            locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public boolean handleMessage(int what, Object data) {

        // While offline, every message is rejected: a toast is shown and message 1 is sent
        // instead, so no request below runs without a connection. The toast is posted to the UI
        // thread because Toast needs a Looper thread.
        if (!CommonUtils.checkInternetIsConnected(context)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                }
            });
            notifyMessage(NO_INTERNET, 0, 0, null);
            return false;
        }

        // Some codes are only echoed back to listeners (closing the address list, the GPS click
        // with its data, refreshing connected people) so UI events pass through the controller;
        // the rest unpack data and start work, and unknown codes are ignored.
        switch (what) {
            case MERCHANT:
                processGetMerchant(data);
                break;
            case GOOGLE_ADDRESS:
                processGetGoogleLocationByAdress(data);
                break;
            case GOOGLE_ADDRESS_CLOSE_LIST:
                notifyMessage(GOOGLE_ADDRESS_CLOSE_LIST, 0, 0, null);
                break;
            case START_LOCATION_MANAGER:
                processSetupLocationManager();
                break;
            case PERFORM_GPS_CLICK:
                notifyMessage(what, 0, 0, data);
                break;
            case ALL_DEALS:
                processGetAllDeals(data);
                break;
            case IF_THEN_FI:
                processIfThenFi(data);
                break;
            case ON_ITEM_CLICKED:
                processWhenItemClicked(data);
                break;
            case FOLLOW_MERCHANT:
                processFollowMerchant(data);
                break;
            case UNFOLLOW_MERCHANT:
                processUnFollowMerchant(data);
                break;
            case REFRESH_CONNECT_PEOPLE:
                notifyMessage(REFRESH_CONNECT_PEOPLE, 0, 0, null);
                break;
            case SEARCH_MERCHANT:
                processSearchMerchant(data);
                break;
            default:
                break;
        }
        // The result is false whether or not the code was handled, so callers cannot use it to
        // detect a handled message.
        return false;
    }

    @Override
    public void setParams(GoogleMap gmap) {

    }

    @Override
    public Location getCurrentLocation() {
        return myLocation;
    }

    @Override
    public void getMerchants(final String latitude, final String longitude) {
        // Check and set happen in one step on the caller's thread, and the flag is cleared only
        // inside the callback, so one request per location refresh reaches the API.
        if (!isLoadingMerchant) {
            isLoadingMerchant = true;
            discoverApi.getMerchant(latitude, longitude, new IResultAck() {

                @Override
                public void onResult(Object result, BaseErrorModel error) {
                    // The cast runs before the error check, so on error this may hold null and is
                    // only read in the success branch.
                    List returnModel = (List) result;

                    if (error != null) {
                        BaseFiModel errorData = error.getData();
                        handleRestfulError(errorData);
                        // Fall back to merchants stored in the database
                        List<MerchantDto> listMerchant = discoverApi.getListMerchantDtoArroundLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        if (listMerchant != null && listMerchant.size() > 0) {
                            notifyMessage(MERCHANT_SUCCESS, 0, 0, listMerchant);
                        } else {
                            notifyMessage(MERCHANT_FAIL, 0, 0, null);
                        }

                    } else {
                        // A null result with no error sends neither success nor fail; only the
                        // flag is cleared below.
                        if (returnModel != null) {
                            if (returnModel.size() > 0) {
                                // A non-empty server list is saved first, and listeners get the
                                // DTOs returned by the insert, not the raw response models.
                                List<MerchantDto> listMerchant = discoverApi.insertListMerchantToDatabase(returnModel);
                                notifyMessage(MERCHANT_SUCCESS, 0, 0, listMerchant);
                            } else {
                                //..Check database again
                                List<MerchantDto> listMerchant = discoverApi.getListMerchantDtoArroundLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                if (listMerchant != null && listMerchant.size() > 0) {
                                    notifyMessage(MERCHANT_SUCCESS, 0, 0, listMerchant);
                                } else {
                                    notifyMessage(MERCHANT_FAIL, 0, 0, null);
                                }

                            }
                        }
                    }
                    // Cleared on every path through the callback, so the next getMerchants call
                    // can run.
                    isLoadingMerchant = false;
                }
            });
        }

    }

    @Override
    public void getGoogleLocationByAdress(final String address) {
        // A null response and an empty address list both count as not found; SUCCESS is sent only
        // when at least one address exists, which showListGoogleAddress relies on.
        ITask task = new ITask() {
            @Override
            public void action() {
                GoogleAdressResponseModel responseModel = discoverApi.getGoogleAddress(address);
                if (responseModel != null && responseModel.getListGoogleAdress() != null && responseModel.getListGoogleAdress().size() > 0) {
                    notifyMessage(GOOGLE_ADDRESS_SUCCESS, 0, 0, responseModel);
                } else {
                    notifyMessage(GOOGLE_ADDRESS_NOT_FOUND, 0, 0, null);
                }
            }
        };
        QueueManager.getInstance().addTask(task, true);
    }

    @Override
    public void getAllDeals(final String latitude, final String longitude, final String limit, final String offset) {

        ITask task = new ITask() {
            @Override
            public void action() {
                List<MerchantDealResponseModel> responseModel = discoverApi.getAllDeals(latitude, longitude, limit, offset);

                if (responseModel != null && responseModel.size() > 0) {
                    notifyMessage(ALL_DEALS_SUCCESS, 0, 0, responseModel);
                } else {
                    notifyMessage(ALL_DEALS_FAIL, 0, 0, null);
                }
            }
        };
        QueueManager.getInstance().addTask(task, true);
    }

    @Override
    public void requestIfThenFi(final String latitude, final String longitude, final String radius) {

        ITask task = new ITask() {
            @Override
            public void action() {

                IfThenFiResponseModel responseModel = discoverApi.requestIfThenFi(latitude, longitude, radius);

                // Success needs a non-empty request id; FAIL still carries whatever model came
                // back, possibly null, so listeners can inspect it.
                if (responseModel != null && !TextUtils.isEmpty(responseModel.getRequestId())) {
                    notifyMessage(IF_THEN_FI_SUCCESS, 0, 0, responseModel);
                } else {
                    notifyMessage(IF_THEN_FI_FAIL, 0, 0, responseModel);
                }
            }
        };
        QueueManager.getInstance().addTask(task);
    }

    @Override
    public void followMerchant(final String merchantId, final boolean isFollow) {

        ITask task = new ITask() {
            @Override
            public void action() {
                // The two branches judge success differently: following needs getEnable() equal to
                // 1, unfollowing only needs a non-null response; follow FAIL passes the response,
                // unfollow FAIL passes null.
                if (isFollow) {
                    FollowResponseModel response = discoverApi.followMerchant(merchantId, isFollow);

                    if (response != null && response.getEnable() == 1) {
                        notifyMessage(FOLLOW_MERCHANT_SUCCESS, 0, 0, response);
                    } else {
                        notifyMessage(FOLLOW_MERCHANT_FAIL, 0, 0, response);
                    }
                } else {
                    FollowResponseModel response = discoverApi.followMerchant(merchantId, isFollow);

                    if (response != null) {
                        notifyMessage(UNFOLLOW_MERCHANT_SUCCESS, 0, 0, response);
                    } else {
                        notifyMessage(UNFOLLOW_MERCHANT_FAIL, 0, 0, null);
                    }
                }

            }
        };
        QueueManager.getInstance().addTask(task, true);
    }

    @Override
    public void startMerchantDetail(String fromActivity, MerchantDto merchant) {
        Intent intentDetail = new Intent(context, MerchantDetailActivity.class);
        // NEW_TASK is needed because context may be the application context, and the platform
        // requires this flag to start an activity from outside an Activity.
        intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Send to new activity
        Bundle bundelDetail = new Bundle();
        // These two keys are what the detail screen must read back; the origin name travels as a
        // Serializable String.
        bundelDetail.putSerializable("MERCHANT_OBJECT", merchant);
        bundelDetail.putSerializable("FROM_CLASS", fromActivity);
        intentDetail.putExtras(bundelDetail);
        context.startActivity(intentDetail);
    }

    @Override
    public void startTryGetCurrentLocation(final GoogleMap gMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    @Override
    public void showListGoogleAddress(final GoogleAdressResponseModel googleAdress) {
        // Labels are built in list order, so the index the user taps maps straight back to the
        // same entry when the coordinates are read.
        String[] arrayAddress = new String[googleAdress.getListGoogleAdress().size()];
        for (int i = 0; i < googleAdress.getListGoogleAdress().size(); i++) {
            arrayAddress[i] = googleAdress.getListGoogleAdress().get(i).getAddress();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_google_address));
        builder.setCancelable(true);

        builder.setItems(arrayAddress, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                LatLng location = new LatLng(googleAdress.getListGoogleAdress().get(item).getGeometry().getLocation().getLatitude(),
                        googleAdress.getListGoogleAdress().get(item).getGeometry().getLocation().getLongitude());
                // A setItems dialog closes itself on a pick, so only the chosen LatLng needs to be
                // reported.
                notifyMessage(GOOGLE_ADDRESS_SELECTED, 0, 0, location);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void checkMerchantsInRange(GoogleMapFragment frag, String wifiConnected,
                                      List<ScanResult> listWifiScan, Map<Marker, MerchantDto> merchantsOnMap) {
        List<MerchantDto> listData = new ArrayList<>();
        if (merchantsOnMap != null && !merchantsOnMap.isEmpty()) {
            for (Marker itemMarker : merchantsOnMap.keySet()) {
                MerchantDto item = merchantsOnMap.get(itemMarker);
                // A marker turns green and its merchant switches to connect mode only when a Wi-Fi
                // name is given and compareBSSID matches the merchant's hotspot against it and the
                // current SSID; any other marker just gets the blue icon, and its mode is left as
                // it was.
                if (!TextUtils.isEmpty(wifiConnected)
                        && CommonUtils.compareBSSID(item.getHotSpot(), wifiConnected, WifiConnection
                        .getCurrentConnectedWifiSSID(FiApplication.getInstance().getApplicationContext()))) {
                    item.setMarkerMode(Constants.MapConstant.MARKER_MODE_CONNECT);
                    HotSpotModel hotspot = item.getHotSpot();
                    // Security is read from the scan results that match the hotspot's BSSID list,
                    // stored as a string, and the edited hotspot is written back to the merchant
                    // in string form through setHotSpot.
                    hotspot.setSecurity(String.valueOf(
                            WifiConnection.getSecurityFromScanList(listWifiScan, item.getHotSpot().getListBssid())));
                    item.setHotSpot(Converter.convertEntityToString(hotspot));
                    itemMarker.setIcon(frag.pinGreen);
                } else {
                    itemMarker.setIcon(frag.pinBlue);
                }

                listData.add(item);
            }

        }
    }

    @Override
    public void searchMerchant(final String searchKey) {

        ITask task = new ITask() {
            @Override
            public void action() {

                List<MapResponseModel> listResponseModel = discoverApi.searchMerchant(searchKey);

                // An empty or null result sends FAIL; otherwise every response model is converted
                // one by one, so listeners receive MerchantDto objects like the other merchant
                // paths.
                if (listResponseModel != null && listResponseModel.size() > 0) {
                    List<MerchantDto> listMerchant = new ArrayList<>();
                    for (MapResponseModel model : listResponseModel) {
                        listMerchant.add((MerchantDto) Converter.convertToEntity(model, MerchantDto.class, false));
                    }
                    notifyMessage(SEARCH_MERCHANT_SUCCESS, 0, 0, listMerchant);

                } else {
                    notifyMessage(SEARCH_MERCHANT_FAIL, 0, 0, null);
                }

            }
        };
        QueueManager.getInstance().addTask(task, true);
    }

    @Override
    public int getZoomLevelByView(View view, List<MerchantDto> listMapData, LatLng currentLocation) {
        if (listMapData != null && listMapData.size() > 0) {

            // The bounds cover every merchant and also the user's position when known, so the zoom
            // fits both; a null or empty list returns the default zoom without touching the view.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (MerchantDto item : listMapData) {
                LatLng point = new LatLng(item.getLatitude(), item.getLongitude());
                builder.include(point);
            }
            if (currentLocation != null) {
                builder.include(currentLocation);
            }


            LatLngBounds bounds = builder.build();
            // The view's width and height are zero before it has been laid out, and context must
            // be an Activity for this cast to succeed.
            return CommonUtils.getBoundsZoomLevel((Activity) context, bounds, view.getWidth(), view.getHeight());
        } else {
            return Constants.MapConstant.DEFAULT_ZOOM_LEVEL;
        }
    }

    @Override
    public synchronized Map<Marker, MerchantDto> addListMarkerToMap(GoogleMap gmap, Collection<MerchantDto> listMapData) {
        // A LinkedHashMap keeps markers in the same order as listMapData; a null map or a null
        // Marker from addMarker leaves that merchant out, so the result can be smaller than the
        // input.
        Map<Marker, MerchantDto> mapResult = new LinkedHashMap<>();
        if (listMapData != null) {
            for (MerchantDto item : listMapData) {
                if (gmap != null) {
                    // Each pin gets an empty title and the icon that MarkerOnMaps picks for the
                    // merchant's current marker mode, so connect-mode merchants are drawn
                    // differently from the start.
                    Marker curMarker = gmap.addMarker(CommonUtils.createMaker("", new LatLng(item.getLatitude(),
                            item.getLongitude()), MarkerOnMaps.getInstance().getMarkerByType(item.getMarkerMode())));
                    if (curMarker != null) {
                        mapResult.put(curMarker, item);
                    }
                }
            }
        }

        return mapResult;
    }

    private void processSetupLocationManager() {
        try {
            // Permissions are requested only when both fine and coarse location are denied; either
            // one alone is enough to go on to the provider calls.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] request = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.CAMERA};
                // The request uses code 1 and its result goes to the Activity's permission
                // callback; nothing here retries, so START_LOCATION_MANAGER has to be sent again
                // after a grant.
                ActivityCompat.requestPermissions((Activity) context, request, 1);
            } else {
                // Zero minimum time and distance ask for the first network update as soon as
                // possible; the listener then unregisters itself after one fix.
                locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);

                // The last known fix lets the map move at once without waiting for the listener;
                // if it is null no MOVE message is sent from here, and only the listener can fill
                // myLocation later.
                myLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (myLocation != null) {
                    notifyMessage(MOVE_TO_CURRENT_LOCATION, 0, 0, myLocation);
                }
            }

        } catch (Throwable e) {
            // Any failure here, such as a SecurityException from the provider calls or a failed
            // Activity cast, is printed and dropped, and the caller gets no message.
            e.printStackTrace();
        }
    }

    private void processWhenItemClicked(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            // The position arrives boxed as an Integer and is passed back as arg1 with no data
            // object.
            int position = (int) dataObjs[0];
            notifyMessage(ON_ITEM_CLICKED, position, 0, null);
        }
    }

    private void processGetMerchant(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            // Expects {latitude, longitude} as Strings; these are direct casts, so other types
            // fail here, unlike the String.valueOf unpacking in the deals and follow helpers.
            String latitude = (String) dataObjs[0];
            String longitude = (String) dataObjs[1];
            getMerchants(latitude, longitude);
        }
    }

    private void processSearchMerchant(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String searchKey = (String) dataObjs[0];
            searchMerchant(searchKey);
        }
    }

    private void processGetGoogleLocationByAdress(Object data) {
        if (data != null) {
            // The address arrives as a bare String, not wrapped in an array like the other
            // requests.
            String address = (String) data;
            getGoogleLocationByAdress(address);
        }
    }

    private void processGetAllDeals(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            // The array order is limit, offset, latitude, longitude, and it is reordered for the
            // call: {20, 0, 10.5, 106.7} becomes getAllDeals("10.5", "106.7", "20", "0");
            // String.valueOf accepts numbers or strings.
            String limit = String.valueOf(dataObjs[0]);
            String offset = String.valueOf(dataObjs[1]);
            String latitude = String.valueOf(dataObjs[2]);
            String longitude = String.valueOf(dataObjs[3]);
            getAllDeals(latitude, longitude, limit, offset);
        }
    }

    private void processIfThenFi(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            // Expects {latitude, longitude, radius}; each is turned into a String, so numeric
            // values are accepted.
            String latitude = String.valueOf(dataObjs[0]);
            String longitude = String.valueOf(dataObjs[1]);
            String radius = String.valueOf(dataObjs[2]);
            requestIfThenFi(latitude, longitude, radius);
        }
    }

    private void processFollowMerchant(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String merchantId = String.valueOf(dataObjs[0]);
            // Follow and unfollow differ only in the flag passed to followMerchant; the id may
            // arrive as a number, since String.valueOf turns it into text.
            followMerchant(merchantId, true);
        }
    }

    private void processUnFollowMerchant(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String merchantId = String.valueOf(dataObjs[0]);
            followMerchant(merchantId, false);
        }
    }

    @Override
    public void refreshConnectPeople(MerchantDto merchant, Intent intent) {
        discoverApi.refreshConnectPeople(merchant, intent);
        // The refresh message is sent right after the API call, whatever that call did.
        notifyMessage(REFRESH_CONNECT_PEOPLE, 0, 0, null);
    }

    @Override
    public void updateMerchantInstance(MerchantDto model) {
        // Only saves the merchant; no message is sent, so the map is not redrawn by this call.
        discoverApi.insertMerchantToDatabase(model);
    }

    @Override
    public MerchantDto getConnectedMerchant(String bssid, Map<Marker, MerchantDto> merchantsOnMap) {
        // This lookup and the map actions below are handed to the discovery API unchanged, with
        // the caller's marker map passed through.
        return discoverApi.getConnectedMerchant(bssid, merchantsOnMap);
    }

    @Override
    public MerchantDto getMerchantOnMapById(String merchantId, Map<Marker, MerchantDto> merchantsOnMap) {
        return discoverApi.getMerchantOnMapById(merchantId, merchantsOnMap);
    }

    @Override
    public void actionConnectWifi(Context context, MerchantDto merchant) {
        discoverApi.actionConnectWifi(context, merchant);
    }

    @Override
    public Marker getSelectedMarkerByCompareInMapData(Marker marker, Map<Marker, MerchantDto> merchantsOnMap) {
        return discoverApi.getSelectedMarkerByCompareInMapData(marker, merchantsOnMap);
    }

    @Override
    public void closeAllInfoWindow(Map<Marker, MerchantDto> merchantsOnMap) {
        discoverApi.closeAllInfoWindow(merchantsOnMap);
    }

    @Override
    public void startRequestService(Context context) {
        // No NEW_TASK flag is set, unlike startMerchantDetail, so the context passed here should
        // be an Activity.
        Intent intentMain = new Intent(context, RequestServiceActivity.class);
        context.startActivity(intentMain);
    }

    @Override
    public boolean isLoadingMerchant() {
        return this.isLoadingMerchant;
    }

// </editor-fold>
}
