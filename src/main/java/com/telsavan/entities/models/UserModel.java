/*
 * Gson fills a user's id, names, single and listed contacts, avatar, description and status. The
 * id, emails, phones and avatar have only getters, so they stay as parsed. The name, user name,
 * description and status can be edited, and email and phone can be set but not read here.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user as the server sends it. Converter copies it into UserDto by Java field name, so the fields
 * carry UserDto's names.
 */
public class UserModel extends BaseFiModel {

    private static final long serialVersionUID = -942893545451301061L;
    @SerializedName(IBaseFiModel.IUserModel.USER_ID)
    private String userId;
    @SerializedName(IBaseFiModel.IUserModel.USER_NAME)
    private String userName;
    @SerializedName(IBaseFiModel.IUserModel.NAME)
    private String name;
    /**
     * The single email and phone sit beside the emails and phones lists below; the setters change
     * only the single values, never the lists.
     */
    @SerializedName(IBaseFiModel.IUserModel.EMAIL)
    private String email;
    @SerializedName(IBaseFiModel.IUserModel.PHONE)
    private String phone;
    /**
     * Their getters return these same list objects, so changes made through them alter this model.
     */
    @SerializedName(IBaseFiModel.IUserModel.EMAILS)
    private List<String> emails;
    @SerializedName(IBaseFiModel.IUserModel.PHONES)
    private List<String> phones;
    /**
     * The field is avatar while the key constant is AVATA; the JSON key is whatever that constant
     * holds.
     */
    @SerializedName(IBaseFiModel.IUserModel.AVATA)
    private String avatar;
    @SerializedName(IBaseFiModel.IUserModel.DESC)
    private String description;
    @SerializedName(IBaseFiModel.IUserModel.USER_STATUS)
    private String userStatus;

    public String getUserId() {
        return userId;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getPhones() {
        return phones;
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

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
