/*
 * Loads featured-content lists for a feed on background threads and opens gallery or
 * merchant-detail screens. A request arrives either as a direct call or through handleMessage,
 * which unpacks an Object[] payload into strings and calls the matching public method. Each fetch
 * calls the discover API and reports through notifyMessage: a SUCCESS code with the list, or a
 * FAIL code with null. Photo viewing is handed to a PhotoController built over the same context.
 */
package com.telsavan.controller.impl;

import android.content.Context;
import android.content.Intent;

import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IActivityFeedController;
import com.telsavan.controller.IPhotoController;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.fenrotor.controller.BaseController;

import java.util.List;

public class ActivityFeedController extends BaseController implements IActivityFeedController {
	private Context context;
	private IDiscoverApi discoverApi;
	private IPhotoController photoController;

	/**
	 * Falls back to the application context, which is then shared with the PhotoController and
	 * used to start activities.
	 */
	public ActivityFeedController() {
		this(FiApplication.getInstance().getApplicationContext());
	}

	public ActivityFeedController(Context context) {
		this.context = context;
		initController();
		initApis();
	}

	private void initController() {
		photoController = new PhotoController(context);
	}

	private void initApis() {
		discoverApi = new DiscoverApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// Codes other than these two are ignored, and false is returned in every case.
		switch (what) {
		case MERCHANT_FEATURE_CONTENT_FOLLOWING:
			processGetListFeatureContentFollowing(data);
			break;
		case MERCHANT_FEATURE_CONTENT_NEAR_BY:
			processGetListFeatureContentNearBy(data);
			break;
		}
		return false;
	}

	private void processGetListFeatureContentFollowing(Object data) {
		if (data != null) {
			// The payload order is offset, limit, from, to, timezone, while the API method takes
			// limit before offset, so the two are reordered when passed on. String.valueOf turns a
			// null element into the text "null" instead of failing.
			final Object[] dataObjs = (Object[]) data;
			String offset = String.valueOf(dataObjs[0]);
			String limit = String.valueOf(dataObjs[1]);
			String from = String.valueOf(dataObjs[2]);
			String to = String.valueOf(dataObjs[3]);
			String timezone = String.valueOf(dataObjs[4]);
			getListFeatureContentFollowing(limit, offset, from, to, timezone);
		}
	}

	private void processGetListFeatureContentNearBy(Object data) {
		if (data != null) {
			// The payload order matches the method's parameters: latitude, longitude, limit,
			// offset.
			Object[] dataObjs = (Object[]) data;
			String latitude = String.valueOf(dataObjs[0]);
			String longitude = String.valueOf(dataObjs[1]);
			String limit = String.valueOf(dataObjs[2]);
			String offset = String.valueOf(dataObjs[3]);
			getListFeatureContentNearBy(latitude, longitude, limit, offset);
		}
	}

	@Override
	public void getListFeatureContentFollowing(final String limit, final String offset, final String from, final String to, final String timezone) {
		// Each call starts a new thread, so concurrent calls run in parallel and their results may
		// arrive in any order, off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<HappeningNowResponseModel> listData = discoverApi.getListFeatureContentFollowing(limit, offset, from, to, timezone);
				// An empty list is handled like a failed request, and FAIL is sent with null data.
				if (listData != null && listData.size() > 0) {
					notifyMessage(MERCHANT_FEATURE_CONTENT_FOLLOWING_SUCCESS, 0, 0, listData);
				} else {
					notifyMessage(MERCHANT_FEATURE_CONTENT_FOLLOWING_FAIL, 0, 0, null);
				}
			}
		}).start();
	}

	@Override
	public void getListFeatureContentNearBy(final String latitude, final String longitude, final String limit, final String offset) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<HappeningNowResponseModel> responseModel = discoverApi.getListFeatureContentNearBy(latitude, longitude, limit, offset);
				if (responseModel != null && responseModel.size() > 0) {
					notifyMessage(MERCHANT_FEATURE_CONTENT_NEAR_BY_SUCCESS, 0, 0, responseModel);
				} else {
					notifyMessage(MERCHANT_FEATURE_CONTENT_NEAR_BY_FAIL, 0, 0, null);
				}
			}
		}).start();
	}

	@Override
	public void startImageGallery(List<String> listUrl, int selection) {
		photoController.startPhotoGallery(listUrl, selection);
	}

	@Override
	public void startMerchantDetail(String merchantId) {
		Intent intentMerchantDetail = new Intent(context, MerchantDetailActivity.class);
		intentMerchantDetail.putExtra("MERCHANT_ID", merchantId);
		context.startActivity(intentMerchantDetail);

	}
}
