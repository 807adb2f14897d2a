package com.telsavan.apis;

import com.telsavan.entities.models.RegisterGCMResponseModel;
import com.telsavan.entities.models.UnRegisterGCMResponseModel;

public interface IGCMApi {
	/**
	 * Registers this device's push registration id for the primary user.
	 */
	RegisterGCMResponseModel registerGCM(String registerId);
	UnRegisterGCMResponseModel unRegisterGCM();
}
