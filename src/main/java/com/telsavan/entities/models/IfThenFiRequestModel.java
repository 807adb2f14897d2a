/*
 * Write-only request body: the three setters fill latitude, longitude and radius as text, and Gson
 * reads the fields directly when it writes the JSON.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body asking for Wi-Fi around a place.
 */
public class IfThenFiRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -3074130676816175670L;
    @SerializedName(IBaseFiModel.IIfThenFiRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IIfThenFiRequest.LONGITUDE)
    private String longitude;
    /**
     * A radius left null is dropped from the JSON rather than sent as null when the Gson instance
     * has default settings.
     */
    @SerializedName(IBaseFiModel.IIfThenFiRequest.RADIUS)
    private String radius;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
