/*
 * Holds the message text of a JSON response, which Gson reads and writes under the key "message";
 * only a setter is exposed.
 */
package com.fenrotor.entities.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a response: its message.
 */
public class BaseModel implements IBaseModel {
    private static final long serialVersionUID = 1L;

    @SerializedName("message")
    private String message;

    public BaseModel() {

    }

    public void setMessage(String message) {
        this.message = message;
    }
}
