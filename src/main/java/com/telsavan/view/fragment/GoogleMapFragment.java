/*
 * Runs the main map screen. It takes the map fragment from the inflated layout, waits for the map
 * and a location fix, then asks the controller for the merchants around a point and draws them as
 * pins when the result comes back. Every request goes out through the controller's handleMessage
 * with a code and payload, and each answer comes back later on mapHandler to this fragment's own
 * handleMessage, so each user action is a request followed by a message. mapMarkerMerchant links
 * each drawn Marker to its MerchantDto; marker and info-window clicks, follow and unfollow, Wi-Fi
 * range checks and icon refreshes all read it, and each merchant load that reaches the map
 * replaces it. A receiver registered in onCreateView and unregistered in onDestroyView brings map
 * mode changes and Wi-Fi events, and the merchant list is a child fragment shown in its own
 * container.
 */
package com.telsavan.view.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.controller.impl.GoogleMapFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.telsavan.entities.models.geocodemodel.GoogleModel;
import com.telsavan.operation.MarkerOnMaps;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.AllDealsActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.adapter.AddressOnMapAdapter;
import com.telsavan.view.adapter.CustomInfoWindowAdapter;
import com.telsavan.view.customviews.CustomViewPager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.activities.BaseFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main map of MainActivity: merchants around a location as pins (green when in Wi-Fi range), the
 * merchant pager of GoogleMainListMerchantFragment as list mode, search by name or address, and
 * the way to deals, IfThenFi, service requests and the user's own networks.
 */
public class GoogleMapFragment extends BaseFragment implements Handler.Callback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {

    /**
     * refreshMarkerIcons applies these: pinGreen when a merchant's marker mode is
     * MARKER_MODE_CONNECT, pinBlue for any other mode. Both are built in onCreateView before the
     * controller or the receiver can post anything that uses them.
     */
    public BitmapDescriptor pinGreen;
    public BitmapDescriptor pinBlue;

    /**
     * Sent as the third value of the IfThenFi request, after the latitude and longitude of
     * currentLocation.
     */
    private static final int IF_THEN_FI_RADIUS = 2;

    /**
     * Every use is null-checked, so without setArgumentGoogleMap the screen still works but leaves
     * the activity's title, toolbar and navigation alone.
     */
    private MainActivity mainActivity;
    /**
     * Null until onMapReady; merchant results that arrive earlier are dropped by the check in
     * processAfterGetMerchant.
     */
    private GoogleMap mMap;
    private MapFragment mMapFragment;
    private MapWrapperLayout mapWrapper;
    private IGoogleMapFragmentController googleMapFragmentController;
    private IBroadcastMessageApi broadcastApi;
    /**
     * Built with this fragment as its callback, so controller results reach handleMessage on the
     * main thread; it also schedules the waitForLocation retries.
     */
    private Handler mapHandler;
    private CustomInfoWindowAdapter infoWindowAdapter;
    private AddressOnMapAdapter addressAdapter;
    private GoogleMainListMerchantFragment listMerchantFragment;

    private EditText searchView;
    private ListView lvAddress;
    private ImageButton btnGps;
    private Button btnFollow;
    private Button btnUnfollow;
    private View listMerchantContainer;

    /**
     * Point the merchants were last requested for: the user's position or a chosen address.
     */
    private LatLng currentLocation;
    /**
     * Last device fix, where the "My Location" pin is drawn after each load; choosing an address
     * changes currentLocation but not this.
     */
    private LatLng gpsLocation;
    /**
     * Cleared on map click and on every merchant reload, because mMap.clear() removes the old
     * markers; the follow buttons are derived from it.
     */
    private Marker selectedMarker;
    /**
     * Last scan from the WIFI_SCAN broadcast; until one arrives, checkMerchantsInRange does
     * nothing.
     */
    private List<ScanResult> listWifiScan;
    /**
     * Starts empty, so a lookup made before the first load gets null instead of failing.
     */
    private Map<Marker, MerchantDto> mapMarkerMerchant = new LinkedHashMap<Marker, MerchantDto>();

    /**
     * Map mode 0 is discover and reloads the merchants; any other mode is build and opens the
     * user's own networks. Wi-Fi scans and connections refresh the pins' in-range state.
     */
    private BroadcastReceiver mapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is matched ignoring case against the three names registered in initApis.
            String action = intent.getAction();
            try {
                if (action.equalsIgnoreCase("message_mode_on_map")) {
                    // A broadcast without the mode extra counts as discover mode.
                    changeMode(intent.getIntExtra("putextra_mode_on_map_key", Constants.ModeOnMap.DISCOVER_MODE));
                } else if (action.equalsIgnoreCase("WIFI_SCAN")) {
                    // The same intent carries the connected network under WIFI_CONNECT, empty when
                    // absent; after a load this argument comes from
                    // WifiConnection.getCurrentConnectedWifiBSSId instead.
                    listWifiScan = (List<ScanResult>) intent.getExtras().getSerializable("WIFI_SCAN_RESULT");
                    checkMerchantsInRange(intent.getExtras().getString("WIFI_CONNECT", ""));
                } else if (action.equalsIgnoreCase("WIFI_CONNECT")) {
                    // The controller picks the merchant for the connected network among those on
                    // the map, and refreshConnectPeople gets it together with the whole intent.
                    MerchantDto connectedMerchant = googleMapFragmentController.getConnectedMerchant(
                            intent.getExtras().getString("WIFI_CONNECT", ""), mapMarkerMerchant);
                    googleMapFragmentController.refreshConnectPeople(connectedMerchant, intent);
                }
            } catch (Throwable e) {
                // Any failure in handling a broadcast, such as a missing extra or a cast that does
                // not fit, is printed and the receiver returns normally.
                e.printStackTrace();
            }
        }
    };

    /**
     * Looks for a location fix every 3000 ms until one is found.
     */
    private Runnable waitForLocation = new Runnable() {
        @Override
        public void run() {
            // Once a fix arrives, moveToMyLocation removes any pending copy of this runnable, so
            // the polling stops.
            LatLng location = GPSTracker.getInstance().getLatLngLocation();
            if (location != null) {
                moveToMyLocation(location);
            } else {
                // Posts itself again; onDestroyView removes it so it cannot fire after the view is
                // gone.
                mapHandler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Must be called before onCreateView for the title and top-bar logo to be set there.
     */
    public void setArgumentGoogleMap(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A map left by an earlier map screen still holds the map id in the activity's fragment
        // manager, and the new screen's map could not be inflated under it.
        FragmentManager activityFragmentManager = getActivity().getFragmentManager();
        Fragment oldMapFragment = activityFragmentManager.findFragmentById(R.id.map);
        if (oldMapFragment != null) {
            activityFragmentManager.beginTransaction().remove(oldMapFragment).commitAllowingStateLoss();
            // A committed transaction runs later; executing it now frees the map id before the
            // layout below declares a map with the same id.
            activityFragmentManager.executePendingTransactions();
        }
        View rootView = inflater.inflate(R.layout.fragment_google_map, container, false);

        pinGreen = BitmapDescriptorFactory.fromBitmap(MarkerOnMaps.getInstance().getMarkerByType(Constants.MapConstant.MARKER_MODE_CONNECT));
        pinBlue = BitmapDescriptorFactory.fromBitmap(MarkerOnMaps.getInstance().getMarkerByType(Constants.MapConstant.MARKER_MODE_NORMAL));
        // initController must run before initView, which hands googleMapFragmentController to the
        // info window adapter; initApis runs last so no broadcast can arrive before the views and
        // controller exist.
        initController();
        initView(rootView);
        initApis();
        if (mainActivity != null) {
            mainActivity.setScreenTitle("");
            mainActivity.setTopBarLogoVisible(View.VISIBLE);
        }
        // If the layout yields no MapFragment, setUpMapIfNeeded is skipped, mMap stays null and
        // merchant results are ignored.
        mMapFragment = (MapFragment) activityFragmentManager.findFragmentById(R.id.map);
        if (mMapFragment != null) {
            setUpMapIfNeeded();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView started: the receiver registration and any pending location
        // poll.
        broadcastApi.unregisterBroadcast(mapReceiver);
        mapHandler.removeCallbacks(waitForLocation);
        super.onDestroyView();
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // The callback runs later, after the views and the info window adapter have been
            // built.
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    if (mMap != null) {
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        mMap.setMyLocationEnabled(true);
                        // The map's own location button is hidden; btnGps calls
                        // moveToCurrentLocation instead.
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        mMap.setOnMarkerClickListener(GoogleMapFragment.this);
                        mMap.setOnInfoWindowClickListener(GoogleMapFragment.this);
                        mMap.setOnMapClickListener(GoogleMapFragment.this);
                        mMap.setInfoWindowAdapter(infoWindowAdapter);
                        // The info window sits on top of the pin.
                        mapWrapper.init(mMap, MarkerOnMaps.getInstance().getMarkerByType(Constants.MapConstant.MARKER_MODE_NORMAL).getHeight());
                        // Runs at once on the main thread; with no fix yet it keeps polling
                        // through mapHandler.
                        waitForLocation.run();
                    }
                }
            });
        }
    }

    private void initController() {
        mapHandler = new Handler(this);
        googleMapFragmentController = new GoogleMapFragmentController(getActivity());
        googleMapFragmentController.addHandler(mapHandler);
    }

    private void initApis() {
        broadcastApi = new BroadcastMessageApi(getActivity());
        // Registers the three actions that onReceive handles.
        broadcastApi.registerBroadcast(mapReceiver, "message_mode_on_map", "WIFI_SCAN", "WIFI_CONNECT");
    }

    public void initView(View view) {
        mapWrapper = (MapWrapperLayout) view.findViewById(R.id.mapWrapper);
        infoWindowAdapter = new CustomInfoWindowAdapter(getActivity(), googleMapFragmentController);
        infoWindowAdapter.setMapWrapper(mapWrapper);
        listMerchantContainer = view.findViewById(R.id.listMerchantContainer);

        btnGps = (ImageButton) view.findViewById(R.id.btnGps);
        btnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToCurrentLocation();
            }
        });

        addressAdapter = new AddressOnMapAdapter(getActivity());
        lvAddress = (ListView) view.findViewById(R.id.lvAddress);
        lvAddress.setAdapter(addressAdapter);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row index goes to the controller; handleMessage reads it back from msg.arg1
                // when ON_ITEM_CLICKED returns.
                googleMapFragmentController.handleMessage(IGoogleMapFragmentController.ON_ITEM_CLICKED, new Object[]{position});
            }
        });

        searchView = (EditText) view.findViewById(R.id.searchView);
        searchView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down searches merchants by name (33) and addresses (8) together.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String key = searchView.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        // Clearing first means the list holds only this search's results; merchant
                        // and address answers then arrive as separate messages, each filling its
                        // own kind.
                        addressAdapter.resetData();
                        googleMapFragmentController.handleMessage(IGoogleMapFragmentController.SEARCH_MERCHANT, new Object[]{key});
                        googleMapFragmentController.handleMessage(IGoogleMapFragmentController.GOOGLE_ADDRESS, key);
                    }
                    // Enter is consumed even when the text is empty, so it does nothing else in
                    // the field.
                    return true;
                }
                return false;
            }
        });

        btnFollow = (Button) view.findViewById(R.id.btnFollow);
        btnUnfollow = (Button) view.findViewById(R.id.btnUnfollow);
        View.OnClickListener followClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons; comparing the clicked view with btnFollow
                // picks follow or unfollow.
                followSelectedMerchant(v == btnFollow);
            }
        };
        btnFollow.setOnClickListener(followClick);
        btnUnfollow.setOnClickListener(followClick);

        view.findViewById(R.id.btnListMerchant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListMerchant();
            }
        });
        view.findViewById(R.id.btnAllDeals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAllDeals();
            }
        });
        view.findViewById(R.id.btnIfThenFi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIfThenFi();
            }
        });
        view.findViewById(R.id.btnRequestService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleMapFragmentController.startRequestService(getActivity());
            }
        });
        view.findViewById(R.id.btnMyNetwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as a mode broadcast with BUILD_MODE.
                changeMode(Constants.ModeOnMap.BUILD_MODE);
            }
        });
        view.findViewById(R.id.btnHomeShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity != null) {
                    mainActivity.homeSharesProcess();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler.handleMessage run too, which does nothing for a plain
        // Handler.
        switch (msg.what) {
            case IGoogleMapFragmentController.MERCHANT_SUCCESS:
                processAfterGetMerchant(msg.obj);
                break;
            case IGoogleMapFragmentController.MERCHANT_FAIL:
                processAfterGetMerchantFail();
                break;
            case IGoogleMapFragmentController.GOOGLE_ADDRESS_SUCCESS:
                // Only the address part of the list is set here; merchant matches come with
                // SEARCH_MERCHANT_SUCCESS.
                addressAdapter.setItems(((GoogleAdressResponseModel) msg.obj).getListGoogleAdress());
                showSearchResult(true);
                break;
            case IGoogleMapFragmentController.GOOGLE_ADDRESS_NOT_FOUND:
                Toast.makeText(getActivity(), "No Location Found", Toast.LENGTH_SHORT).show();
                break;
            case IGoogleMapFragmentController.MOVE_TO_CURRENT_LOCATION:
                // The Location comes from the location manager started in moveToCurrentLocation
                // when no tracked fix was available.
                Location location = (Location) msg.obj;
                moveToMyLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                break;
            case IGoogleMapFragmentController.IF_THEN_FI_SUCCESS:
                Toast.makeText(getActivity(), getString(R.string.if_then_fi_success), Toast.LENGTH_SHORT).show();
                break;
            case IGoogleMapFragmentController.IF_THEN_FI_FAIL:
                Toast.makeText(getActivity(), getString(R.string.if_then_fi_fail), Toast.LENGTH_SHORT).show();
                break;
            case IGoogleMapFragmentController.ON_ITEM_CLICKED:
                processWhenItemClicked(msg.arg1);
                break;
            case IGoogleMapFragmentController.FOLLOW_MERCHANT_SUCCESS:
                processAfterFollow(true, msg.obj);
                break;
            case IGoogleMapFragmentController.UNFOLLOW_MERCHANT_SUCCESS:
                processAfterFollow(false, msg.obj);
                break;
            case IGoogleMapFragmentController.FOLLOW_MERCHANT_FAIL:
            case IGoogleMapFragmentController.UNFOLLOW_MERCHANT_FAIL:
                // No merchant is changed on failure; swapFollowButton re-enables the buttons that
                // followSelectedMerchant disabled and restores their visibility.
                swapFollowButton();
                break;
            case IGoogleMapFragmentController.REFRESH_CONNECT_PEOPLE:
                // Redraws each pin from its merchant's current marker mode.
                refreshMarkerIcons();
                break;
            case IGoogleMapFragmentController.SEARCH_MERCHANT_SUCCESS:
                addressAdapter.setItemsMerchant((List<MerchantDto>) msg.obj);
                showSearchResult(true);
                break;
            case IGoogleMapFragmentController.SEARCH_MERCHANT_FAIL:
                // No merchant matched: the list shows only the addresses found, if any.
                showSearchResult(true);
                break;
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Markers not in the map, such as the "My Location" pin, give null, so tapping their
        // window does nothing.
        MerchantDto merchant = mapMarkerMerchant.get(marker);
        if (merchant != null) {
            googleMapFragmentController.startMerchantDetail(getActivity().getClass().getName(), merchant);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the default behaviour of centring and opening the info window.
        selectedMarker = googleMapFragmentController.getSelectedMarkerByCompareInMapData(marker, mapMarkerMerchant);
        swapFollowButton();
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map drops the selection, hides the follow buttons and closes the search
        // list.
        googleMapFragmentController.closeAllInfoWindow(mapMarkerMerchant);
        selectedMarker = null;
        swapFollowButton();
        showSearchResult(false);
    }

    /**
     * With isShowing, only a list that is on screen counts; without it, any list that is open.
     */
    public boolean isInListMerchantFragment(boolean isShowing) {
        // Example: a list that was added but is hidden gives true with isShowing false and false
        // with isShowing true; with no list both give false.
        return listMerchantFragment != null && (!isShowing || listMerchantFragment.isVisible());
    }

    /**
     * Back closes the merchant list first; true means the activity may finish.
     */
    public boolean checkBeforeBack() {
        if (isInListMerchantFragment(false)) {
            closeListMerchant();
            return false;
        }
        return true;
    }

    /**
     * Locks the merchant pager while a merchant's detail panel is up.
     */
    public void disableViewpager(boolean isDisable) {
        // Null when the list is closed or its view is not created yet, and then nothing is locked.
        CustomViewPager lvMerchants = findListPager(R.id.lvMerchants);
        if (lvMerchants != null) {
            lvMerchants.setDisable(isDisable);
        }
    }

    /**
     * Shrinks the current circle back when the detail panel goes down and grows it when it goes up.
     */
    public void zoomCurrentCircle(boolean isZoomIn) {
        CustomViewPager circleView = findListPager(R.id.cirleView);
        if (circleView != null) {
            // The page comes from the pager's registry, which gives null once a page has left the
            // pager, so only an attached page is animated.
            View circlePage = circleView.findViewFromObject(circleView.getCurrentItem());
            if (circlePage != null) {
                float scale = isZoomIn ? Constants.Animation.CIRCLE_DEFAULT_SIZE : Constants.Animation.CIRCLE_MAX_SCALE;
                circlePage.findViewById(R.id.listCircle).animate().setDuration(Constants.Animation.DURATION).scaleX(scale).scaleY(scale);
            }
        }
    }

    private CustomViewPager findListPager(int id) {
        if (listMerchantFragment != null && listMerchantFragment.getView() != null) {
            return (CustomViewPager) listMerchantFragment.getView().findViewById(id);
        }
        return null;
    }

    private void showListMerchant() {
        // A new list fragment each time; replace drops any fragment already in the container.
        listMerchantFragment = new GoogleMainListMerchantFragment();
        listMerchantContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.listMerchantContainer, listMerchantFragment).commit();
    }

    private void closeListMerchant() {
        // Needs listMerchantFragment to be set; checkBeforeBack calls this only after
        // isInListMerchantFragment(false) is true.
        getChildFragmentManager().beginTransaction().remove(listMerchantFragment).commit();
        listMerchantFragment = null;
        listMerchantContainer.setVisibility(View.GONE);
        // A merchant page may have hidden the toolbar while its panel was up.
        if (mainActivity != null) {
            mainActivity.setToolbarVisible(View.VISIBLE);
        }
    }

    private void changeMode(int mode) {
        // Discover reloads the merchants at the last point; before any point is known nothing
        // happens.
        if (mode == Constants.ModeOnMap.DISCOVER_MODE) {
            if (currentLocation != null) {
                moveToLocation(currentLocation);
            }
        } else if (mainActivity != null) {
            mainActivity.startMyNetwork();
        }
    }

    /**
     * Uses the tracked fix when there is one; otherwise asks the controller's location manager,
     * which answers with message 14.
     */
    public void moveToCurrentLocation() {
        LatLng location = GPSTracker.getInstance().getLatLngLocation();
        if (location != null) {
            moveToMyLocation(location);
        } else {
            googleMapFragmentController.handleMessage(IGoogleMapFragmentController.START_LOCATION_MANAGER, null);
        }
    }

    private void moveToMyLocation(LatLng location) {
        // Only this method sets gpsLocation, so the "My Location" pin follows the device fix and
        // not a chosen address.
        gpsLocation = location;
        // A fix from btnGps or from the location manager also stops the startup polling.
        mapHandler.removeCallbacks(waitForLocation);
        moveToLocation(location);
    }

    /**
     * Requests the merchants around the point; they are drawn when message 3 arrives.
     */
    public void moveToLocation(LatLng location) {
        // Set before the request, so deals and IfThenFi use this point even before the merchants
        // arrive.
        currentLocation = location;
        // The controller gets the coordinates as strings, latitude first.
        Object[] data = {String.valueOf(location.latitude), String.valueOf(location.longitude)};
        googleMapFragmentController.handleMessage(IGoogleMapFragmentController.MERCHANT, data);
    }

    private void processAfterGetMerchant(Object data) {
        // Results that arrive after the fragment is detached, or before the map is ready, are
        // ignored.
        if (isAdded() && data != null && mMap != null) {
            List<MerchantDto> listMerchant = (List<MerchantDto>) data;
            // clear removes every marker, including the "My Location" pin added again just below,
            // so the old selection is dropped too.
            mMap.clear();
            selectedMarker = null;
            swapFollowButton();
            if (gpsLocation != null) {
                mMap.addMarker(CommonUtils.createMaker("My Location", gpsLocation, MarkerOnMaps.getInstance().getMarkerByType(Constants.MapConstant.MARKER_GPS_ON_MAP)));
            }
            mapMarkerMerchant = googleMapFragmentController.addListMarkerToMap(mMap, listMerchant);
            infoWindowAdapter.refreshData(mapMarkerMerchant);
            // Compares the new pins with the last scan and the network the device is connected to
            // now.
            checkMerchantsInRange(WifiConnection.getCurrentConnectedWifiBSSId(getActivity()));
            // The controller picks the zoom from the wrapper's size, the merchants and the point.
            int zoomLevel = googleMapFragmentController.getZoomLevelByView(mapWrapper, listMerchant, currentLocation);
            CommonUtils.moveCameraOnMap(mMap, currentLocation, zoomLevel);
        }
    }

    private void processAfterGetMerchantFail() {
        // On failure the map is emptied and the selection dropped, so no stale pin can be clicked,
        // and the camera moves to the point at the near default zoom.
        if (isAdded() && mMap != null && currentLocation != null) {
            mMap.clear();
            mapMarkerMerchant = new LinkedHashMap<Marker, MerchantDto>();
            infoWindowAdapter.refreshData(mapMarkerMerchant);
            selectedMarker = null;
            swapFollowButton();
            CommonUtils.moveCameraOnMap(mMap, currentLocation, Constants.MapConstant.DEFAULT_ZOOM_NEAR_LEVEL);
        }
    }

    /**
     * Needs a scan: the controller reads the security of the matched hotspot from it.
     */
    private void checkMerchantsInRange(String wifiConnected) {
        if (listWifiScan != null && !listWifiScan.isEmpty()) {
            googleMapFragmentController.checkMerchantsInRange(this, wifiConnected, listWifiScan, mapMarkerMerchant);
        }
    }

    private void refreshMarkerIcons() {
        for (Marker marker : mapMarkerMerchant.keySet()) {
            marker.setIcon(mapMarkerMerchant.get(marker).getMarkerMode() == Constants.MapConstant.MARKER_MODE_CONNECT ? pinGreen : pinBlue);
        }
    }

    private void showSearchResult(boolean isShow) {
        // Example: if the address search finds nothing and the merchant search fails, the count is
        // 0 and the list stays hidden even when isShow is true.
        lvAddress.setVisibility(isShow && addressAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A merchant row opens its detail; an address row moves the map there.
     */
    private void processWhenItemClicked(int position) {
        // Rows hold either a MerchantDto or a GoogleModel; the list is hidden and the keyboard
        // closed before either is handled.
        Object item = addressAdapter.getItem(position);
        showSearchResult(false);
        CommonUtils.hideSoftKey(getActivity(), searchView);
        if (item instanceof MerchantDto) {
            googleMapFragmentController.startMerchantDetail(getActivity().getClass().getName(), (MerchantDto) item);
        } else {
            GoogleModel address = (GoogleModel) item;
            moveToLocation(new LatLng(address.getGeometry().getLocation().getLatitude(),
                    address.getGeometry().getLocation().getLongitude()));
        }
    }

    private MerchantDto getSelectedMerchant() {
        return selectedMarker != null ? mapMarkerMerchant.get(selectedMarker) : null;
    }

    private void followSelectedMerchant(boolean isFollow) {
        MerchantDto merchant = getSelectedMerchant();
        if (merchant != null) {
            // Both buttons are disabled until the answer arrives, so another tap cannot send a
            // second request.
            btnFollow.setEnabled(false);
            btnUnfollow.setEnabled(false);
            googleMapFragmentController.handleMessage(isFollow ? IGoogleMapFragmentController.FOLLOW_MERCHANT : IGoogleMapFragmentController.UNFOLLOW_MERCHANT, new Object[]{merchant.getMerchantId()});
        }
    }

    private void processAfterFollow(boolean isFollow, Object data) {
        // The merchant is found by the id in the response, not by selectedMarker, so the update
        // lands on the merchant the answer is for even if the selection changed meanwhile.
        MerchantDto merchant = googleMapFragmentController.getMerchantOnMapById(
                ((FollowResponseModel) data).getMerchantID(), mapMarkerMerchant);
        if (merchant != null) {
            merchant.setFollow(isFollow);
            // Example: 5 followers and a follow success give 6; an unfollow success gives 4.
            merchant.setFollowerCount(merchant.getFollowerCount() + (isFollow ? 1 : -1));
            googleMapFragmentController.updateMerchantInstance(merchant);
        }
        swapFollowButton();
    }

    /**
     * Shows Follow or Unfollow for the selected merchant, or neither without one.
     */
    private void swapFollowButton() {
        MerchantDto merchant = getSelectedMerchant();
        // Both are re-enabled here, which ends the lock set in followSelectedMerchant.
        btnFollow.setEnabled(true);
        btnUnfollow.setEnabled(true);
        btnFollow.setVisibility(merchant != null && !merchant.isFollow() ? View.VISIBLE : View.GONE);
        btnUnfollow.setVisibility(merchant != null && merchant.isFollow() ? View.VISIBLE : View.GONE);
    }

    private void startAllDeals() {
        // Without a known point the tap is ignored.
        if (currentLocation != null) {
            Intent intentDeals = new Intent(getActivity(), AllDealsActivity.class);
            intentDeals.putExtra("MERCHANT_CURRENT_LOCATION_LAT", currentLocation.latitude);
            intentDeals.putExtra("MERCHANT_CURRENT_LOCATION_LONG", currentLocation.longitude);
            startActivity(intentDeals);
        }
    }

    private void requestIfThenFi() {
        if (currentLocation != null) {
            // The latitude and longitude are boxed as doubles here, unlike the string coordinates
            // of the merchant request.
            Object[] data = {currentLocation.latitude, currentLocation.longitude, IF_THEN_FI_RADIUS};
            googleMapFragmentController.handleMessage(IGoogleMapFragmentController.IF_THEN_FI, data);
        }
    }
}
