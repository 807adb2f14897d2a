/*
 * Holds an ad's text and end date. Gson binds adValue to the JSON "text" key and endDate to
 * "endDate", and it keeps endDate as an unparsed string.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

public class AdResponseModel extends BaseFiModel {
	private static final long serialVersionUID = 6514723223349502396L;

	@SerializedName(IBaseFiModel.IAdResponse.TEXT)
	private String adValue;
	@SerializedName(IBaseFiModel.IAdResponse.END_DATE)
	private String endDate;

	public String getAdValue() {
		return adValue;
	}

	public void setAdValue(String adValue) {
		this.adValue = adValue;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
