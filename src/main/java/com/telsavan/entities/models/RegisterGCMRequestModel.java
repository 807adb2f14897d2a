/*
 * Write-only body linking a user and device to a push registration id: four setters fill the user
 * id, device id, registrant id and device OS, and Gson emits them under their IBaseFiModel keys.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body subscribing the device to push messages.
 */
public class RegisterGCMRequestModel extends BaseFiModel {

    private static final long serialVersionUID = 1844856220580517093L;
    @SerializedName(IBaseFiModel.IRegisterGCMRequest.USER_ID)
    private String userId;
    @SerializedName(IBaseFiModel.IRegisterGCMRequest.DEVICE_ID)
    private String deviceId;
    /**
     * Unset fields stay null and are left out of the body when the Gson instance has default
     * settings.
     */
    @SerializedName(IBaseFiModel.IRegisterGCMRequest.REGISTRANT_ID)
    private String registrantId;
    @SerializedName(IBaseFiModel.IRegisterGCMRequest.DEVICE_OS)
    private String deviceOs;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRegistrantId(String registrantId) {
        this.registrantId = registrantId;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }
}
