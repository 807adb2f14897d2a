/*
 * Registers and unregisters this device for push messages through the private REST client.
 * Registration sends the stored primary user id, the hardware device id, the caller's registration
 * id and a fixed OS label; unregistration sends only the user id. Both calls run on the caller's
 * thread and return the server's response model.
 */
package com.telsavan.apis.impl;

import com.telsavan.apis.IGCMApi;
import com.telsavan.application.FiApplication;
import com.telsavan.entities.models.RegisterGCMRequestModel;
import com.telsavan.entities.models.RegisterGCMResponseModel;
import com.telsavan.entities.models.UnRegisterGCMRequestModel;
import com.telsavan.entities.models.UnRegisterGCMResponseModel;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.apis.BaseApi;

public class GCMApi extends BaseApi implements IGCMApi {

	private IPrivateRestful priRestful;

	public GCMApi() {
		priRestful = new PrivateRestful();
	}

	@Override
	public RegisterGCMResponseModel registerGCM(String registerId) {
		RegisterGCMRequestModel registerModel = new RegisterGCMRequestModel();
		registerModel.setUserId(FiSharedPreference
				.userIdPrimary(FiApplication.getInstance()
						.getApplicationContext()));

		registerModel
				.setDeviceId(CommonUtils.getHardwareDeviceID(FiApplication
						.getInstance().getApplicationContext()));
		registerModel.setRegistrantId(registerId);
		// The OS label is a constant string, not read from the device.
		registerModel.setDeviceOs("Android");
		return priRestful.registerGCM(registerModel);
	}

	@Override
	public UnRegisterGCMResponseModel unRegisterGCM() {
		UnRegisterGCMRequestModel unregisterModel = new UnRegisterGCMRequestModel();
		unregisterModel
				.setUserId(FiSharedPreference
						.userIdPrimary(FiApplication.getInstance()
								.getApplicationContext()));
		return priRestful.unRegisterGCM(unregisterModel);
	}

}
