/*
 * Write-only body for sharing a network. Setters store the location, the network bssid and name,
 * visibility, speed, password, Wi-Fi name and merchant address, all as text, and Gson writes each
 * under its IBaseFiModel key.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body sharing the connected Wi-Fi as a merchant.
 */
public class MechantShareRequestModel extends BaseFiModel {

    private static final long serialVersionUID = 4311267147713445251L;
    @SerializedName(IBaseFiModel.IMerchantShareRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IMerchantShareRequest.LONGITUDE)
    private String longitude;
    @SerializedName(IBaseFiModel.IMerchantShareRequest.BSSID)
    private String bssid;
    /**
     * Name and wifiName are separate keys; filling one does not fill the other.
     */
    @SerializedName(IBaseFiModel.IMerchantShareRequest.NAME)
    private String name;
    /**
     * Visible and speed are plain strings, so any flag or number format the server expects has to
     * be produced before the setter is called.
     */
    @SerializedName(IBaseFiModel.IMerchantShareRequest.VISIBLE)
    private String visible;
    @SerializedName(IBaseFiModel.IMerchantShareRequest.SPEED)
    private String speed;
    /**
     * Held as given; nothing here masks or transforms it before Gson writes it.
     */
    @SerializedName(IBaseFiModel.IMerchantShareRequest.PASSWORD)
    private String password;
    @SerializedName(IBaseFiModel.IMerchantShareRequest.WIFI_NAME)
    private String wifiName;
    @SerializedName(IBaseFiModel.IMerchantShareRequest.MERCHANT_ADDRESS)
    private String merchantAddress;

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

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }
}
