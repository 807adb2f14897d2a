/*
 * Each command of the home Wi-Fi share screen is unpacked from an Object[] in handleMessage and
 * run as a queued task against the share API. The result is sent back as a success or fail
 * message. New and found shares reply with their models, request and approve reply with a Boolean,
 * and the list of access requests replies with the list. The API is created in the constructor,
 * before any task can run.
 */
package com.telsavan.controller.impl;

import com.telsavan.apis.IWifiHomeShareApi;
import com.telsavan.apis.impl.WifiHomeShareApi;
import com.telsavan.controller.IWifiHomeShareController;
import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.List;

/**
 * Home Wi-Fi sharing: shares the connected Wi-Fi, finds shares nearby, asks for access and answers
 * the access requests.
 */
public class WifiHomeShareController extends MyBaseController implements IWifiHomeShareController {

	private IWifiHomeShareApi wifiHomeShareApi;

	public WifiHomeShareController() {
		super();
		initApis();
	}

	@Override
	public void initApis() {
		wifiHomeShareApi = new WifiHomeShareApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// Data is cast before the switch; a null casts without error, so ALL_WIFI_REQUEST can be
		// sent without data, while the other commands index into the array.
		Object[] dataObjs = (Object[]) data;
		switch (what) {
		case NEW_SHARE:
			// Expected order: longitude, latitude, merchant name, merchant address, password.
			newWifiShare((String) dataObjs[0], (String) dataObjs[1], (String) dataObjs[2], (String) dataObjs[3],
					(String) dataObjs[4]);
			break;
		case GET_SHARE:
			// Expected order is longitude then latitude, while the API call in getWifiShare takes
			// latitude first.
			getWifiShare((String) dataObjs[0], (String) dataObjs[1]);
			break;
		case REQUEST_SHARE:
			requestWifiShare((String) dataObjs[0]);
			break;
		case APPROVE_SHARE:
			// Expected order is request id then mode; the API call takes mode first.
			approveWifiShare((String) dataObjs[0], (String) dataObjs[1]);
			break;
		case ALL_WIFI_REQUEST:
			getAllWifiRequest();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void newWifiShare(final String longitude, final String latitude, final String merchantName,
			final String merchantAddress, final String password) {
		ITask task = new ITask() {
			@Override
			public void action() {
				WifiNewShareResponseModel result = wifiHomeShareApi.newMerchantShare(longitude, latitude, merchantName,
						merchantAddress, password);
				if (result != null) {
					notifyMessage(NEW_SHARE_SUCCESS, 0, 0, result);
				} else {
					notifyMessage(NEW_SHARE_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void getWifiShare(final String longitude, final String latitude) {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<WifiNewShareResponseModel> listShare = wifiHomeShareApi.getAllWifiShare(latitude, longitude);
				// Unlike the request list, an empty share list is still a success; only null
				// fails.
				if (listShare != null) {
					notifyMessage(GET_SHARE_SUCCESS, 0, 0, listShare);
				} else {
					notifyMessage(GET_SHARE_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void requestWifiShare(final String shareId) {
		ITask task = new ITask() {
			@Override
			public void action() {
				if (wifiHomeShareApi.requestWifiShare(shareId)) {
					// The reply carries a Boolean so views can read the outcome from the data as
					// well as from the message code.
					notifyMessage(REQUEST_SHARE_SUCCESS, 0, 0, true);
				} else {
					notifyMessage(REQUEST_SHARE_FAIL, 0, 0, false);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void approveWifiShare(final String requestId, final String mode) {
		ITask task = new ITask() {
			@Override
			public void action() {
				if (wifiHomeShareApi.approveShare(mode, requestId)) {
					notifyMessage(APPROVE_SHARE_SUCCESS, 0, 0, true);
				} else {
					notifyMessage(APPROVE_SHARE_FAIL, 0, 0, false);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void getAllWifiRequest() {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<WifiGetAllRequestToWifiResponseModel> listRequest = wifiHomeShareApi.getListWifiRequest();
				// An empty request list is reported as a failure, the same as null.
				if (listRequest != null && listRequest.size() > 0) {
					notifyMessage(ALL_WIFI_REQUEST_SUCCESS, 0, 0, listRequest);
				} else {
					notifyMessage(ALL_WIFI_REQUEST_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}
}
