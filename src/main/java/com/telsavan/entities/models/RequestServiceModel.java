/*
 * Describes one requestable service: its name, category id, enable flag, whether it has been
 * requested, and a thumbnail. Gson maps each field to the JSON key in its @SerializedName, and two
 * of those keys differ from the field names.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

public class RequestServiceModel extends BaseFiModel {

    private static final long serialVersionUID = 6514723223349502396L;
    @SerializedName("name")
    private String serviceName;
    @SerializedName("categoryId")
    private String categoryId;
    /**
     * Kept as a String, unlike isRequested, so the JSON value is carried as text rather than
     * parsed to a boolean.
     */
    @SerializedName("enable")
    private String enable;
    /**
     * Read from "isRequest". It stays false when that key is absent, because the primitive keeps
     * its Java default. The accessors are isRequested() and setIsRequested().
     */
    @SerializedName("isRequest")
    private boolean isRequested;
    /**
     * Named thumbnail in code but read from the JSON key "avatar".
     */
    @SerializedName("avatar")
    private String thumbnail;

    public RequestServiceModel() {
        super();
    }
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isRequested() {
        return isRequested;
    }

    public void setIsRequested(boolean isRequested) {
        this.isRequested = isRequested;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
