/*
 * Describes one user row for ORMLite and compares users only by the profile texts a user can edit.
 * saveByKey matches stored rows on userId, marked with Key. equals and hashCode both build the
 * same array of six texts, with null turned into "", so they stay consistent. Two users therefore
 * count as equal even with different ids, avatars or login states.
 */
package com.telsavan.entities.dto;

import com.fenrotor.mapping.Key;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;

import static com.telsavan.entities.dto.IBaseFiDto.UserTable.*;

/**
 * A user stored by ORMLite in the User table, one row per userId. The Java field names are those
 * of UserModel, which Converter copies by name.
 */
@DatabaseTable(tableName = TABLE_NAME)
public class UserDto extends BaseFiDto {
    private static final long serialVersionUID = 1L;

    /**
     * The only Key field, so saveByKey looks up an existing row by this column.
     */
    @Key
    @DatabaseField(columnName = USER_ID)
    private String userId;

    @DatabaseField(columnName = USER_NAME)
    private String userName;

    @DatabaseField(columnName = NAME)
    private String name;

    @DatabaseField(columnName = EMAIL)
    private String email;

    @DatabaseField(columnName = PHONE)
    private String phone;

    @DatabaseField(columnName = AVATAR)
    private String avatar;

    @DatabaseField(columnName = DESCRIPTION)
    private String description;

    @DatabaseField(columnName = USER_STATUS)
    private String userStatus;

    /**
     * Stored with ORMLite's BOOLEAN data type; isLogin and setLoginStatus read and write it.
     */
    @DatabaseField(columnName = LOGIN_STATUS, dataType = DataType.BOOLEAN)
    private boolean loginStatus;

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The accessors are named status while the field is userStatus, so copying by field name
     * matches userStatus, not these methods.
     */
    public String getStatus() {
        return userStatus;
    }

    public void setStatus(String status) {
        this.userStatus = status;
    }

    public boolean isLogin() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Equal when the profile texts a user can edit are equal; null counts as empty text.
     */
    @Override
    public boolean equals(Object o) {
        // Also false for null; userId, avatar, loginStatus and the inherited id take no part in
        // the comparison.
        if (!(o instanceof UserDto)) {
            return false;
        }
        UserDto other = (UserDto) o;
        return Arrays.equals(editableTexts(), other.editableTexts());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(editableTexts());
    }

    private String[] editableTexts() {
        // The order must stay the same for both objects. Example: a name of null and a name of ""
        // compare equal, since both become "".
        String[] texts = {name, userName, userStatus, description, email, phone};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                texts[i] = "";
            }
        }
        return texts;
    }
}
