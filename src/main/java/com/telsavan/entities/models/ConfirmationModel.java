package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body confirming a user with the PIN sent to him.
 */
public class ConfirmationModel extends BaseFiModel {

    private static final long serialVersionUID = 3759705401434330185L;
    @SerializedName(IBaseFiModel.IConfirmationModel.USER_ID)
    private String userId;
    @SerializedName(IBaseFiModel.IConfirmationModel.PIN)
    private String pin;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
