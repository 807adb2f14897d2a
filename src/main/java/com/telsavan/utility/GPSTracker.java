/*
 * Keeps one process-wide tracker that listens to the system LocationManager and holds the latest
 * Location fix. getInstance builds it from the application context. startLocationService refreshes
 * which providers are on, registers this object for periodic updates from network and GPS, and
 * seeds location from their last known fixes. onLocationChanged then replaces that fix with each
 * non-null update, and the getters read it. stopUsingGPS unregisters the listener, while the
 * stored fix stays readable. Instances come only from getInstance, and onBind returns null.
 */
package com.telsavan.utility;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.telsavan.application.FiApplication;
import com.google.android.gms.maps.model.LatLng;

public class GPSTracker extends Service implements LocationListener {

    private final Context context;
    private LocationManager locationManager;
    /**
     * Minimum movement in meters between updates, passed to requestLocationUpdates.
     */
    private final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 * 60 = 60000 ms, so providers are asked for at most about one update a minute.
     */
    private final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private Location location;

    private boolean isGPSEnabled = false, isNetworkEnabled = false;

    private static GPSTracker instance = null;

    public static GPSTracker getInstance() {
        if (instance == null) {
            instance = new GPSTracker();
        }
        return instance;
    }

    private GPSTracker() {
        context = FiApplication.getInstance().getAppContext();
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
    }


    public boolean isGPSAvailable() {
        // Also stores both provider flags, which startLocationService reads right after this call
        // to pick which providers to register.
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSEnabled | isNetworkEnabled;

    }

    public void startLocationService() {
        try {
            // Network is tried first and its last known fix wins. The GPS last fix is used only
            // when network gave none, and the fix held before only when neither gave one.
            Location known = location;
            if (isGPSAvailable()) {
                if (isNetworkEnabled) {
                    if (ActivityCompat.checkSelfPermission(FiApplication.getInstance().getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FiApplication.getInstance().getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // no location permission granted
                        return;
                    }

                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        // May set location to null when network has no last fix, which is why the
                        // earlier fix was saved in known.
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null&& location ==null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
                if (location == null) {
                    location = known;
                }

            }
        } catch (Exception e) {
            // Any exception, for instance a SecurityException from requestLocationUpdates, is only
            // printed, leaving whatever location the steps before it had set.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public Location getLocation() {
        return location;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            // Removes both provider registrations at once, since both used this object as the
            // listener.
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    public double getLatitude() {
        if (location != null) {
            return location.getLatitude();
        }
        // 0.0 is also a real coordinate; getLatLngLocation returns null instead when there is no
        // fix.
        return 0.0;
    }

    public double getLongitude() {
        if (location != null) {
            return location.getLongitude();
        }
        return 0.0;
    }

    public LatLng getLatLngLocation() {
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Null updates are ignored so an existing fix is never cleared.
        if (loc != null) {
            location = loc;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
