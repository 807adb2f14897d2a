/*
 * Gson parses one merchant reply into these fields, including a nested hotspot, a nested owner, a
 * list of working times, and lists of emails, phones and categories. Only the id, avatar, cover,
 * hotspot and enable flag have getters; the other fields have no accessor in this class.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A merchant as the server sends it. Converter copies it into MerchantDto by Java field name, so
 * the fields carry MerchantDto's names; MerchantDto keeps the lists and objects as their JSON text.
 */
public class MapResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 776739995747719974L;
    @SerializedName(IBaseFiModel.IMapResponse.MERCHANT_ID)
    private String merchantId;
    @SerializedName(IBaseFiModel.IMapResponse.NAME)
    private String name;
    @SerializedName(IBaseFiModel.IMapResponse.DESC)
    private String desc;
    @SerializedName(IBaseFiModel.IMapResponse.AVATAR)
    private String avatar;
    @SerializedName(IBaseFiModel.IMapResponse.COVER)
    private String cover;
    @SerializedName(IBaseFiModel.IMapResponse.ADDRESS)
    private String address;
    @SerializedName(IBaseFiModel.IMapResponse.COUNTRY)
    private String country;
    /**
     * This count and the chat, share and freebie counts are strings, while the people, follower,
     * file, photo and deal counts are ints, so a missing key leaves null in the first group and 0
     * in the second.
     */
    @SerializedName(IBaseFiModel.IMapResponse.SPARKS_COUNT)
    private String sparkCount;
    /**
     * Primitive doubles: a missing coordinate becomes 0.0, not null.
     */
    @SerializedName(IBaseFiModel.IMapResponse.LATITUDE)
    private double latitude;
    @SerializedName(IBaseFiModel.IMapResponse.LONGITUDE)
    private double longitude;
    @SerializedName(IBaseFiModel.IMapResponse.WEBSITE)
    private String website;
    @SerializedName(IBaseFiModel.IMapResponse.WORKING_TIME)
    private List<WorkingTimeModel> workingTime;
    @SerializedName(IBaseFiModel.IMapResponse.EMAIL)
    private List<String> email;
    @SerializedName(IBaseFiModel.IMapResponse.PHONE)
    private List<String> phone;
    @SerializedName(IBaseFiModel.IMapResponse.CHAT_COUNT)
    private String chatCount;
    @SerializedName(IBaseFiModel.IMapResponse.SHARE_COUNT)
    private String shareCount;
    @SerializedName(IBaseFiModel.IMapResponse.FREEBIE_COUNT)
    private String freebieCount;
    @SerializedName(IBaseFiModel.IMapResponse.CONNECT_PEOPLE)
    private int connectPeople;
    @SerializedName(IBaseFiModel.IMapResponse.FOLLOWER_COUNT)
    private int followerCount;
    /**
     * Primitive boolean, so it is false when the key is missing.
     */
    @SerializedName(IBaseFiModel.IMapResponse.IS_FOLLOW)
    private boolean isFollow;
    @SerializedName(IBaseFiModel.IMapResponse.FILE_COUNT)
    private int fileCount;
    @SerializedName(IBaseFiModel.IMapResponse.PHOTO_COUNT)
    private int photoCount;
    @SerializedName(IBaseFiModel.IMapResponse.DEAL_COUNT)
    private int dealCount;
    /**
     * Nested object parsed with HotSpotModel's own key names; null when the reply has no hotspot
     * key.
     */
    @SerializedName(IBaseFiModel.IMapResponse.HOT_SPOT)
    private HotSpotModel hotspot;
    @SerializedName(IBaseFiModel.IMapResponse.CATEGORY)
    private List<String> category;
    @SerializedName(IBaseFiModel.IMapResponse.OWNER_OBJ)
    private MerchantOwnerModel merchantOwner;
    @SerializedName(IBaseFiModel.IMapResponse.FACEBOOK)
    private String facebook;
    @SerializedName(IBaseFiModel.IMapResponse.TWITTER)
    private String twitter;
    /**
     * Int flag returned by getEnable; 0 when the key is absent.
     */
    @SerializedName(IBaseFiModel.IMapResponse.ENABLE)
    private int enable;

    public String getMerchantId() {
        return merchantId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public HotSpotModel getHotspot() {
        return hotspot;
    }

    public int getEnable() {
        return enable;
    }
}
