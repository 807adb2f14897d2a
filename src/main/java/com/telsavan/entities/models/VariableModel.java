package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * A variable of the user. The Java field names are those of SettingsDto, which Converter fills by
 * name.
 */
public class VariableModel extends BaseFiModel {

    private static final long serialVersionUID = -8052116522155997688L;
    @SerializedName(IBaseFiModel.IVariable.USER_ID)
    private String userId;
    @SerializedName(IBaseFiModel.IVariable.VAR_NAME)
    private String varName;
    @SerializedName(IBaseFiModel.IVariable.VALUE)
    private String value;
    @SerializedName(IBaseFiModel.IVariable.DESC)
    private String desc;

    public String getVarName() {
        return varName;
    }

    public String getValue() {
        return value;
    }
}
