/*
 * Write-only chat message: three setters fill the channel, text and mode strings, and Gson emits
 * each under its IBaseFiModel key.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Chat message sent on the socket; its type is the shared key.
 */
public class ShoutChatModel extends BaseFiModel {

    private static final long serialVersionUID = -3569162733938661444L;
    @SerializedName(IBaseFiModel.IShoutChatModel.CHANNEL)
    private String channel;
    @SerializedName(IBaseFiModel.IShoutChatModel.TEXT)
    private String text;
    /**
     * Mode is free text here; nothing restricts it to particular values.
     */
    @SerializedName(IBaseFiModel.IShoutChatModel.MODE)
    private String mode;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
