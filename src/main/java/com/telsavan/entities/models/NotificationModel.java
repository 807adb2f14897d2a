package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A notification as a push message carries it.
 */
public class NotificationModel extends BaseFiModel {

    private static final long serialVersionUID = -1748076071383331040L;
    @SerializedName(IBaseFiModel.INotifications.MERCHANTID)
    private String merchantId;
}
