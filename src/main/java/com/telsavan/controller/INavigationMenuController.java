/*
 * Loads menu info for a MerchantDto and opens that merchant's detail, using codes 1 to 3.
 */
package com.telsavan.controller;

import com.telsavan.entities.dto.MerchantDto;
import com.fenrotor.controller.IBaseController;

public interface INavigationMenuController extends IBaseController {
    public static final int GET_MENU_INFO = 1;
    public static final int GET_MENU_INFO_SUCCESS = 2;
    public static final int GET_MENU_INFO_FAIL = 3;

    /**
     * Both calls take the same MerchantDto type.
     */
    public void getMenuInfo(MerchantDto merchantDto);

    public void gotoMerchantDetail(MerchantDto merchantDto);

}
