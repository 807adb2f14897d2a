/*
 * Wraps one address string that the caller sets and Gson names with
 * IGoogleAddressAPIRequest.ADDRESS.
 */
package com.telsavan.entities.models.geocodemodel;

import com.google.gson.annotations.SerializedName;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.IBaseFiModel;

/**
 * Query parameters of the geocoding of an address.
 */
public class GoogleAddressRequestModel extends BaseFiModel {

    private static final long serialVersionUID = 6130305110030267693L;
    @SerializedName(IBaseFiModel.IGoogleAddressAPIRequest.ADDRESS)
    private String address;

    /**
     * This no-argument constructor only calls super, so callers build the request empty and then
     * set the address.
     */
    public GoogleAddressRequestModel() {
        super();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
