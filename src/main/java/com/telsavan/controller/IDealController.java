/*
 * Declares merchant deal operations: paged deal lists, deal detail, using a deal, merchant detail,
 * connecting to a merchant's wifi and returning to the deal list.
 */
package com.telsavan.controller;

import android.content.Context;

import com.telsavan.entities.dto.MerchantDto;
import com.fenrotor.controller.IBaseController;

public interface IDealController extends IBaseController {
    /**
     * After the single no-internet code, codes 2 to 13 come in request, success and failure
     * triples.
     */
    public static final int NO_INTERNET = 1;
    public static final int MERCHANT_DEAL = 2;
    public static final int MERCHANT_DEAL_SUCCESS = 3;
    public static final int MERCHANT_DEAL_FAIL = 4;
    public static final int MERCHANT_DEAL_DETAIL = 5;
    public static final int MERCHANT_DEAL_DETAIL_SUCCESS = 6;
    public static final int MERCHANT_DEAL_DETAIL_FAIL = 7;

    public static final int MERCHANT_USE_DEAL = 8;
    public static final int MERCHANT_USE_DEAL_SUCCESS = 9;
    public static final int MERCHANT_USE_DEAL_FAIL = 10;

    public static final int MERCHANT_DETAIL = 11;
    public static final int MERCHANT_DETAIL_SUCCESS = 12;
    public static final int MERCHANT_DETAIL_FAIL = 13;

    /**
     * Paging limit and offset are passed as strings, not numbers.
     */
    public void getDealsByMerchantId(String merchantId, String limit, String offset);

    public void getDealDetail(String merchantId, String dealId);

    public void useMerchantDeal(String merchantId, String dealId);

    public void getMerchantDetail(String merchantId);

    public void actionConnectWifi(Context context, MerchantDto merchant);

    public void processReturnToListDeal(Context context);
}
