/*
 * Declares the merchant detail screen's calls. These load feature content and deals, fetch a
 * merchant by id, follow or unfollow, refresh connected people and connect to wifi. Others start
 * the chat, user list, photo, deals, file, web direction, network setting and gallery screens.
 * Most navigation methods take the MerchantDto being shown. Codes 1 to 21 group mostly into
 * request, success and failure triples.
 */
package com.telsavan.controller;

import android.content.Context;
import android.content.Intent;

import com.telsavan.entities.dto.MerchantDto;
import com.fenrotor.controller.IBaseController;

import java.util.List;

public interface IMerchantDetailFragmentController extends IBaseController {
    public static final int NO_INTERNET = 1;
    /**
     * REFRESH_CONNECT_PEOPLE and BACK_PRESSED are single codes with no success or failure partner.
     */
    public static final int REFRESH_CONNECT_PEOPLE = 2;

    public static final int MERCHANT_FEARTURE_CONTENT = 3;
    public static final int MERCHANT_FEARTURE_CONTENT_SUCCESS = 4;
    public static final int MERCHANT_FEARTURE_CONTENT_FAIL = 5;


    public static final int MERCHANT_DEAL = 6;
    public static final int MERCHANT_DEAL_SUCCESS = 7;
    public static final int MERCHANT_DEAL_FAIL = 8;

    public static final int FOLLOW_MERCHANT = 9;
    public static final int FOLLOW_MERCHANT_SUCCESS = 10;
    public static final int FOLLOW_MERCHANT_FAIL = 11;

    public static final int UNFOLLOW_MERCHANT = 12;
    public static final int UNFOLLOW_MERCHANT_SUCCESS = 13;
    public static final int UNFOLLOW_MERCHANT_FAIL = 14;

    public static final int BACK_PRESSED = 15;

    public static final int GET_MERCHANT_BY_ID = 16;
    public static final int GET_MERCHANT_BY_ID_SUCCESS = 17;
    public static final int GET_MERCHANT_BY_ID_FAIL = 18;

    /**
     * Codes 19 to 21 form a second feature content group, separate from codes 3 to 5.
     */
    public static final int GET_FEATURE_CONTENT_MERCHANT = 19;
    public static final int GET_FEATURE_CONTENT_MERCHANT_SUCCESS = 20;
    public static final int GET_FEATURE_CONTENT_MERCHANT_FAIL = 21;

    /**
     * All paging and time inputs are strings, timezone included.
     */
    public void getListFeartureContent(String merchantId, String limit, String offset, String from, String to, String timezone);

    public void getDealsByMerchantId(String merchantId, String limit, String offset);

    /**
     * Takes an Intent along with the merchant, the same signature the map controller declares.
     */
    public void refreshConnectPeople(MerchantDto connectedMerchant, Intent intent);

    public void followMerchant(String merchantId, boolean isFollow);

    public void startChatActivity(MerchantDto connectedMerchant);

    public void actionConnectWifi(Context context, MerchantDto connectedMerchant);

    public void startUserListActivity(MerchantDto connectedMerchant);

    public void startPhotoActivity(MerchantDto connectedMerchant);

    public void startDealsActivity(MerchantDto connectedMerchant);

    public void startFileActivity(MerchantDto connectedMerchant);

    public void updateMerchantInstance(MerchantDto merchantDto);

    /**
     * Takes a uri string, not a MerchantDto like the start methods around it.
     */
    public void startWebViewDirection(String uri);

    public void getMerchantById(String merchantId);

    /**
     * Takes no from, to or timezone, unlike getListFeartureContent.
     */
    public void getFeatureContentMerchant(String merchantId, String limit, String offset);

    /**
     * Takes a Context as well as the merchant, unlike the other start methods.
     */
    public void startMerchantSettingNetwork(Context context, MerchantDto connectedMerchant);

    public void startImageGallery(List<String> listFilePath, int pos);
}
