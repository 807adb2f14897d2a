/*
 * Holds the data field of an error response, which Gson fills with whatever the JSON contains;
 * getData turns it into a BaseModel that carries at most a message.
 */
package com.fenrotor.entities.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Array;
import java.util.Iterator;

import org.json.JSONObject;

public class BaseErrorModel implements IStateModel {
    @SerializedName("data")
    private Object data;

    public BaseErrorModel() {

    }

    /**
     * Returns null when data is null, the same instance when data is already a BaseModel, and
     * otherwise a new BaseModel. For a JSON object, which Gson stores in an Object field as a
     * LinkedTreeMap, the value under message is copied in, and an error thrown before that key is
     * reached leaves the message unset.
     */
    public BaseModel getData() {
        BaseModel dataBM;
        if (this.data != null) {
            dataBM = new BaseModel();

            if (data instanceof Array) {
                dataBM.setMessage("");
            } else if (data instanceof LinkedTreeMap) {
                try {
                    JSONObject objectData = new JSONObject((LinkedTreeMap) data);
                    Iterator<String> keysIterator = objectData.keys();

                    while (keysIterator.hasNext()) {
                        String keyStr = keysIterator.next();
                        String valueStr = objectData.getString(keyStr);

                        if (keyStr.equals("message")) {
                            dataBM.setMessage(valueStr);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (data instanceof BaseModel) {
                dataBM = (BaseModel) data;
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
