/*
 * Gson holder for one hotspot: a single bssid, a list of bssids, the network name, its password
 * and its security text. Bssid and security can be replaced after parsing; the other fields keep
 * what was parsed.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wi-Fi hotspot of a merchant or of a share.
 */
public class HotSpotModel extends BaseFiModel {

    private static final long serialVersionUID = -9105555152506659252L;
    @SerializedName(IBaseFiModel.IWifiHotSpot.BSSID)
    private String bssid;
    /**
     * Null when the key is absent; getBssidList and getListBssid both return this same list, not a
     * copy, so changes through either show in both.
     */
    @SerializedName(IBaseFiModel.IWifiHotSpot.BSSID_LIST)
    private List<String> bssidList;
    @SerializedName(IBaseFiModel.IWifiHotSpot.NAME)
    private String name;
    @SerializedName(IBaseFiModel.IWifiHotSpot.PASSWORD)
    private String password;
    @SerializedName(IBaseFiModel.IWifiHotSpot.SECURITY)
    private String security;

    public String getName() {
        return name;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public List<String> getBssidList() {
        return bssidList;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public List<String> getListBssid() {
        return bssidList;
    }
}
