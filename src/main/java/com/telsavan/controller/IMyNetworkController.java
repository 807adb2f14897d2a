/*
 * Declares the shared network flow. It lists shared networks, creates, updates or deletes one,
 * loads business categories, checks whether a BSSID is in use and starts each creation screen. A
 * MyNetworkCreateNewModel is passed to the business and owner detail steps, then to
 * createNewNetwork or updateNewNetwork. Codes 0 to 19 group mostly into request, success and
 * failure triples.
 */
package com.telsavan.controller;

import android.content.Context;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;
import com.fenrotor.controller.IBaseController;

import java.util.List;

public interface IMyNetworkController extends IBaseController {
    public static final int GET_LIST_SHARE_NETWORK = 0;
    public static final int GET_LIST_SHARE_NETWORK_SUCCESS = 1;
    public static final int GET_LIST_SHARE_NETWORK_FAIL = 2;

    public static final int CREATE_NEW_NETWORK = 3;
    public static final int CREATE_NEW_NETWORK_SUCCESS = 4;
    public static final int CREATE_NEW_NETWORK_FAIL = 5;

    /**
     * SELECT_CATEGORY is a single code before the category triple, and UPDATE_UI at 19 is single
     * too.
     */
    public static final int SELECT_CATEGORY = 6;
    public static final int GET_CATEGORY = 7;
    public static final int GET_CATEGORY_SUCCESS = 8;
    public static final int GET_CATEGORY_FAIL = 9;

    public final static int BSSID_IN_USE = 10;
    public final static int BSSID_IN_USE_SUCCESS = 11;
    public final static int BSSID_IN_USE_FAIL = 12;

    public final static int DELETE_MERCHANT = 13;
    public final static int DELETE_MERCHANT_SUCCESS = 14;
    public final static int DELETE_MERCHANT_FAIL = 15;

    public final static int UPDATE_NEW_NETWORK = 16;
    public final static int UPDATE_NEW_NETWORK_SUCCESS = 17;
    public final static int UPDATE_NEW_NETWORK_FAIL = 18;

    public final static int UPDATE_UI = 19;

    public void startCreateNewNetworkActivityInfo(Context context);

    public void startCreateNewNetworkActivityDetailBusiness(Context context, MyNetworkCreateNewModel myNetworkCreateModel);

    public void startCreateNewNetworkActivityDetailOwner(Context context, MyNetworkCreateNewModel myNetworkCreateModel);

    /**
     * Takes the BSSID in-use flag rather than the model.
     */
    public void startCreateNewNetworkActivityConfirm(Context context, boolean isBssidInUse);

    /**
     * The ForResult variants add an isSettingEdit flag to the Context and model.
     */
    public void startNewNetworkActivityDetailOwnerForResult(Context context, MyNetworkCreateNewModel myNetworkCreateModel, boolean isSettingEdit);

    public void startNewNetworkActivityDetailBusinessForResul(Context context, MyNetworkCreateNewModel myNetworkCreateModel, boolean isSettingEdit);

    public void getListShareNetwork();

    public void createNewNetwork(MyNetworkCreateNewModel myNetworkCreateNewModel);

    public void getListCategories();

    /**
     * Takes the categories offered and a list of preselected strings.
     */
    public void showListBusinessCategory(List<NetworkCategoriesModel> listNetworkCates, List<String> preSelect);

    /**
     * Takes wifiName before bssid, while isBssidInUse below takes them in the opposite order.
     */
    public boolean checkConstraintBssid(Context context, String wifiName, String bssid);

    public void isBssidInUse(String bssid, String wifiName);

    public void startMyNetworkListActivity(Context context);

    /**
     * Deleting needs the merchant id and a password.
     */
    public void deleteMerchant(String merchantId, String password);

    public void updateNewNetwork(MyNetworkCreateNewModel editModel);

    public void startMerchantDetail(Context context, String merchantId, MerchantDto connectedMerchant);

    public void updateUI();
}
