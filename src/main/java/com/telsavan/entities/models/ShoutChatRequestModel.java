/*
 * Holds a chat history query as text: the merchant id, paging by limit and offset, a from and to
 * range, and a time zone, each with a getter and setter and no validation.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Query parameters of the chat history; the merchant id goes into the path.
 */
public class ShoutChatRequestModel extends BaseFiModel {

    private static final long serialVersionUID = -8060303214142898949L;
    @SerializedName(IBaseFiModel.IShoutChatRequestModel.MERCHANT_ID)
    private String merchantId;
    @SerializedName(IBaseFiModel.IShoutChatRequestModel.LIMIT)
    private String limit;
    @SerializedName(IBaseFiModel.IShoutChatRequestModel.OFFSET)
    private String offset;
    /**
     * From and to are strings with no format enforced; whatever text is set is what gets sent, and
     * a from later than to is not rejected here.
     */
    @SerializedName(IBaseFiModel.IShoutChatRequestModel.FROM)
    private String from;
    @SerializedName(IBaseFiModel.IShoutChatRequestModel.TO)
    private String to;
    /**
     * Kept as text; nothing in this class converts between it and from or to.
     */
    @SerializedName(IBaseFiModel.IShoutChatRequestModel.TIMEZONE)
    private String timezone;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
