/*
 * Declares one paged fetch of a merchant's freebie files by id, with limit and offset as strings
 * and codes 1 to 3.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface IFileController extends IBaseController {
    public static final int MERCHANT_FREEBIE_FILE = 1;
    public static final int MERCHANT_FREEBIE_FILE_SUCCESS = 2;
    public static final int MERCHANT_FREEBIE_FILE_FAIL = 3;

    public void getFreebiesFilesByMerchantId(String merchantId, String limit, String offset);
}
