/*
 * Holds the "location" object of a geocoding result as a GoogleLocationModel, filled by Gson
 * through @SerializedName. It stays null when the JSON has no "location" key, and its accessors
 * store and return the reference as given.
 */
package com.telsavan.entities.models.geocodemodel;

import com.telsavan.entities.models.BaseFiModel;
import com.google.gson.annotations.SerializedName;

public class GoogleGeometryModel extends BaseFiModel {

    private static final long serialVersionUID = -7089426479479870926L;
    @SerializedName("location")
    private GoogleLocationModel location;

    public GoogleGeometryModel() {
        super();
    }

    /**
     * @return the location
     */
    public GoogleLocationModel getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(GoogleLocationModel location) {
        this.location = location;
    }

}
