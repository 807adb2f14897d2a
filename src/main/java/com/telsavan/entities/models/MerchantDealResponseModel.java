/*
 * Gson fills one deal's id, merchant, subject, description, images, end date and two flags. Only
 * useDeal can be changed after parsing, so the rest stay as received.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A deal of a merchant.
 */
public class MerchantDealResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 3267842422907564828L;
    @SerializedName(IBaseFiModel.IMerchantDealResponse.UUID)
    private String uuid;
    @SerializedName(IBaseFiModel.IMerchantDealResponse.MERCHANTID)
    private String merchantId;
    @SerializedName(IBaseFiModel.IMerchantDealResponse.SUBJECT)
    private String subject;
    @SerializedName(IBaseFiModel.IMerchantDealResponse.DESC)
    private String desc;
    /**
     * A single string; a JSON array under this key would make Gson fail to parse the deal.
     */
    @SerializedName(IBaseFiModel.IMerchantDealResponse.IMAGES)
    private String images;
    /**
     * The end date is kept as the raw text received; no parsing or time zone handling happens
     * here.
     */
    @SerializedName(IBaseFiModel.IMerchantDealResponse.ENDDATE)
    private String endDate;
    @SerializedName(IBaseFiModel.IMerchantDealResponse.ENABLE)
    private boolean enable;
    /**
     * False when the key is absent; setUseDeal changes it locally without touching the enable
     * flag.
     */
    @SerializedName(IBaseFiModel.IMerchantDealResponse.USE_DEAL)
    private boolean useDeal;

    public String getUuid() {
        return uuid;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getImages() {
        return images;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isUseDeal() {
        return useDeal;
    }

    public void setUseDeal(boolean useDeal) {
        this.useDeal = useDeal;
    }
}
