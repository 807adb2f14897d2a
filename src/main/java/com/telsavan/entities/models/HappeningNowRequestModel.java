/*
 * Holds the feed query: each field is written under the key that its @SerializedName constant in
 * IBaseFiModel names. Setters fill the fields and getters read them back. Every value, numbers and
 * dates included, is kept as text, so no parsing or range check happens here.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Query parameters of the feed.
 */
public class HappeningNowRequestModel extends BaseFiModel {

    /**
     * Static, so Gson leaves it out of the JSON; Java serialization compares it, so changing it
     * stops instances written with the old value from being read.
     */
    private static final long serialVersionUID = -223617213392160291L;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.MERCHANT_ID)
    private String merchantId;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.LATITUDE)
    private String latitude;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.LONGITUDE)
    private String longitude;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.RADIUS)
    private String radius;
    /**
     * Text flag, read by isFollow and written by setIsFollow rather than by a getter and setter
     * named after the field.
     */
    @SerializedName(IBaseFiModel.IHappeningNowRequest.FOLLOW)
    private String follow;
    /**
     * Offset and limit are strings, so a value such as 20 is stored as the text 20, and nothing
     * here checks that it is a number or non-negative.
     */
    @SerializedName(IBaseFiModel.IHappeningNowRequest.OFFSET)
    private String offset;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.LIMIT)
    private String limit;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.TIMEZONE)
    private String timezone;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.FROM)
    private String from;
    @SerializedName(IBaseFiModel.IHappeningNowRequest.TO)
    private String to;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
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

    /**
     * Returns the follow text as stored, not a boolean; null until setIsFollow or parsing assigns
     * it.
     */
    public String isFollow() {
        return follow;
    }

    public void setIsFollow(String follow) {
        this.follow = follow;
    }
}
