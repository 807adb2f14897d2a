// Stand-in for Google Play services maps' CameraUpdate (the Play services app is not on these machines).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: a new target (null keeps the current one), a new
 * zoom (NaN keeps the current one), or both.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
