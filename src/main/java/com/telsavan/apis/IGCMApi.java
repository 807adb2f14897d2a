package com.telsavan.apis;

import com.telsavan.entities.models.RegisterGCMResponseModel;
import com.telsavan.entities.models.UnRegisterGCMResponseModel;

public interface IGCMApi {
	/**
	 * Registers with Google Cloud Messaging for the given sender id.
	 */
	RegisterGCMResponseModel registerGCM(String senderId);
	UnRegisterGCMResponseModel unRegisterGCM();
}
