package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body answering a request for a shared Wi-Fi; the request id goes into the path.
 */
public class WifiApproveSharesRequestModel extends BaseFiModel {

    private static final long serialVersionUID = 7504044909666167482L;
    @SerializedName(IBaseFiModel.IWifiApproveShareRequest.MODE)
    private String mode;
    @SerializedName(IBaseFiModel.IWifiApproveShareRequest.REQUEST_ID)
    private String requestId;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
