// Stand-in for Google Play services maps' Marker (the Play services app is not on these machines).
package com.google.android.gms.maps.model;

/**
 * A marker placed by GoogleMap.addMarker. Markers compare by identity. The plain map view draws
 * no info window; the marker only keeps whether one is shown.
 */
public final class Marker {

    private final LatLng position;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
