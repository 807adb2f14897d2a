/*
 * Gson writes merchantId and password under the IDeleteMerchant keys, next to BaseFiModel's shared
 * keys. getMerchantId lets the caller build the request path from the same object, and the
 * password has no getter.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body deleting a merchant; the merchant id also goes into the path.
 */
public class DeleteMerchantModel extends BaseFiModel {

    private static final long serialVersionUID = -971448582799125772L;
    @SerializedName(IBaseFiModel.IDeleteMerchant.MERCHANT_ID)
    private String merchantId;
    @SerializedName(IBaseFiModel.IDeleteMerchant.PASSWORD)
    private String password;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
