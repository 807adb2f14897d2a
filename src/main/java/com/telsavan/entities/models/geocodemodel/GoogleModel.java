/*
 * Gson fills the result's address text and a nested GoogleGeometryModel from the keys in
 * IBaseFiModel.IGoogleAddressAPIResponse.IGoogleModel; callers read both through getters.
 */
package com.telsavan.entities.models.geocodemodel;

import com.google.gson.annotations.SerializedName;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.IBaseFiModel;

/**
 * One result of the geocoding.
 */
public class GoogleModel extends BaseFiModel {

    private static final long serialVersionUID = 6613631759652500854L;
    @SerializedName(IBaseFiModel.IGoogleAddressAPIResponse.IGoogleModel.ADDRESS)
    private String address;
    @SerializedName(IBaseFiModel.IGoogleAddressAPIResponse.IGoogleModel.GEOMETRY)
    private GoogleGeometryModel geometry;

    public GoogleModel() {
        super();
    }

    public String getAddress() {
        return address;
    }

    /**
     * This is null when the result has no geometry key, so check it before reading coordinates.
     */
    public GoogleGeometryModel getGeometry() {
        return geometry;
    }
}
