/*
 * Declares login with email, password and device key, input checks, forgot-password and profile
 * update calls, a wifi merchant check and navigation to merchant detail. After the single
 * no-internet code, codes 2 to 16 come in request, success and failure triples.
 */
package com.telsavan.controller;

import com.telsavan.entities.dto.MerchantDto;
import com.fenrotor.controller.IBaseController;

public interface ILoginController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int LOGIN = 2;
    public static final int LOGIN_SUCCESS = 3;
    public static final int LOGIN_FAIL = 4;

    public static final int VALIDATE = 5;
    public static final int VALIDATE_SUCCESS = 6;
    public static final int VALIDATE_FAILT = 7;

    public static final int CHECK_WIFI_MERCHANT = 8;
    public static final int CHECK_WIFI_MERCHANT_SUCCESS = 9;
    public static final int CHECK_WIFI_MERCHANT_FAIL = 10;

    public static final int FORGOT_PASSWORD = 11;
    public static final int FORGOT_PASSWORD_SUCCESS = 12;
    public static final int FORGOT_PASSWORD_FAIL = 13;

    public static final int UPDATE_USER_PROFILE = 14;
    public static final int UPDATE_USER_PROFILE_SUCCESS = 15;
    public static final int UPDATE_USER_PROFILE_FAIL = 16;

    public void login(String email, String password, String deviceKey);

    public void updateUserProfile();

    /**
     * Takes no arguments, unlike the other server calls here.
     */
    public void checkWifiMerchantConnected();

    /**
     * The check names its third argument apikey, while login names it deviceKey.
     */
    public boolean checkConstrainValue(String email, String password, String apikey);

    public boolean checkConstrainForgotPass(String email);

    public void forgotPassword(String email);

    public void startMerchantDetail(String fromActivity, MerchantDto connectedMerchant);
}
