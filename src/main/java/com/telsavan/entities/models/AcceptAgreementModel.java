/*
 * Gson writes value under the IAcceptAgreement.VALUE key, next to the shared keys it inherits from
 * BaseFiModel.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body accepting the agreement.
 */
public class AcceptAgreementModel extends BaseFiModel {

    private static final long serialVersionUID = 776739995747719974L;
    @SerializedName(IBaseFiModel.IAcceptAgreement.VALUE)
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
