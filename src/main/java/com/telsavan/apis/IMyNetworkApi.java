package com.telsavan.apis;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;

import java.io.File;
import java.util.List;

public interface IMyNetworkApi {
	
	List<MerchantDto> getMyListShareNetwork();
	/**
	 * Create and edit take the same model type and return the merchant.
	 */
	MerchantDto createNewNetwork(MyNetworkCreateNewModel model);
	MerchantDto editNetwork(MyNetworkCreateNewModel model);
	/**
	 * Needs both the merchant id and the network id.
	 */
	boolean deleteMerchant(String merchantId, String network_id);
	List<NetworkCategoriesModel> getListNetworkCategories();

	boolean isConnectBssidInUse(String bssid, String merchantId);

	/**
	 * Uploads return a String, not a model.
	 */
	String uploadMerchantAvatar(String token, File avatar);


	String uploadMerchantCover(String token, File cover);
}
