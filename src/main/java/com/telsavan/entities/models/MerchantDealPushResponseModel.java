package com.telsavan.entities.models;

/**
 * A deal as a push message carries it.
 */
public class MerchantDealPushResponseModel extends MerchantDealResponseModel {

    private static final long serialVersionUID = 2687811438422813680L;
}
