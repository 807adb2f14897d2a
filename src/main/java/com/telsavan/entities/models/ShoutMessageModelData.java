/*
 * Holds the online count, kept as the String from "onlineCount", and the list of online UserModel
 * entries from "onlineList". Both stay null until set or deserialized, and the list is stored and
 * returned by reference without copying.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShoutMessageModelData extends BaseFiModel {

    private static final long serialVersionUID = 9083615303882237237L;
    @SerializedName("onlineCount")
    private String onlineCount;
    @SerializedName("onlineList")
    private List<UserModel> onlineList;

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public List<UserModel> getOnlineList() {
        return onlineList;
    }

    public void setOnlineList(List<UserModel> onlineList) {
        this.onlineList = onlineList;
    }
}
