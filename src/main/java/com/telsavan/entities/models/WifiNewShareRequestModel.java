/*
 * A write-only holder of seven string fields, each set by its own setter and mapped by Gson to the
 * key named in IBaseFiModel.IWifiNewShareRequest; it has no getters, so its contents are read only
 * through serialization.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body sharing the connected Wi-Fi.
 */
public class WifiNewShareRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -5083304524545565489L;
    /**
     * Coordinates, visibility and speed are strings too, so callers must format them before
     * setting them.
     */
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.LONGITUDE)
    private String longitude;
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.BSSID)
    private String bssid;
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.NAME)
    private String name;
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.VISIBLE)
    private String visible;
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.SPEED)
    private String speed;
    /**
     * The password is serialized into the body along with the other fields.
     */
    @SerializedName(IBaseFiModel.IWifiNewShareRequest.PASSWORD)
    private String password;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
