package com.telsavan.entities.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import static com.telsavan.entities.dto.IBaseFiDto.PhoneTable.*;

/**
 * A phone number of a user, stored by ORMLite in the Phones table.
 */
@DatabaseTable(tableName = TABLE_NAME)
public class PhonesDto extends BaseFiDto {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = PHONE_USER)
    private String userId;

    @DatabaseField(columnName = PHONE_VALUE)
    private String phone;

    @Override
    public String tableName() {
        return TABLE_NAME;
    }
}
