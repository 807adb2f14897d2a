package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Opening hours of a merchant on one day, kept as JSON text in MerchantDto.
 */
public class WorkingTimeModel extends BaseFiModel {

    private static final long serialVersionUID = -4120298576173467996L;
    @SerializedName(IBaseFiModel.IWorkingTime.DAY)
    private String day;
    @SerializedName(IBaseFiModel.IWorkingTime.TIME)
    private String time;

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
