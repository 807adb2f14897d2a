package com.telsavan.apis;

import com.telsavan.entities.models.RequestServiceCategoryModel;
import com.telsavan.entities.models.RequestServiceModel;

import java.util.List;

public interface IRequestServiceApi {
	List<RequestServiceModel> getListRequestService() ;
	/**
	 * Services are given as strings; the result only says whether it worked.
	 */
	boolean requestService(String longitude, String latitude, List<String> listRequestService) ;
	List<RequestServiceCategoryModel> getListCategory() ;
}
