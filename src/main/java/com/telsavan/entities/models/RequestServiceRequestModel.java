/*
 * Write-only body asking for a list of services at a latitude and longitude; Gson writes the list
 * as a JSON array of strings.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body asking for services at a place.
 */
public class RequestServiceRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -7446350532906569164L;
    @SerializedName(IBaseFiModel.IRequestServiceRequestModel.SERVICES)
    private List<String> services;
    @SerializedName(IBaseFiModel.IRequestServiceRequestModel.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IRequestServiceRequestModel.LONGITUDE)
    private String longitude;

    /**
     * Stores the caller's list itself, not a copy, so changes to that list before serialization
     * show up in the body.
     */
    public void setServices(List<String> services) {
        this.services = services;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
