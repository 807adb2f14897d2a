package com.telsavan.entities.models;

import com.fenrotor.entities.model.BaseStringModel;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the app's JSON models, holding the keys shared by all of them. Subclasses must not
 * declare these keys again.
 */
public class BaseFiModel extends BaseStringModel {

    private static final long serialVersionUID = -3021869471519283544L;
    /**
     * An answer without a code reads -1: a code of 0 or more is an error the app shows.
     */
    @SerializedName(IBaseFiModel.CODE)
    private int code = -1;
    @SerializedName(IBaseFiModel.MESSAGE)
    private String message;
    /**
     * Kept as text: the server sends the HTTP status as a string.
     */
    @SerializedName(IBaseFiModel.STATUS)
    private String status;
    @SerializedName(IBaseFiModel.TYPE)
    private String type;
    @SerializedName(IBaseFiModel.CREATED_TIME)
    private String createdTime;

    public BaseFiModel() {
        super();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
