/*
 * Decodes the map pin bitmaps once, in the private constructor of a lazily created shared
 * instance, and hands them out by marker-type constant. The SparseArray keys are
 * Constants.MapConstant values. The normal and in-range markers use the same drawable, which is
 * decoded twice into two separate bitmaps.
 */
package com.telsavan.operation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.telsavan.R;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;

public class MarkerOnMaps {

    private static MarkerOnMaps instance = null;
    private Context context;
    private SparseArray<Bitmap> markerOnMaps;

    private MarkerOnMaps() {
        // initData reads resources through this context, so FiApplication must have its context
        // ready before the first getInstance call.
        context = FiApplication.getInstance().getAppContext();
        initData();
    }

    public static MarkerOnMaps getInstance() {
        if (instance == null) {
            instance = new MarkerOnMaps();
        }
        return instance;
    }

    /**
     * Returns null for a type with no entry, since SparseArray.get yields null for a missing key;
     * the catch also turns any exception into null.
     */
    public Bitmap getMarkerByType(int markerType) {
        Bitmap markerBitMap = null;
        try {
            markerBitMap = markerOnMaps.get(markerType);
        } catch (Exception exception) {
            markerBitMap = null;
        }
        return markerBitMap;
    }

    private void initData() {
        markerOnMaps = new SparseArray<>();
        // If two of these constants shared one value, the later put would replace the earlier
        // bitmap.
        markerOnMaps.put(Constants.MapConstant.MARKER_MODE_NORMAL, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pinblue));
        markerOnMaps.put(Constants.MapConstant.MARKER_MODE_CONNECT, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pingreen));
        markerOnMaps.put(Constants.MapConstant.MARKER_MODE_IN_RANGE, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pinblue));
        markerOnMaps.put(Constants.MapConstant.MARKER_GPS_ON_MAP, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.currentlocation));
    }
}
