/*
 * Holds only the requester, which Gson fills from the key IWifiAllRequestResponse.REQUESTER; with
 * no setter, code reads it through the getter.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A pending request for a shared Wi-Fi.
 */
public class WifiGetAllRequestToWifiResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 6472571361208107853L;
    @SerializedName(IBaseFiModel.IWifiAllRequestResponse.REQUESTER)
    private String requester;

    public String getRequester() {
        return requester;
    }
}
