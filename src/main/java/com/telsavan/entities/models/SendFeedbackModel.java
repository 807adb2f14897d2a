/*
 * Three strings are captured once in the constructor and read back through getters. No setter
 * exists, so they keep the values from the moment the object was built.
 */
package com.telsavan.entities.models;

import android.os.Build;
import com.google.gson.annotations.SerializedName;
import com.telsavan.utility.CommonUtils;

/**
 * Request body of a feedback; its message is the shared key. A new one holds this device's
 * details.
 */
public class SendFeedbackModel extends BaseFiModel {

    private static final long serialVersionUID = -8238520217280490131L;
    @SerializedName(IBaseFiModel.IFeedBackModel.APP_VERSION)
    private String appVersion;
    @SerializedName(IBaseFiModel.IFeedBackModel.DEVICE_MODEL)
    private String deviceModel;
    @SerializedName(IBaseFiModel.IFeedBackModel.OS_VERSION)
    private String osVersion;

    public SendFeedbackModel() {
        super();
        // The version name comes from CommonUtils; Build.MODEL and Build.VERSION.RELEASE are the
        // Android device model and release string.
        appVersion = CommonUtils.getVersionName();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
