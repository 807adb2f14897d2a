/*
 * A read-only pair of doubles that Gson fills from the keys named in the nested
 * IGoolgeLocationModel constants; there are no setters.
 */
package com.telsavan.entities.models.geocodemodel;

import com.google.gson.annotations.SerializedName;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.IBaseFiModel.IGoogleAddressAPIResponse.IGoogleModel.IGoolgeGeometryModel.IGoolgeLocationModel;

/**
 * Coordinates of a geocoding result.
 */
public class GoogleLocationModel extends BaseFiModel {

    private static final long serialVersionUID = -1225859704903176944L;
    /**
     * A coordinate absent from the response leaves its field at 0.0, which is also a valid
     * latitude or longitude.
     */
    @SerializedName(IGoolgeLocationModel.LATITUDE)
    private double latitude;
    @SerializedName(IGoolgeLocationModel.LONGITUDE)
    private double longitude;

    public GoogleLocationModel() {
        super();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
