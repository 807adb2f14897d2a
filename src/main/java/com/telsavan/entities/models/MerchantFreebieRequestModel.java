/*
 * Holds a merchant id plus limit and offset as text for a freebie listing, each with a getter and
 * setter and no checks.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Query parameters of the freebie photos and files; the merchant id goes into the path.
 */
public class MerchantFreebieRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -7941713587654605480L;
    @SerializedName(IBaseFiModel.IMerchantFreebieRequest.MERCHANTID)
    private String merchantId;
    /**
     * Limit and offset are strings: with pages of 20, the third page starts at offset 40, set as
     * the text 40, and the arithmetic is left to the caller.
     */
    @SerializedName(IBaseFiModel.IMerchantFreebieRequest.LIMIT)
    private String limit;
    @SerializedName(IBaseFiModel.IMerchantFreebieRequest.OFFSET)
    private String offset;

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
}
