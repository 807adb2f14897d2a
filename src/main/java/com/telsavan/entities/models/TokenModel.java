package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a login. The Java field names are those of TokenDto, which Converter fills by name.
 */
public class TokenModel extends BaseFiModel {

    private static final long serialVersionUID = 4885390615890774323L;
    @SerializedName(IBaseFiModel.ILoginUserDetailModel.TOKEN)
    private String token;
    @SerializedName(IBaseFiModel.ILoginUserDetailModel.USER_ID)
    private String userId;
    @SerializedName(IBaseFiModel.ILoginUserDetailModel.DEVICE_ID)
    private String deviceId;
    @SerializedName(IBaseFiModel.ILoginUserDetailModel.EXPIRE_TIME)
    private String expireTime;

    public String getUserId() {
        return userId;
    }
}
