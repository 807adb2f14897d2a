package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body ending the push subscription of a user.
 */
public class UnRegisterGCMRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -6306833627678758149L;
    @SerializedName(IBaseFiModel.IUnRegisterGCMRequest.USER_ID)
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
