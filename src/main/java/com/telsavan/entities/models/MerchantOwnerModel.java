/*
 * Read-only owner record with a name, one email and one phone, filled by Gson; MapResponseModel
 * parses its nested owner object into this class.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Owner of a merchant, kept as JSON text in MerchantDto.
 */
public class MerchantOwnerModel extends BaseFiModel {

    private static final long serialVersionUID = 2582559143195200430L;
    @SerializedName(IBaseFiModel.IOwnerObjectOfMerchant.NAME)
    private String name;
    /**
     * Single strings here, unlike the email and phone lists of the merchant itself.
     */
    @SerializedName(IBaseFiModel.IOwnerObjectOfMerchant.EMAIL)
    private String email;
    @SerializedName(IBaseFiModel.IOwnerObjectOfMerchant.PHONE)
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
