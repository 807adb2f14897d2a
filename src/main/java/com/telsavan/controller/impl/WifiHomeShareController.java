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
		Object[] dataObjs = (Object[]) data;
		switch (what) {
		case 1:
			newWifiShare((String) dataObjs[0], (String) dataObjs[1], (String) dataObjs[2], (String) dataObjs[3],
					(String) dataObjs[4]);
			break;
		case 4:
			getWifiShare((String) dataObjs[0], (String) dataObjs[1]);
			break;
		case 7:
			requestWifiShare((String) dataObjs[0]);
			break;
		case 10:
			approveWifiShare((String) dataObjs[0], (String) dataObjs[1]);
			break;
		case 13:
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
					notifyMessage(2, 0, 0, result);
				} else {
					notifyMessage(3, 0, 0, null);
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
				if (listShare != null) {
					notifyMessage(5, 0, 0, listShare);
				} else {
					notifyMessage(6, 0, 0, null);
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
					notifyMessage(8, 0, 0, true);
				} else {
					notifyMessage(9, 0, 0, false);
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
					notifyMessage(11, 0, 0, true);
				} else {
					notifyMessage(12, 0, 0, false);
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
				if (listRequest != null && listRequest.size() > 0) {
					notifyMessage(14, 0, 0, listRequest);
				} else {
					notifyMessage(15, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}
}
