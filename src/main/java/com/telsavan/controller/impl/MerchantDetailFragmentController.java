/*
 * Backs the merchant detail screen. handleMessage checks connectivity, then dispatches message
 * codes to process methods that unpack an Object[] payload into string arguments. Those methods
 * call discover API methods and report results as SUCCESS or FAIL codes through notifyMessage.
 * List lookups use IResultAck callbacks, while follow, unfollow and merchant-by-id run synchronous
 * API calls inside ITask objects queued on QueueManager. The start methods open detail activities
 * and pass the merchant under the "MERCHANT_OBJECT" key.
 */
package com.telsavan.controller.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.controller.IPhotoController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MerchantDetailDealsActivity;
import com.telsavan.view.activity.MerchantDetailFilesActivity;
import com.telsavan.view.activity.MerchantDetailPhotosActivity;
import com.telsavan.view.activity.MerchantDetailUserListActivity;
import com.telsavan.view.activity.MerchantShoutActivity;
import com.telsavan.view.activity.MyShareNetworkSettingActivity;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.List;

/**
 * Class handle actions
 */
public class MerchantDetailFragmentController extends MyBaseController
		implements IMerchantDetailFragmentController {

	private Context context;

	private IDiscoverApi discoverApi;

	private IPhotoController photoController;

	/**
	 * Constructor using the application context
	 */
	public MerchantDetailFragmentController() {
		// Uses the application context. This is why the start methods set FLAG_ACTIVITY_NEW_TASK,
		// which Android requires when an activity is started from a non-Activity context.
		this(FiApplication.getInstance().getApplicationContext());
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public MerchantDetailFragmentController(Context context) {
		super(context);
		this.context = context;
		initController();
		initApis();
	}

    /**
     * The photo controller shares this context and is used only by startImageGallery.
     */
    private void initController() {
        photoController = new PhotoController(context);
    }
	
	@Override
	public void initApis() {
		discoverApi = new DiscoverApi();

	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// Every code passes this check, REFRESH_CONNECT_PEOPLE included, so offline even the echo
		// below is replaced by NO_INTERNET.
		if (CommonUtils.checkInternetIsConnected(context)) {
			switch (what) {
			case REFRESH_CONNECT_PEOPLE:
				// Echoes the code back to listeners without any API call.
				notifyMessage(REFRESH_CONNECT_PEOPLE, 0, 0, null);
				break;

			case MERCHANT_FEARTURE_CONTENT:
				processGetListFeartureContent(data);
				break;

			case MERCHANT_DEAL:
				processGetDealsByMerchantId(data);
				break;

			case GET_FEATURE_CONTENT_MERCHANT:
				processGetFeatureContentMerchant(data);
				break;

			case FOLLOW_MERCHANT:
				processFollowMerchant(data);
				break;
			case UNFOLLOW_MERCHANT:
				processUnFollowMerchant(data);
				break;
			case GET_MERCHANT_BY_ID:
				processGetMerchantById(data);
				break;
			default:
				break;
			}
		} else {
			// No network: show a toast and notify the view
			new Handler(Looper.getMainLooper())
					.post(new Runnable() {
						public void run() {
							Toast.makeText(
									context,
									context.getString(R.string.network_not_available),
									Toast.LENGTH_SHORT).show();
						}
					});
			notifyMessage(NO_INTERNET, 0, 0, null);
		}
		return false;
	}

	/**
	 * @param data
	 */
	private void processGetMerchantById(Object data) {
		if (data != null) {
			// String.valueOf turns a null element into the string "null" rather than null, and
			// accepts non-String ids such as Integer.
			String merchantId = String.valueOf(((Object[]) data)[0]);
			getMerchantById(merchantId);
		}
	}

	/**
	 * @param data
	 */
	private void processGetListFeartureContent(Object data) {
		if (data != null) {
			// Payload order is merchantId, offset, limit, from, to, timezone. The call passes
			// limit before offset, as the method signature expects, so {"42", 0, 20, ...} gives
			// offset "0" and limit "20".
			String merchantId = String.valueOf(((Object[]) data)[0]);
			String offset = String.valueOf(((Object[]) data)[1]);
			String limit = String.valueOf(((Object[]) data)[2]);
			String from = String.valueOf(((Object[]) data)[3]);
			String to = String.valueOf(((Object[]) data)[4]);
			String timezone = String.valueOf(((Object[]) data)[5]);
			getListFeartureContent(merchantId, limit, offset, from, to, timezone);
		}
	}

	/**
	 * @param data
	 */
	private void processGetDealsByMerchantId(Object data) {
		if (data != null) {
			// Index 0 is cast, not converted, so it must be a String or null. Here index 1 is
			// limit and index 2 is offset, the reverse of the feature-content payload.
			String id = (String) ((Object[]) data)[0];
			String limit = String.valueOf(((Object[]) data)[1]);
			String offset = String.valueOf(((Object[]) data)[2]);
			getDealsByMerchantId(id, limit, offset);
		}
	}

	/**
	 * @param data
	 */
	private void processGetFeatureContentMerchant(Object data) {
		if (data != null) {
			String id = (String) ((Object[]) data)[0];
			String limit = String.valueOf(((Object[]) data)[1]);
			String offset = String.valueOf(((Object[]) data)[2]);
			getFeatureContentMerchant(id, limit, offset);
		}
	}

	/**
	 * @param data
	 */
	private void processFollowMerchant(Object data) {
		if (data != null) {
			String merchantId = String.valueOf(((Object[]) data)[0]);
			// Follow and unfollow share followMerchant, and the boolean selects which one is done.
			followMerchant(merchantId, true);
		}
	}

	/**
	 * @param data
	 */
	private void processUnFollowMerchant(Object data) {
		if (data != null) {
			String merchantId = String.valueOf(((Object[]) data)[0]);
			followMerchant(merchantId, false);
		}

	}
	
	@Override
	public void startUserListActivity(MerchantDto merchant) {
		// Each start method builds the same kind of intent: a new-task flag and the merchant put
		// as a Serializable in a Bundle.
		Intent intentDetail = new Intent(context,
				MerchantDetailUserListActivity.class);
		intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundelDetail = new Bundle();
		bundelDetail.putSerializable("MERCHANT_OBJECT", merchant);
		intentDetail.putExtras(bundelDetail);
		context.startActivity(intentDetail);
	}

	@Override
	public void startChatActivity(MerchantDto merchant) {
		Intent intentDetail = new Intent(context, MerchantShoutActivity.class);
		intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundelDetail = new Bundle();
		bundelDetail.putSerializable("MERCHANT_OBJECT", merchant);
		intentDetail.putExtras(bundelDetail);
		context.startActivity(intentDetail);
	}

	@Override
	public void startDealsActivity(MerchantDto merchant) {
		Intent intentDetail = new Intent(context,
				MerchantDetailDealsActivity.class);
		intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundelDetail = new Bundle();
		bundelDetail.putSerializable("MERCHANT_OBJECT", merchant);
		intentDetail.putExtras(bundelDetail);
		context.startActivity(intentDetail);
	}

	@Override
	public void startFileActivity(MerchantDto merchant) {
		Intent intentDetail = new Intent(context,
				MerchantDetailFilesActivity.class);
		intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundelDetail = new Bundle();
		bundelDetail.putSerializable("MERCHANT_OBJECT", merchant);
		intentDetail.putExtras(bundelDetail);
		context.startActivity(intentDetail);
	}

	@Override
	public void startPhotoActivity(MerchantDto merchant) {
		Intent intentDetail = new Intent(context,
				MerchantDetailPhotosActivity.class);
		intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundelDetail = new Bundle();
		bundelDetail.putSerializable("MERCHANT_OBJECT", merchant);
		intentDetail.putExtras(bundelDetail);
		context.startActivity(intentDetail);
	}

	@Override
	public void refreshConnectPeople(MerchantDto merchant, Intent intent) {
		// REFRESH_CONNECT_PEOPLE is sent as soon as this call returns.
		discoverApi.refreshConnectPeople(merchant, intent);
		notifyMessage(REFRESH_CONNECT_PEOPLE, 0, 0, null);
	}

	@Override
	public void startWebViewDirection(String url) {
		CommonUtils.startWebView(context, url);
		
	}

	@Override
	public void startImageGallery(List<String> listUrl, int selection) {
		photoController.startPhotoGallery(listUrl, selection);
	}

	@Override
	public void getListFeartureContent(String merchantId, String limit,
			String offset, String from, String to, String timezone) {
		// An error gives handleRestfulError plus FAIL. A non-empty list gives SUCCESS with the
		// list, and an empty list gives FAIL. A null result with no error sends nothing.
		discoverApi.getListFeatureContentByMerchant(merchantId, limit, offset,
				from, to, timezone, new IResultAck() {
					@Override
					public void onResult(Object result,
							BaseErrorModel error) {
						List returnModel = (List) result;
						if (error != null) {
							BaseFiModel errorData = error.getData();
							handleRestfulError(errorData);
							notifyMessage(
									MERCHANT_FEARTURE_CONTENT_FAIL,
									0, 0, null);
						} else if (returnModel != null) {
							if (returnModel != null && returnModel.size() > 0) {
								notifyMessage(
										MERCHANT_FEARTURE_CONTENT_SUCCESS,
										0, 0, returnModel);
							} else {
								notifyMessage(
										MERCHANT_FEARTURE_CONTENT_FAIL,
										0, 0, null);
							}
						}
					}
				});
	}

	@Override
	public void getDealsByMerchantId(String id, String limit, String offset) {
		// Follows the same pattern as the feature-content callback: error or empty list means
		// MERCHANT_DEAL_FAIL, and a null result without error is silent.
		discoverApi.getListDealByMerchantId(id, limit, offset,
				new IResultAck() {
					@Override
					public void onResult(Object result,
							BaseErrorModel error) {
						List returnModel = (List) result;
						if (error != null) {
							BaseFiModel errorData = error.getData();
							handleRestfulError(errorData);
							notifyMessage(
									MERCHANT_DEAL_FAIL,
									0, 0, null);
						} else if (returnModel != null) {
							if (returnModel.size() > 0) {
								notifyMessage(
										MERCHANT_DEAL_SUCCESS,
										0, 0, returnModel);
							} else {
								notifyMessage(
										MERCHANT_DEAL_FAIL,
										0, 0, null);
							}
						}
					}
				});
	}

	@Override
	public void getFeatureContentMerchant(String id, String limit, String offset) {
		discoverApi.getListFeatureContentMerchant(id, limit, offset,
				new IResultAck() {
					@Override
					public void onResult(Object result,
							BaseErrorModel error) {
						List returnModel = (List) result;
						if (error != null) {
							BaseFiModel errorData = error.getData();
							handleRestfulError(errorData);
							notifyMessage(
									GET_FEATURE_CONTENT_MERCHANT_FAIL,
									0, 0, null);
						} else if (returnModel != null) {
							if (returnModel.size() > 0) {
								notifyMessage(
										GET_FEATURE_CONTENT_MERCHANT_SUCCESS,
										0, 0, returnModel);
							} else {
								notifyMessage(
										GET_FEATURE_CONTENT_MERCHANT_FAIL,
										0, 0, null);
							}
						}
					}
				});

	}

	@Override
	public void followMerchant(final String merchantId, final boolean isFollow) {
		ITask task =  new ITask() {
			
			@Override
			public void action() {
				// A follow counts as successful only when getEnable() returns 1, and its FAIL
				// message still carries the response, which may be null. An unfollow needs only a
				// non-null response.
				if (isFollow) {
					FollowResponseModel response = discoverApi.followMerchant(merchantId,
							isFollow);
					if (response != null && response.getEnable() == 1) {
						notifyMessage(
								FOLLOW_MERCHANT_SUCCESS,
								0, 0, response);
						
					} else {
						notifyMessage(
								FOLLOW_MERCHANT_FAIL,
								0, 0, response);

					}
				} else {
					FollowResponseModel response = discoverApi.followMerchant(merchantId,
							isFollow);
					if (response != null) {
						notifyMessage(
								UNFOLLOW_MERCHANT_SUCCESS,
								0, 0, response);
						
					} else {
						notifyMessage(
								UNFOLLOW_MERCHANT_FAIL,
								0, 0, null);

					}
				}
				
			}
		};
		QueueManager.getInstance().addTask(task, true);

	}

	@Override
	public void getMerchantById(final String merchantId) {
		
		ITask task = new ITask() {
			
			@Override
			public void action() {
				
				MapResponseModel response = discoverApi
						.getMerchantByMerchantId(merchantId);
				// A response whose merchant id is empty is treated the same as no response.
				if (response != null
						&& !TextUtils.isEmpty(response.getMerchantId())) {
					notifyMessage(
							GET_MERCHANT_BY_ID_SUCCESS,
							0, 0, response);
				} else {
					notifyMessage(
							GET_MERCHANT_BY_ID_FAIL,
							0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);

	}

	@Override
	public void actionConnectWifi(Context context, MerchantDto merchant) {
		// Uses the context passed in, not the stored field.
		discoverApi.actionConnectWifi(context, merchant);

	}

	@Override
	public void updateMerchantInstance(MerchantDto model) {
		// Writes the given merchant to the database through the discover API.
		discoverApi.insertMerchantToDatabase(model);

	}

	@Override
	public void startMerchantSettingNetwork(Context cont, MerchantDto merchant) {
		// No new-task flag is set, so cont needs to be an Activity context. The merchant is put
		// directly on the intent, under the same key the other start methods use.
		Intent intentMain = new Intent(cont,
				MyShareNetworkSettingActivity.class);
		intentMain.putExtra("MERCHANT_OBJECT", merchant);
		cont.startActivity(intentMain);

	}

}
