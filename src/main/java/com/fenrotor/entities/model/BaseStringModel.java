/*
 * Abstract base for models identified by a string id, which Gson maps to and from the JSON field
 * id; the id stays null until it is set or deserialized.
 */
package com.fenrotor.entities.model;

import com.google.gson.annotations.SerializedName;

/**
 * String id
 */

public abstract class BaseStringModel implements IBaseModel, IStateModel {
    @SerializedName("id")
    private String id;

    public BaseStringModel() {

    }

    public BaseStringModel(int code, String message, String createdDate, String updatedDate) {
        this(code, message, createdDate, updatedDate, false, "");
    }

    public BaseStringModel(int code, String message, String createdDate, String updatedDate, Boolean status, String value) {

    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
