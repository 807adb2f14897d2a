/*
 * Gson data holder for a follow reply: it maps the merchant id and an int enable flag from the
 * JSON keys that IBaseFiModel names.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Follow state of a merchant; enable 1 means followed.
 */
public class FollowResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 9132180776864276681L;
    @SerializedName(IBaseFiModel.IFolloResponseModel.MERCHANT_ID)
    private String merchantID;
    /**
     * Stays 0 when the key is absent from the JSON, which reads the same as not followed.
     */
    @SerializedName(IBaseFiModel.IFolloResponseModel.ENABLE)
    private int enable;

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public int getEnable() {
        return enable;
    }
}
