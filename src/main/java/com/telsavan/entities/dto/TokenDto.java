package com.telsavan.entities.dto;

import com.fenrotor.mapping.Key;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import static com.telsavan.entities.dto.IBaseFiDto.TokenTable.*;

/**
 * The login token of a user, stored by ORMLite in the Token table, one row per user. The Java
 * field names are those of TokenModel, which Converter copies by name.
 */
@DatabaseTable(tableName = TABLE_NAME)
public class TokenDto extends BaseFiDto {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = TOKEN)
    private String token;

    @Key
    @DatabaseField(columnName = USER_ID)
    private String userId;

    @DatabaseField(columnName = DEVICE_ID)
    private String deviceId;

    @DatabaseField(columnName = EXPIRE_TIME)
    private String expireTime;

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
