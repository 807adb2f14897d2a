/*
 * Gson reads a nested HotSpotModel plus a latitude and a longitude as doubles; the fields have
 * getters only, so deserialization fills the object.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A shared Wi-Fi.
 */
public class WifiNewShareResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 8162198102007372685L;
    @SerializedName(IBaseFiModel.IWifiShareResponse.HOTSPOT)
    private HotSpotModel hotspot;
    /**
     * Because these are primitives, a coordinate missing from the response stays 0.0 rather than
     * null.
     */
    @SerializedName(IBaseFiModel.IWifiShareResponse.LATITUDE)
    private double latitude;
    @SerializedName(IBaseFiModel.IWifiShareResponse.LONGITUDE)
    private double longitude;

    public HotSpotModel getHotspot() {
        return hotspot;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
