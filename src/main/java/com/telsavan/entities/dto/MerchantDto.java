/*
 * Maps a merchant row in the Merchants table through ORMLite and exposes it partly as plain fields
 * and partly as parsed views. Several columns (working time, phone, email, hotspot, owner,
 * category) hold JSON text. Their setters store the raw string, and their getters run it through
 * Converter.convertToEntity on every call and return model objects or lists, so a write and a read
 * use different types. The user column is a foreign key that ORMLite resolves into a UserDto, and
 * a few fields carry no @DatabaseField and live only in memory.
 */
package com.telsavan.entities.dto;

import com.telsavan.entities.models.HotSpotModel;
import com.telsavan.entities.models.MerchantOwnerModel;
import com.telsavan.entities.models.WorkingTimeModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenrotor.converter.Converter;
import com.fenrotor.mapping.Key;

import java.util.Arrays;
import java.util.List;

import static com.telsavan.entities.dto.IBaseFiDto.MerchantTable.*;

@DatabaseTable(tableName = TABLE_NAME)
public class MerchantDto extends BaseFiDto {
    private static final long serialVersionUID = 1L;

    @Key
    @DatabaseField(columnName = MERCHANT_ID)
    private String merchantId;


    @DatabaseField(columnName = NAME)
    private String name;

    @DatabaseField(columnName = DESC)
    private String desc;

    @DatabaseField(columnName = AVATAR)
    private String avatar;

    @DatabaseField(columnName = COVER)
    private String cover;

    @DatabaseField(columnName = ADDRESS)
    private String address;


    @DatabaseField(columnName = COUNTRY)
    private String country;

    /**
     * The Java field is sparkCount while the column text is "sparksCount". This and the chat,
     * share and freebie counts are kept as String, whereas the connect, follower, file, photo and
     * deal counts are int.
     */
    @DatabaseField(columnName = SPARKS_COUNT)
    private String sparkCount;

    @DatabaseField(columnName = LATITUDE)
    private double latitude;

    @DatabaseField(columnName = LONGITUDE)
    private double longitude;

    @DatabaseField(columnName = WEBSITE)
    private String website;

    /**
     * Stored as the referenced user's userId value because foreignColumnName points at
     * UserTable.USER_ID. canBeNull lets a merchant exist without a user, and foreignAutoRefresh
     * makes ORMLite load the full UserDto whenever a merchant is read.
     */
    @DatabaseField(canBeNull = true, columnName = MERCHANT_USER, foreign = true, foreignAutoRefresh = true, foreignColumnName = IBaseFiDto.UserTable.USER_ID)
    private UserDto user;

    @DatabaseField(columnName = WORKING_TIME)
    private String workingTime;

    @DatabaseField(columnName = EMAIL)
    private String email;

    @DatabaseField(columnName = PHONE)
    private String phone;

    @DatabaseField(columnName = CHAT_COUNT)
    private String chatCount;

    @DatabaseField(columnName = SHARE_COUNT)
    private String shareCount;

    @DatabaseField(columnName = FREEBIE_COUNT)
    private String freebieCount;

    @DatabaseField(columnName = CONNECT_PEOPLE)
    private int connectPeople;

    @DatabaseField(columnName = FOLLOWER_COUNT)
    private int followerCount;

    @DatabaseField(columnName = IS_FOLLOW)
    private boolean isFollow;

    @DatabaseField(columnName = FILE_COUNT)

    private int fileCount;
    @DatabaseField(columnName = PHOTO_COUNT)

    private int photoCount;
    @DatabaseField(columnName = DEAL_COUNT)

    private int dealCount;

    /**
     * hotspot and merchantOwner hold JSON for a single object rather than an array; getHotSpot and
     * getMerchantOwner parse them.
     */
    @DatabaseField(columnName = HOT_SPOT)
    private String hotspot;

    @DatabaseField(columnName = CATEGORY)
    private String category;

    @DatabaseField(columnName = MERCHANT_OWNER)
    private String merchantOwner;

    //extra value that not store in db
    private int markerMode = 0;

    @DatabaseField(columnName = FACEBOOK)
    private String facebook;

    @DatabaseField(columnName = TWITTER)
    private String twitter;

    @DatabaseField(columnName = ENABLE)
    private int enable;

    //test value
    private String stringTestValue;

    private Integer intTestValue;

    /**
     * getUuid and setUuid read and write merchantId itself, the same field as getMerchantId and
     * setMerchantId.
     */
    public String getUuid() {
        return merchantId;
    }

    public void setUuid(String uuid) {
        this.merchantId = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSparkCount() {
        return sparkCount;
    }

    public void setSparkCount(String sparkCount) {
        this.sparkCount = sparkCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public UserDto getUser() {
        return user;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Parses the stored JSON into a WorkingTimeModel array and wraps it with Arrays.asList. The
     * list is fixed-size and backed by that array: set works, add and remove throw
     * UnsupportedOperationException, and edits never reach the workingTime string.
     */
    public List<WorkingTimeModel> getWorkingTime() {

        String jsonInput = this.workingTime;
        WorkingTimeModel[] array = Converter.convertToEntity(jsonInput, WorkingTimeModel[].class);
        // If the converter yields null, Arrays.asList throws NullPointerException rather than
        // returning an empty list; the same holds in getPhone, getEmail and getCategories.
        List<WorkingTimeModel> workingTime = Arrays.asList(array);
        return workingTime;
    }

    /**
     * Takes raw JSON text, not a list, so a caller holding parsed values must serialize them
     * first. Nothing checks the text until the next getWorkingTime call.
     */
    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    /**
     * Expects the phone column to hold a JSON array of strings; for example ["a","b"] becomes a
     * two-element fixed-size list.
     */
    public List<String> getPhone() {

        String jsonInput = this.phone;
        String[] array = Converter.convertToEntity(jsonInput, String[].class);
        List<String> phoneList = Arrays.asList(array);
        return phoneList;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getEmail() {

        String jsonInput = this.email;
        String[] array = Converter.convertToEntity(jsonInput, String[].class);
        List<String> emailList = Arrays.asList(array);
        return emailList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Takes the raw JSON string for the hotspot column; the matching read is getHotSpot, which
     * returns it parsed as a HotSpotModel.
     */
    public void setHotSpot(String hotSpot) {
        this.hotspot = hotSpot;
    }

    public String getChatCount() {
        return chatCount;
    }

    public void setChatCount(String chatCount) {
        this.chatCount = chatCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getFreebieCount() {
        return freebieCount;
    }

    public void setFreebieCount(String freebieCount) {
        this.freebieCount = freebieCount;
    }

    public int getConnectPeople() {
        return connectPeople;
    }

    public void setConnectPeople(int connectPeople) {
        this.connectPeople = connectPeople;
    }

    public int getFollowerCount() {
        return followerCount;
    }


    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getDealCount() {
        return dealCount;
    }

    public void setDealCount(int dealCount) {
        this.dealCount = dealCount;
    }

    public int getMarkerMode() {
        return markerMode;
    }

    public void setMarkerMode(int markerMode) {
        this.markerMode = markerMode;
    }

    /**
     * Parses the hotspot JSON on each call; changes made to the returned model are not written
     * back to the hotspot string.
     */
    public HotSpotModel getHotSpot() {
        String jsonInput = this.hotspot;
        HotSpotModel hotSpotModel = Converter.convertToEntity(jsonInput, HotSpotModel.class);
        return hotSpotModel;
    }

    /**
     * Does the same single-object parse as getHotSpot, reading the merchantOwner column as a
     * MerchantOwnerModel. The only write is setMerchantOwner, which takes JSON text.
     */
    public MerchantOwnerModel getMerchantOwner() {
        String jsonInput = this.merchantOwner;
        MerchantOwnerModel merchantOwnerData = Converter.convertToEntity(jsonInput, MerchantOwnerModel.class);
        return merchantOwnerData;
    }

    public void setMerchantOwner(String merchantOwner) {
        this.merchantOwner = merchantOwner;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStringTestValue() {
        return stringTestValue;
    }

    public void setStringTestValue(String stringTestValue) {
        this.stringTestValue = stringTestValue;
    }

    public Integer getIntTestValue() {
        return intTestValue;
    }

    public void setIntTestValue(Integer intTestValue) {
        this.intTestValue = intTestValue;
    }

    /**
     * Reads the column named "category" as a JSON array of strings. The plural getter and setter
     * map to this singular field, and setCategories stores its argument as raw JSON.
     */
    public List<String> getCategories() {
        String jsonInput = this.category;
        String[] array = Converter.convertToEntity(jsonInput, String[].class);
        List<String> categories = Arrays.asList(array);
        return categories;
    }

    public void setCategories(String categories) {
        this.category = categories;
    }
}
