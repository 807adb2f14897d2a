package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

import java.util.List;

public interface IPhotoController extends IBaseController {
    public final static int MERCHANT_FREEBIE_PHOTO = 1;
    public final static int MERCHANT_FREEBIE_PHOTO_SUCCESS = 2;
    public final static int MERCHANT_FREEBIE_PHOTO_FAIL = 3;

    /**
     * The order is merchantId, then limit, then offset, all as strings.
     */
    public void getFreebiesPhotosByMerchantId(String merchantId, String limit, String offset);

    public void startPhotoGallery(List<String> listFilePath, int pos);
}
