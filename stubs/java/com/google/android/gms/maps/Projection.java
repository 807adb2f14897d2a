// Stand-in for Google Play services maps' Projection (the Play services app is not on these machines).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator projection of the camera at the time it was taken: the camera target sits at the
 * centre of the map view and the world is 256dp wide at zoom 0.
 */
public final class Projection {

    private static final double MAX_SIN_LATITUDE = 0.9999;

    private final LatLng target;
    private final double worldSizePx;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height) {
        this.target = target;
        this.worldSizePx = 256.0 * density * Math.pow(2.0, zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - worldX(target.longitude);
        if (dx > 0.5) {
            dx -= 1.0;
        } else if (dx < -0.5) {
            dx += 1.0;
        }
        double dy = worldY(location.latitude) - worldY(target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx * worldSizePx),
                (int) Math.round(height / 2.0 + dy * worldSizePx));
    }

    private static double worldX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    private static double worldY(double latitude) {
        double sin = Math.max(-MAX_SIN_LATITUDE, Math.min(MAX_SIN_LATITUDE, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
