package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body deleting the account of the logged-in user.
 */
public class DeleteUserModel extends BaseFiModel {

    private static final long serialVersionUID = -1835444568103301792L;
    @SerializedName(IBaseFiModel.IDeleteUser.PASSWORD)
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
