/*
 * Write-only sign-up body holding email, phone, user name, actual name and password as text;
 * setters fill it, and Gson writes each field under its IBaseFiModel key.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a registration; the password is MD5 text.
 */
public class RegisterModel extends BaseFiModel {

    private static final long serialVersionUID = 7115026434772949579L;
    @SerializedName(IBaseFiModel.IRegisterModel.EMAIL)
    private String email;
    @SerializedName(IBaseFiModel.IRegisterModel.PHONE)
    private String phone;
    /**
     * User name and actual name are separate keys; setting one leaves the other null.
     */
    @SerializedName(IBaseFiModel.IRegisterModel.USERNAME)
    private String userName;
    @SerializedName(IBaseFiModel.IRegisterModel.ACTUALNAME)
    private String actualName;
    /**
     * No hashing happens here; whatever string is set is sent as is.
     */
    @SerializedName(IBaseFiModel.IRegisterModel.PASSWORD)
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
