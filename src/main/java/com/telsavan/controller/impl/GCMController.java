/*
 * Registers or unregisters the device's GCM id with the server through the GCM API, each call
 * running as a task on the shared QueueManager. handleMessage maps REGISTER_GCM and UNREGISTER_GCM
 * to these calls. Each task reports success with the response model, or failure when the API
 * returns null.
 */
package com.telsavan.controller.impl;

import com.telsavan.apis.IGCMApi;
import com.telsavan.apis.impl.GCMApi;
import com.telsavan.controller.IGCMController;
import com.telsavan.entities.models.RegisterGCMResponseModel;
import com.telsavan.entities.models.UnRegisterGCMResponseModel;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

public class GCMController extends BaseController implements IGCMController{

	

	private IGCMApi gcmApi;

	/** Constructor */
	public GCMController() {
		initApis();
	}
	
	private void initApis() {
		gcmApi = new GCMApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		switch (what) {
		
		case REGISTER_GCM: 
			processRegisterGCM(data);
			break;
		
		case UNREGISTER_GCM:
			processUnRegisterGCM(data);
			break;

		default:
			break;
		}
		return false;
	}

	private void processRegisterGCM(Object data) {
		if (data != null) {
			Object[] dataObjs = (Object[]) data;
			// Payload is an Object[] whose first item is the registration id as a String; a null
			// payload sends no request.
			final String registerId  = (String) dataObjs[0];
			registerGCM(registerId);
		}
		
	}

	private void processUnRegisterGCM(Object data) {
		// The payload is ignored because unregistering takes no arguments.
		unregisterGCM();
	}

	@Override
	public void registerGCM(final String registerId) {
		ITask task = new ITask() {
			@Override
			public void action() {
				RegisterGCMResponseModel responseModel = gcmApi.registerGCM(registerId);
				// Any non-null response counts as success; its fields are not inspected here.
				if (responseModel != null) {
					notifyMessage(REGISTER_GCM_SUCCESS, 0, 0, responseModel);
				} else {
					notifyMessage(REGISTER_GCM_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void unregisterGCM() {
		ITask task = new ITask() {
			@Override
			public void action() {
				UnRegisterGCMResponseModel responseModel = gcmApi.unRegisterGCM();
				if (responseModel != null) {
					notifyMessage(UNREGISTER_GCM_SUCCESS, 0, 0, responseModel);
				} else {
					notifyMessage(UNREGISTER_GCM_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}
}
