package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message or a presence update received on the socket; its type is the shared key.
 */
public class ShoutMessageModel extends BaseFiModel {

    private static final long serialVersionUID = 3759705401434330185L;
    @SerializedName(IBaseFiModel.IShoutMessageModel.MODE)
    private String mode;
    @SerializedName(IBaseFiModel.IShoutMessageModel.FROM)
    private String from;
    @SerializedName(IBaseFiModel.IShoutMessageModel.TEXT)
    private String text;
    @SerializedName(IBaseFiModel.IShoutMessageModel.USER_AVATA)
    private String userAvata;
    /**
     * UTC date text of the server.
     */
    @SerializedName(IBaseFiModel.IShoutMessageModel.TIME_STAMP)
    private String timeStamp;
    @SerializedName(IBaseFiModel.IShoutMessageModel.DATA)
    private ShoutMessageModelData data;
    /**
     * Local time in milliseconds of a message sent from this device; 0 for received ones.
     */
    private long timeStampLong;
    private int userType;

    public String getMode() {
        return mode;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserAvata() {
        return userAvata;
    }

    public void setUserAvata(String userAvata) {
        this.userAvata = userAvata;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public ShoutMessageModelData getData() {
        return data;
    }

    public long getTimeStampLong() {
        return timeStampLong;
    }

    public void setTimeStampLong(long timeStampLong) {
        this.timeStampLong = timeStampLong;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
