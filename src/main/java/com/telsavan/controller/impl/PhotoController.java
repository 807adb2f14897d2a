/*
 * Loads a merchant's freebie photos in pages and opens the image gallery. A load starts either by
 * a direct call or by a MERCHANT_FREEBIE_PHOTO message whose data carries id, limit and offset.
 * The API call runs on the task queue, and a non-empty list is reported as success while anything
 * else is reported as failure with null.
 */
package com.telsavan.controller.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IPhotoController;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.view.activity.ImageGalleryActivity;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.io.Serializable;
import java.util.List;

/**
 * This class controller some functions of Merchant Photos
 * 
 */
public class PhotoController extends BaseController implements
		IPhotoController {

	private IDiscoverApi discoverApi;

	/**
	 * Holds the application context when built without arguments, which is why the gallery start
	 * adds a new-task flag.
	 */
	private Context context;

	/**
	 * Constructor
	 */

	public PhotoController() {
		this(FiApplication.getInstance().getApplicationContext());
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public PhotoController(Context context) {
		this.context = context;
		initApis();
	}

	/**
	 * Init Apis
	 */
	private void initApis() {
		discoverApi = new DiscoverApi();
	}

	@Override
	public boolean handleMessage(int messageID, Object data) {
		switch (messageID) {
		case MERCHANT_FREEBIE_PHOTO:
			processGetFreebiesPhotosByMerchantId(data);
			break;

		default:
			break;
		}
		return false;
	}

	/*
	 * Reads merchant id, limit and offset from the message data and loads
	 * the freebie photos of that merchant.
	 */
	private void processGetFreebiesPhotosByMerchantId(Object data) {
		if (data != null) {
			// The data must be an Object array of at least three items with a String id first.
			// Limit and offset go through String.valueOf, so 20 and 0 become "20" and "0", and a
			// null becomes "null".
			Object[] dataObjs = (Object[]) data;
			String id = (String) dataObjs[0];
			String limit = String.valueOf(dataObjs[1]);
			String offset = String.valueOf(dataObjs[2]);

			getFreebiesPhotosByMerchantId(id, limit, offset);
		}
	}

	@Override
	public void getFreebiesPhotosByMerchantId(final String id,
			final String limit, final String offset) {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<MerchantFreebieResponseModel> responseModel = discoverApi
						.getListFreebiePhotosByMerchantId(id,limit,offset);
				// A null or empty page is both reported as failure, so the last page of a merchant
				// reads the same as an error.
				if (responseModel != null && responseModel.size() > 0) {
					notifyMessage(MERCHANT_FREEBIE_PHOTO_SUCCESS, 0, 0,
							responseModel);
				} else {
					notifyMessage(MERCHANT_FREEBIE_PHOTO_FAIL, 0, 0,
							null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);
	}
	
	
	@Override
	public void startPhotoGallery(List<String> listPhoto, int selection) {

		Intent intentDetail = new Intent(context,
				ImageGalleryActivity.class);
		// Needed because the context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundelDetail = new Bundle();
		// The list is cast to Serializable, so it must be a serializable list such as ArrayList.
		// The selection is boxed to Integer.
		bundelDetail.putSerializable("LIST_IMAGE", (Serializable) listPhoto);
		bundelDetail.putSerializable("LIST_IMAGE_SELECTION", selection);
		intentDetail.putExtras(bundelDetail);
		context.startActivity(intentDetail);
	}

}
