package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an If-Then-Fi request; a request id means it was created.
 */
public class IfThenFiResponseModel extends BaseFiModel {

    private static final long serialVersionUID = -896597240860722728L;
    @SerializedName(IBaseFiModel.IIfThenFiResponse.REQUEST_ID)
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
