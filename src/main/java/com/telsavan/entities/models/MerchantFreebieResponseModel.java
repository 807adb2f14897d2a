package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A freebie photo or file; its type is the shared key, shown as its description.
 */
public class MerchantFreebieResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 8762140814960091878L;
    @SerializedName(IBaseFiModel.IMerchantFreebieResponse.NAME)
    private String name;
    @SerializedName(IBaseFiModel.IMerchantFreebieResponse.THUMBNAIL)
    private String thumbnail;
    @SerializedName(IBaseFiModel.IMerchantFreebieResponse.URL)
    private String url;

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
