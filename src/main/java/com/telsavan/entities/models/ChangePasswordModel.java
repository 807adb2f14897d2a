/*
 * Gson writes oldPass and newPass under the IChangePasswordModel keys, next to BaseFiModel's
 * shared keys. Neither field has a getter, so the object is only filled in and serialized.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a password change; both passwords are MD5 text.
 */
public class ChangePasswordModel extends BaseFiModel {

    private static final long serialVersionUID = -942893545451301061L;
    @SerializedName(IBaseFiModel.IChangePasswordModel.OLD_PASS)
    private String oldPass;
    @SerializedName(IBaseFiModel.IChangePasswordModel.NEW_PASS)
    private String newPass;

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }
}
