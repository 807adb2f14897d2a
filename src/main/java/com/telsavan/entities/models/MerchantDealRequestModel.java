/*
 * Holds the merchant id, paging and location of a deal query as text; each field has a getter and
 * a setter, and nothing is validated.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Query parameters of the deals; the merchant id goes into the path.
 */
public class MerchantDealRequestModel extends BaseFiModel {

    private static final long serialVersionUID = 2638999319876763135L;
    @SerializedName(IBaseFiModel.IMerchantDealRequest.MERCHANTID)
    private String merchantId;
    /**
     * Limit and offset are text: setting limit to 10 and offset to 30 stores the strings 10 and
     * 30, not numbers, and nothing checks that they are non-negative.
     */
    @SerializedName(IBaseFiModel.IMerchantDealRequest.LIMIT)
    private String limit;
    @SerializedName(IBaseFiModel.IMerchantDealRequest.OFFSET)
    private String offset;
    @SerializedName(IBaseFiModel.IMerchantDealRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IMerchantDealRequest.LONGITUDE)
    private String longitude;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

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
