// Stand-in for Google Play services maps' UiSettings (the Play services app is not on these machines).
package com.google.android.gms.maps;

/**
 * The plain map view draws no controls, so these switches change nothing.
 */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
