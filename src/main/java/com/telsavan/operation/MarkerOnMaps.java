package com.telsavan.operation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.telsavan.R;
import com.telsavan.application.FiApplication;

public class MarkerOnMaps {

    private static MarkerOnMaps instance = null;
    private Context context;
    private SparseArray<Bitmap> markerOnMaps;

    /**
     * Uses the application context, so this long-lived singleton holds no Activity.
     */
    private MarkerOnMaps() {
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
     * SparseArray.get returns null for an unknown key rather than throwing, so only types 0 to 3
     * yield a bitmap.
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

    /**
     * All bitmaps are decoded once on first getInstance and kept for the life of the singleton.
     */
    private void initData() {
        markerOnMaps = new SparseArray<>();
        markerOnMaps.put(0, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pinblue));
        markerOnMaps.put(1, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pingreen));
        // Type 2 reuses pinblue like type 0, but it is decoded into a separate bitmap.
        markerOnMaps.put(2, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pinblue));
        markerOnMaps.put(3, BitmapFactory.decodeResource(context.getResources(),
                R.drawable.currentlocation));
    }
}
