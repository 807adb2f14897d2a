// Stand-in for Google Play services maps' BitmapDescriptorFactory (the Play services app is not on these machines).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image is null");
        }
        return new BitmapDescriptor(image);
    }
}
