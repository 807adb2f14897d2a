package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrotor.entities.model.IStateModel;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseErrorModel implements IStateModel {

	@SerializedName("data")
	private Object data;

	/**
	 * Returns null when data is absent. A JSON array gives a model with an empty message. A Gson
	 * map gives a new model holding only its "message" entry, and a parse error there is only
	 * printed, leaving the message unset. Any other type gives an empty model.
	 */
	public BaseFiModel getData() {
		BaseFiModel dataBM = new BaseFiModel();
		if (data != null) {
			if (data instanceof List) {
				dataBM.setMessage("");
			} else if (data instanceof LinkedTreeMap) {
				try {
					JSONObject objectData = new JSONObject(
							(LinkedTreeMap) data);
					Iterator<String> keysIterator = objectData.keys();
					while (keysIterator.hasNext()) {
						String keyStr = keysIterator.next();
						String valueStr = objectData.getString(keyStr);
						if (keyStr.equals(IBaseFiModel.MESSAGE)) {
							dataBM.setMessage(valueStr);
							// Only the first "message" key matters, so the scan stops there.
							break;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else if (data instanceof BaseFiModel) {
				dataBM = (BaseFiModel) data;
			}
		} else {
			dataBM = null;
		}
		return dataBM;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
