/*
 * Write-only login body: setters store the email, password, device id and device OS, and Gson
 * emits each under the key that IBaseFiModel names for it.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a login; the password is MD5 text.
 */
public class LoginModel extends BaseFiModel {

    private static final long serialVersionUID = 4657572442290331988L;
    @SerializedName(IBaseFiModel.ILoginModel.EMAIL)
    private String email;
    /**
     * Stored exactly as the caller passes it; no hashing is done here, so the caller must supply
     * the MD5 text.
     */
    @SerializedName(IBaseFiModel.ILoginModel.PASSWORD)
    private String password;
    @SerializedName(IBaseFiModel.ILoginModel.DEVICE_ID)
    private String deviceId;
    @SerializedName(IBaseFiModel.ILoginModel.DEVICE_OS)
    private String deviceOs;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }
}
