/*
 * Declares the merchant lookups the SQLite layer adds to the generic DAO: by hotspot SSID and
 * BSSID, by merchant id, by nearby location, and single or bulk removal.
 */
package com.telsavan.database;

import com.telsavan.entities.dto.MerchantDto;
import com.fenrotor.transaction.TransactionResult;

/**
 * interface class for Merchant table on SQLite database
 */
public interface ISQLiteMerchantDao extends ISQLiteBaseDao<MerchantDto, Integer>{
	TransactionResult getAvailableMerchantByBSSID(String ssid, String bssid);
	TransactionResult getMerchantByID(String id);
	TransactionResult deleteAllMerchant();
	TransactionResult deleteMerchantById(String id);
	TransactionResult getListMerchantArroundLocation(double latitude ,double longitude);
}
