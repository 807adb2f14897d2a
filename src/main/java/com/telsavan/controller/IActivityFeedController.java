/*
 * Declares the activity feed calls: paged fetches of followed and nearby content, plus opening a
 * merchant's detail or an image gallery. Codes 0 to 5 form a request, success and failure triple
 * for each fetch.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

import java.util.List;

public interface IActivityFeedController extends IBaseController {
    int MERCHANT_FEATURE_CONTENT_FOLLOWING = 0;
    int MERCHANT_FEATURE_CONTENT_FOLLOWING_SUCCESS = 1;
    int MERCHANT_FEATURE_CONTENT_FOLLOWING_FAIL = 2;
    int MERCHANT_FEATURE_CONTENT_NEAR_BY = 3;
    int MERCHANT_FEATURE_CONTENT_NEAR_BY_SUCCESS = 4;
    int MERCHANT_FEATURE_CONTENT_NEAR_BY_FAIL = 5;

    void getListFeatureContentFollowing(String limit, String offset, String from, String to, String timezone);

    /**
     * Nearby takes latitude and longitude but no time range.
     */
    void getListFeatureContentNearBy(String latitude, String longitude, String limit, String offset);

    void startMerchantDetail(String merchantId);

    void startImageGallery(List<String> filePaths, int position);
}
