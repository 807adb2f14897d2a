package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a confirmation; enable tells whether the account is confirmed.
 */
public class ConfirmationStatusModel extends BaseFiModel {

    private static final long serialVersionUID = -8238520217280490131L;
    @SerializedName(IBaseFiModel.IConfirmationStatusModel.ENABLE)
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
