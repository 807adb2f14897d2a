package com.telsavan.entities.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import static com.telsavan.entities.dto.IBaseFiDto.SettingsTable.*;

/**
 * One variable of a user, stored by ORMLite in the Settings table. The Java field names are those
 * of VariableModel, which Converter copies by name.
 */
@DatabaseTable(tableName = TABLE_NAME)
public class SettingsDto extends BaseFiDto {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = SETTINGS_USERID)
    private String userId;

    @DatabaseField(columnName = VARIABLE_NAME)
    private String varName;

    @DatabaseField(columnName = VARIABLE_VALUE)
    private String value;

    @DatabaseField(columnName = DESCRIPTION)
    private String desc;

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
