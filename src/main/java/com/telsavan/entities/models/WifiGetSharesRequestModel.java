/*
 * Latitude and longitude are kept as strings that the caller sets and reads back, and Gson maps
 * each one to the key named in IBaseFiModel.IWifiGetShareRequest.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Query parameters of the shared Wi-Fi near a place.
 */
public class WifiGetSharesRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -4087089004867994527L;
    /**
     * These are text rather than numbers, so each value is sent exactly as the caller formatted
     * it.
     */
    @SerializedName(IBaseFiModel.IWifiGetShareRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IWifiGetShareRequest.LONGITUDE)
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
