/*
 * Carries the input for creating a network together with its merchant profile: network alias and
 * Wi-Fi details, owner contact, business details, and images both as local files and as links.
 * Gson maps each field to the JSON key in its @SerializedName, and several keys differ from the
 * field names, so the annotation, not the field name, sets the wire format. The class only stores
 * values: setters assign the given reference with no checks or copies, and getters return it as
 * is. Every field stays null until it is set or deserialized.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

public class MyNetworkCreateNewModel extends BaseFiModel {

    private static final long serialVersionUID = 3643195004135244752L;
    /**
     * Sent and read as "alias", not "networkName"; renaming the Java field leaves the JSON key
     * unchanged, while changing the annotation changes it.
     */
    @SerializedName("alias")
    private String networkName;
    @SerializedName("ownerName")
    private String ownerName;
    @SerializedName("ownerPhone")
    private String ownerPhone;
    @SerializedName("ownerEmail")
    private String ownerEmail;
    /**
     * Wi-Fi fields: bssid identifies the access point, while wifiName and wifiPassword are kept as
     * plain strings exactly as they were set.
     */
    @SerializedName("bssid")
    private String networkBssid;
    @SerializedName("wifiName")
    private String networkWifiName;
    @SerializedName("wifiPassword")
    private String networkWifiPassword;
    @SerializedName("provider")
    private String networkProvider;
    /**
     * Avatar and cover are held as File references under "avatar" and "cover", apart from the
     * avatarLink and coverLink strings; setting one pair doesn't touch the other.
     */
    @SerializedName("avatar")
    private File avatarFile;
    @SerializedName("cover")
    private File backGroundFile;
    @SerializedName("merchantName")
    private String businessName;
    /**
     * Named businessWelcome in code but carried under the JSON key "description".
     */
    @SerializedName("description")
    private String businessWelcome;
    @SerializedName("address")
    private String businessAddress;
    /**
     * The key is plural but the value is a single String; the same holds for "emails" below.
     */
    @SerializedName("phones")
    private String businessPhone;
    @SerializedName("website")
    private String businessWebsite;
    @SerializedName("facebook")
    private String businessSocialFacebook;
    @SerializedName("twitter")
    private String businessSocialTwitter;
    /**
     * The only list field; the setter keeps the caller's list itself, so later changes made
     * through that list show up here too.
     */
    @SerializedName("categories")
    private List<String> businessCategory;
    @SerializedName("emails")
    private String businessEmail;
    @SerializedName("merchantId")
    private String merchantId;
    @SerializedName("avatarLink")
    private String avatarLink;
    @SerializedName("coverLink")
    private String coverLink;

    /**
     * Only calls super(); no field is given a default.
     */
    public MyNetworkCreateNewModel() {
        super();
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String name) {
        this.ownerName = name;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String phone) {
        this.ownerPhone = phone;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String email) {
        this.ownerEmail = email;
    }

    public String getNetworkBssid() {
        return networkBssid;
    }

    public void setNetworkBssid(String networkBssid) {
        this.networkBssid = networkBssid;
    }

    public String getNetworkWifiName() {
        return networkWifiName;
    }

    public void setNetworkWifiName(String wifiName) {
        this.networkWifiName = wifiName;
    }

    public String getNetworkWifiPassword() {
        return networkWifiPassword;
    }

    public void setNetworkWifiPassword(String wifiPassword) {
        this.networkWifiPassword = wifiPassword;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public void setNetworkProvider(String provider) {
        this.networkProvider = provider;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatar) {
        this.avatarFile = avatar;
    }

    public File getBackGroundFile() {
        return backGroundFile;
    }

    public void setBackGroundFile(File background) {
        this.backGroundFile = background;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessWelcome() {
        return businessWelcome;
    }

    public void setBusinessWelcome(String businessWelcome) {
        this.businessWelcome = businessWelcome;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getBusinessWebsite() {
        return businessWebsite;
    }

    public void setBusinessWebsite(String businessWebsite) {
        this.businessWebsite = businessWebsite;
    }

    public String getBusinessSocialFacebook() {
        return businessSocialFacebook;
    }

    public void setBusinessSocialFacebook(String businessSocialFacebook) {
        this.businessSocialFacebook = businessSocialFacebook;
    }

    public List<String> getBusinessCategory() {
        return businessCategory;
    }

    public void setBusinessCategory(List<String> businessCategory) {
        this.businessCategory = businessCategory;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public void setBusinessEmail(String businessEmail) {
        this.businessEmail = businessEmail;
    }

    public String getBusinessSocialTwitter() {
        return businessSocialTwitter;
    }

    public void setBusinessSocialTwitter(String businessSocialTwitter) {
        this.businessSocialTwitter = businessSocialTwitter;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }
}
