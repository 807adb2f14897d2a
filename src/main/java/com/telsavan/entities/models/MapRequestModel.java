/*
 * Holds a latitude and longitude as text for the nearby-merchant query; it has getters but no
 * setters, so only Gson or reflection can fill the fields.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Query parameters of the merchants near a place.
 */
public class MapRequestModel extends BaseFiModel {

    private static final long serialVersionUID = 3250623721810449887L;
    @SerializedName(IBaseFiModel.IMapRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IMapRequest.LONGITUDE)
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
