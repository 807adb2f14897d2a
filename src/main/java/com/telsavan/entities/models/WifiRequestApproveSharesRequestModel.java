/*
 * Holds only the id of the share being asked for; the caller sets it and Gson writes it under
 * IWifiRequestShareRequest.SHARE_ID.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body asking for a shared Wi-Fi.
 */
public class WifiRequestApproveSharesRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -5007296922508606807L;
    @SerializedName(IBaseFiModel.IWifiRequestShareRequest.SHARE_ID)
    private String shareId;

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
