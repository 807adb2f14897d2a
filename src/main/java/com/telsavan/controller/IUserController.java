/*
 * Declares inviting friends with a Context and a progress Dialog, and listing users connected to a
 * merchant, with codes 11 to 13.
 */
package com.telsavan.controller;

import android.app.Dialog;
import android.content.Context;

import com.fenrotor.controller.IBaseController;

public interface IUserController extends IBaseController {
    public static final int GET_LIST_USER_MERCHANT = 11;
    public static final int GET_LIST_USER_MERCHANT_SUCCESS = 12;
    public static final int GET_LIST_USER_MERCHANT_FAIL = 13;

    public void startInviteFriend(Context context, Dialog progressDialog);

    public void getListUserConnectedToMerchant(String merchantId);
}
