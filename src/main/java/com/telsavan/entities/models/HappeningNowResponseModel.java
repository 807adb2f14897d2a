/*
 * Read-only view of one feed item parsed by Gson: the merchant id, the item's text and media, and
 * the name, image and role of its actor, each taken from the key named in IBaseFiModel. It has
 * getters only, so its values come from parsing and stay as received.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item of the feed; its type and createdTime are the shared keys.
 */
public class HappeningNowResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 8098921663518998051L;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.MERCHANT_ID)
    private String merchantId;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.TITLE)
    private String title;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.DESCRIPTION)
    private String description;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.IMAGE)
    private String image;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.HREF)
    private String href;
    /**
     * The three actor fields are separate strings, not a nested object, so Gson reads them from
     * keys of the item object itself.
     */
    @SerializedName(IBaseFiModel.IHappeningNowResponse.ACTOR_NAME)
    private String actorName;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.ACTOR_IMAGE)
    private String actorImage;
    @SerializedName(IBaseFiModel.IHappeningNowResponse.ACTOR_ROLE)
    private String actorRole;

    public String getMerchantId() {
        return merchantId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getHref() {
        return href;
    }

    public String getActorName() {
        return actorName;
    }

    public String getActorImage() {
        return actorImage;
    }

    public String getActorRole() {
        return actorRole;
    }
}
