/*
 * Shows a map of shared Wi-Fi hotspots around the user and lets them share the network they are
 * connected to, request a share from a hotspot marker, or search for an address. onCreateView
 * wires the views and two controllers, then gets the map asynchronously; onMapReady starts a
 * background loop that presses the GPS button every three seconds until a location fix sets
 * gpsLocation. A GPS press or a picked address calls doGetWifiShare, and the result comes back
 * through wifiShareCallback to processAfterGetWifiShare, which draws the markers and remembers
 * which model each marker stands for. Menu actions, marker clicks and the dialogs all work on the
 * shared fields mMap, gpsLocation, currentLocation, currentSelectMarker and mListWifiData.
 */
package com.telsavan.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.controller.IWifiHomeShareController;
import com.telsavan.controller.impl.GoogleMapFragmentController;
import com.telsavan.controller.impl.WifiHomeShareController;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.WifiHomeShareListRequestActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenrotor.activities.BaseFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Address search results arrive in this class's own handleMessage, while Wi-Fi share results go to
 * wifiShareCallback, so the two controllers' message codes are never read in the same switch.
 */
public class WifiShareGoogleMapFragment extends BaseFragment implements Handler.Callback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {

    /**
     * Stays null until onMapReady runs, so code that may run earlier checks it first.
     */
    private GoogleMap mMap;

    IGoogleMapFragmentController googleMapFragmentController;
    IWifiHomeShareController wifiHomeShareController;
    private EditText searchView;

    private MapFragment mMapFragment;
    private ImageButton btnGps;

    /**
     * Point the camera is centred on and that the marker bounds must include; it is set by a GPS
     * fix or by an address picked from the search dialog.
     */
    private LatLng currentLocation;
    private MenuItem menuItemNewShare;
    private MenuItem menuItemRequestShare;
    private MenuItem menuItemListRequest;

    /**
     * Set by a marker click and cleared by a click on empty map; the menu's request action needs
     * it to be non-null.
     */
    private Marker currentSelectMarker;

    /**
     * Links each marker drawn from the latest successful GET_SHARE result to its model, and is
     * replaced as a whole on each such result; requestShareWifi looks markers up here.
     */
    private Map<Marker, WifiNewShareResponseModel> mListWifiData;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_wifi_map, container, false);

        // Without this call the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        this.setHasOptionsMenu(true);
        this.initView(rootView);
        this.initController();
        // The map is looked up in the activity's fragment manager by id; if it is not found yet,
        // onStart tries again.
        mMapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        if (mMapFragment != null) {
            setUpMapIfNeeded();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




    @Override
    public void onStart() {
        super.onStart();
        // A map fragment not found in onCreateView is looked up again here. A map is requested
        // only while mMap is still unset.
        if (mMapFragment == null) {
            mMapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        }
        if (mMapFragment != null) {
            setUpMapIfNeeded();
        }

    }

    /**
     * The menu is cleared first so only this screen's items show, and the items are kept so
     * onOptionsItemSelected can compare them by identity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.menu_sharing, menu);

        if (menu != null) {
            menuItemNewShare = menu.findItem(R.id.menuNewShare);
            menuItemRequestShare = menu.findItem(R.id.menuRequest);
            menuItemListRequest = menu.findItem(R.id.menuListRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item == menuItemNewShare) {
            createMerchantDialogShare();
        } else if (item == menuItemRequestShare) {
            // Requesting a share needs a hotspot marker to be selected; with none, the user only
            // gets a hint.
            if (this.currentSelectMarker == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.select_wifi), Toast.LENGTH_SHORT).show();
            } else {
                this.requestShareWifi(this.currentSelectMarker);
            }
        } else if (item == menuItemListRequest) {
            Intent intentListRequest = new Intent(getActivity(), WifiHomeShareListRequestActivity.class);
            startActivity(intentListRequest);
        }
        // The result of super is returned even when one of the items was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog message is the input_password string with its "*" replaced by the SSID of the
     * network the device is connected to. Ok passes the three text fields unchanged, empty ones as
     * empty strings, and Cancel only closes the dialog.
     */
    public void createMerchantDialogShare() {
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(getActivity());
        alertPassword.setMessage(getActivity().getString(R.string.input_password).replace("*", WifiConnection.getCurrentConnectedWifiSSID(getActivity())));

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.wifi_share_input_field, null, false);
        alertPassword.setView(dialogView);
        alertPassword.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String password = ((EditText) dialogView.findViewById(R.id.edMerchantPassword)).getText().toString();
                String merchantName = ((EditText) dialogView.findViewById(R.id.edMerchantName)).getText().toString();
                String address = ((EditText) dialogView.findViewById(R.id.edMerchantAddress)).getText().toString();

                shareMyNetWork(merchantName, address, password);

            }
        });

        alertPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alertPassword.show();
    }

    /**
     * Works like createMerchantDialogShare but asks only for the password, so the name and address
     * are passed as null.
     */
    public void createWifiDialogShare() {

        AlertDialog.Builder alertPassword = new AlertDialog.Builder(getActivity());
        alertPassword.setMessage(getActivity().getString(R.string.input_password).replace("*", WifiConnection.getCurrentConnectedWifiSSID(getActivity())));

        final EditText edPass = new EditText(getActivity());
        alertPassword.setView(edPass);
        alertPassword.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String password = edPass.getText().toString();
                shareMyNetWork(null, null, password);

            }
        });

        alertPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alertPassword.show();
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // The callback runs once the map is ready; mMap is set only there, so a second call
            // before that point asks for the map again.
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Check if we were successful in obtaining the map.
                    if (mMap != null) {
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);

                        // Keep asking for the current location until a GPS fix is available
                        Thread th = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Each pass posts a GPS button click to the UI thread, which
                                    // runs moveToCurrentLocation, and then waits three seconds
                                    // before checking gpsLocation again. The loop ends once a fix
                                    // is found, and any Throwable, an interrupt among them, ends
                                    // it too.
                                    while (gpsLocation == null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                btnGps.performClick();
                                            }
                                        });

                                        Thread.sleep(3000);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        th.start();

                    }
                }
            });

        }
    }

    public void moveToCurrentLocation() {
        // Until the map has come there is nothing to move; the polling that onMapReady starts
        // presses the GPS button again.
        if (mMap == null) {
            return;
        }
        // Clearing removes the hotspot markers as well, while mListWifiData keeps its old entries
        // until the next result replaces it.
        mMap.clear();
        mMap.setMyLocationEnabled(true);
        // The my-location layer may have no fix yet; then gpsLocation stays null and the polling
        // loop presses the button again.
        Location myLocation = mMap.getMyLocation();

        if (myLocation != null) {
            double dLatitude = myLocation.getLatitude();
            double dLongitude = myLocation.getLongitude();

            Log.i("APPLICATION", " : " + dLatitude);
            Log.i("APPLICATION", " : " + dLongitude);
            // Once gpsLocation is non-null, the polling loop stops and shareMyNetWork starts
            // sending.
            gpsLocation = new LatLng(dLatitude, dLongitude);
            addGpsMarker(gpsLocation);
            currentLocation = gpsLocation;
            doGetWifiShare(String.valueOf(dLatitude), String.valueOf(dLongitude));
        }
    }

    /**
     * The parameters are longitude first, then latitude. It does what moveToCurrentLocation does
     * with the given point instead of the device fix, and it needs the map to be ready.
     */
    public void moveToCurrentLongLat(double dLongitude, double dLatitude) {
        mMap.clear();

        Log.i("APPLICATION", " : " + dLatitude);
        Log.i("APPLICATION", " : " + dLongitude);
        gpsLocation = new LatLng(dLatitude, dLongitude);
        addGpsMarker(gpsLocation);
        currentLocation = gpsLocation;
        doGetWifiShare(String.valueOf(dLatitude), String.valueOf(dLongitude));
    }

    /**
     * Last device fix, or the point given to moveToCurrentLongLat. Picking an address changes only
     * currentLocation, so a new share is always placed here.
     */
    private LatLng gpsLocation;

    public void doGetWifiShare(String latitude, String longitude) {
        // The controller gets longitude before latitude, the reverse of the parameters:
        // doGetWifiShare("10.5", "106.7") sends {"106.7", "10.5"}.
        Object[] data = {longitude, latitude};
        wifiHomeShareController.handleMessage(IWifiHomeShareController.GET_SHARE, data);
    }


    public void addGpsMarker(LatLng gpsLocation) {
    }

    public void moveToLocation(LatLng currentLocation) {
        // An address picked before the map has come is not drawn.
        if (currentLocation != null && mMap != null) {
            mMap.clear();
            // This marker has no entry in mListWifiData, so selecting it and asking for a share
            // sends nothing.
            mMap.addMarker(new MarkerOptions().position(currentLocation).title("My Location")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.currentlocation))));
            doGetWifiShare(String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude));
        }
    }

    public void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbarr);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // A user tap and the polling loop both reach moveToCurrentLocation through this button's
        // click.
        this.btnGps = (ImageButton) view.findViewById(R.id.btnGps);
        this.btnGps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToCurrentLocation();
            }
        });
        searchView = ((EditText) view.findViewById(R.id.searchView));
        searchView.setCursorVisible(false);
        searchView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the Enter key-down starts a search, and returning true consumes it; all
                // other key events keep their default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The whole field text is sent for geocoding, and the answer arrives in
                    // handleMessage as GOOGLE_ADDRESS_SUCCESS or GOOGLE_ADDRESS_NOT_FOUND.
                    googleMapFragmentController.handleMessage(IGoogleMapFragmentController.GOOGLE_ADDRESS, searchView.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    public void processAfterGetWifiShare(Object data) {
        // A result that comes after the fragment is detached is dropped, and a null result does
        // nothing.
        if (this.isAdded()) {
            if (data != null) {
                List<WifiNewShareResponseModel> listMapData = (List<WifiNewShareResponseModel>) data;
                if (listMapData.size() > 0) {
                    Map<Marker, WifiNewShareResponseModel> mapResult = new LinkedHashMap<Marker, WifiNewShareResponseModel>();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int i = 0; i < listMapData.size(); i++) {
                        // Each hotspot gets a pin titled with its hotspot name at the model's
                        // latitude and longitude.
                        Marker curMarker = mMap.addMarker(new MarkerOptions().title(listMapData.get(i).getHotspot().getName()).position(new LatLng(listMapData.get(i).getLatitude(), listMapData.get(i).getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pinblack))));
                        builder.include(curMarker.getPosition());
                        mapResult.put(curMarker, listMapData.get(i));
                    }
                    // The bounds also hold currentLocation, so the user and every hotspot fit in
                    // view; with one hotspot they span just those two points.
                    builder.include(currentLocation);
                    mListWifiData = mapResult;

                    // The marker and map click listeners are set only here, so no selection is
                    // tracked until a non-empty result has been drawn.
                    mMap.setOnMarkerClickListener(this);
                    mMap.setOnInfoWindowClickListener(this);
                    mMap.setOnMapClickListener(this);
                    View mapView = mMapFragment.getView();
                    // The zoom level is worked out from the bounds and the map view's size in
                    // pixels, and the camera stays centred on currentLocation rather than on the
                    // middle of the bounds.
                    int zoomlevel = CommonUtils.getBoundsZoomLevel(this.getActivity(), builder.build(), mapView.getWidth(), mapView.getHeight());
                    Toast.makeText(getActivity(), "zoom level " + zoomlevel, Toast.LENGTH_SHORT).show();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            currentLocation, zoomlevel));
                } else {
                    // An empty list leaves no markers and uses the fixed near zoom around
                    // currentLocation.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            currentLocation, Constants.MapConstant.DEFAULT_ZOOM_NEAR_LEVEL));
                }
            }
        }
    }

    public void processAfterGetListGoogleAdress(Object data) {
        if (data != null) {
            GoogleAdressResponseModel googleAdress = (GoogleAdressResponseModel) data;
            alerDialogListGoogleAdress(googleAdress);
        }
    }

    /**
     * The list rows follow the order of the geocoding results, so the clicked row index picks the
     * matching result's coordinates. setCancelable(false) means the dialog can't be dismissed
     * without choosing an address.
     */
    public void alerDialogListGoogleAdress(final GoogleAdressResponseModel googleAdress) {
        String[] arrayAddress = new String[googleAdress.getListGoogleAdress().size()];
        for (int i = 0; i < googleAdress.getListGoogleAdress().size(); i++) {
            arrayAddress[i] = googleAdress.getListGoogleAdress().get(i).getAddress();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.title_google_address));
        builder.setCancelable(false);
        builder.setItems(arrayAddress, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                currentLocation = new LatLng(googleAdress.getListGoogleAdress().get(item).getGeometry().getLocation()
                        .getLatitude(), googleAdress.getListGoogleAdress().get(item)
                        .getGeometry().getLocation().getLongitude());
                moveToLocation(currentLocation);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The Handlers are created on the main thread without a Looper argument, so both controllers'
     * results are handled on that thread. The address controller reports to this class, and the
     * share controller reports to wifiShareCallback.
     */
    public void initController() {
        googleMapFragmentController = new GoogleMapFragmentController(getActivity());
        googleMapFragmentController.addHandler(new Handler(this));
        wifiHomeShareController = new WifiHomeShareController();
        wifiHomeShareController.addHandler(new Handler(wifiShareCallback));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes not listed here are ignored, and the method always returns false.
        switch (msg.what) {
            case IGoogleMapFragmentController.GOOGLE_ADDRESS_SUCCESS:
                processAfterGetListGoogleAdress(msg.obj);
                break;
            case IGoogleMapFragmentController.GOOGLE_ADDRESS_NOT_FOUND:
                Toast.makeText(getActivity(), "No Location Found", Toast.LENGTH_SHORT).show();
                break;

        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning false keeps the map's default marker behaviour, which centres the camera on the
     * marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        this.currentSelectMarker = marker;
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.currentSelectMarker = null;
    }

    public LatLng getCurrentGPs() {
        return gpsLocation;
    }

    /**
     * Nothing is sent until a GPS fix exists. The payload order is longitude, latitude, name,
     * address, then password.
     */
    public void shareMyNetWork(String merchantName, String merchantAddress, String password) {
        if (gpsLocation != null) {
            Object[] data = {String.valueOf(gpsLocation.longitude), String.valueOf(gpsLocation.latitude), merchantName, merchantAddress, password};
            wifiHomeShareController.handleMessage(IWifiHomeShareController.NEW_SHARE, data);
        }
    }

    public void requestShareWifi(Marker marker) {
        // A marker that is not from the latest result, such as the "My Location" marker, has no
        // model here, so no request is sent.
        WifiNewShareResponseModel instance = mListWifiData.get(marker);
        if (instance != null) {
            Object[] data = {instance.getId()};
            wifiHomeShareController.handleMessage(IWifiHomeShareController.REQUEST_SHARE, data);
        }
    }

    /**
     * Handles the results of the share controller's GET_SHARE and NEW_SHARE requests.
     */
    Handler.Callback wifiShareCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case IWifiHomeShareController.GET_SHARE_SUCCESS:
                    processAfterGetWifiShare(msg.obj);
                    break;
                case IWifiHomeShareController.NEW_SHARE_FAIL:
                    BaseFiModel baseModel = (BaseFiModel) msg.obj;
                    if (msg.obj != null) {
                        // The server's message is shown only when the result carries a model.
                        Toast.makeText(getActivity(), baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case IWifiHomeShareController.NEW_SHARE_SUCCESS:
                    BaseFiModel baseModelSuccess = (BaseFiModel) msg.obj;
                    if (msg.obj != null) {
                        Toast.makeText(getActivity(), baseModelSuccess.getMessage(), Toast.LENGTH_SHORT).show();
                        // After a successful share, the GPS button is pressed to reload the
                        // position and fetch the shares again, so the new share is part of the
                        // refreshed result.
                        btnGps.performClick();
                    }
                    break;
                case IWifiHomeShareController.GET_SHARE_FAIL:
                    // When the fetch fails, the camera still moves to the near zoom around
                    // currentLocation, and no markers are drawn.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, Constants.MapConstant.DEFAULT_ZOOM_NEAR_LEVEL));

                    break;
            }

            return false;
        }
    };


}
