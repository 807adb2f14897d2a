/*
 * Declares the owner's shared-network operations: listing, creating, editing and deleting
 * merchants, category lookup, BSSID checks, and avatar or cover uploads.
 */
package com.telsavan.apis;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;

import java.io.File;
import java.util.List;

public interface IMyNetworkApi {
	
	List<MerchantDto> getMyListShareNetwork();
	/**
	 * Create and edit take the same model type and both return a MerchantDto.
	 */
	MerchantDto createNewNetwork(MyNetworkCreateNewModel model);
	MerchantDto editNetwork(MyNetworkCreateNewModel model);
	/**
	 * Needs both the merchant id and the owner's password.
	 */
	boolean deleteMerchant(String merchantId, String password);
	List<NetworkCategoriesModel> getListNetworkCategories();

	boolean isConnectBssidInUse(String bssid, String wifiName);

	/**
	 * Avatar and cover uploads each take a merchant id and a File and return a String.
	 */
	String uploadMerchantAvatar(String merchantId, File avatar);


	String uploadMerchantCover(String merchantId, File cover);
}
