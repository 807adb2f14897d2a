/*
 * Fetches a page of a merchant's freebie files from the discover API in a task on the shared queue
 * and reports the list or a failure through notifyMessage. handleMessage reacts only to
 * MERCHANT_FREEBIE_FILE, whose Object[] payload is unpacked into id, limit and offset.
 */
package com.telsavan.controller.impl;

import android.content.Context;

import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IFileController;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.List;

public class FileController extends BaseController implements IFileController {

	private IDiscoverApi discoverApi;

	/** Constructor */
	public FileController() {
		this(FiApplication.getInstance().getApplicationContext());
	}

	/**
	 * The context argument is not kept; only the discover API is created.
	 */
	public FileController(Context context) {
		initApis();
	}

	private void initApis() {
		discoverApi = new DiscoverApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		switch (what) {

		case MERCHANT_FREEBIE_FILE:
			processGetFreebiesFilesByMerchantId(data);
			break;

		default:
			break;
		}
		return false;
	}

	private void processGetFreebiesFilesByMerchantId(Object data) {
		if (data != null) {
			Object[] dataObjs = (Object[]) data;
			// The id must already be a String; limit and offset go through String.valueOf, so 10
			// becomes "10".
			String id = (String) dataObjs[0];
			String limit = String.valueOf(dataObjs[1]);
			String offset = String.valueOf(dataObjs[2]);
			getFreebiesFilesByMerchantId(id, limit, offset);
		}
	}

	@Override
	public void getFreebiesFilesByMerchantId(final String id, final String limit, final String offset) {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<MerchantFreebieResponseModel> responseModel = discoverApi.getListFreebieFilesByMerchantId(id, limit, offset);
				// A null list and an empty list both report MERCHANT_FREEBIE_FILE_FAIL.
				if (responseModel != null && responseModel.size() > 0) {
					notifyMessage(MERCHANT_FREEBIE_FILE_SUCCESS, 0, 0, responseModel);
				} else {
					notifyMessage(MERCHANT_FREEBIE_FILE_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);
	}

}
