/*
 * Turns numbered messages into deal and merchant requests against the discover API and reports
 * each outcome through notifyMessage as a success or fail code. handleMessage unpacks an Object[]
 * payload and calls the matching public method. The deal list uses the API's callback form, while
 * deal detail, deal use and merchant detail run as tasks on the shared QueueManager. When no
 * connection is found, no request is made: a toast is posted to the main thread and NO_INTERNET is
 * notified instead. The context and the discover API are set once in the constructor and shared by
 * every request.
 */
package com.telsavan.controller.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IDealController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.converter.Converter;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.List;

public class DealController extends MyBaseController implements IDealController {
	Context context;
	private IDiscoverApi discoverApi;

	/** Constructor */
	public DealController() {
		// With no argument the application context is used, so the controller holds no activity
		// context.
		this(FiApplication.getInstance().getApplicationContext());
	}

	public DealController(Context context) {
		super(context);
		this.context = context;
		// initApis must run here because every request method calls discoverApi.
		initController();
		initApis();
	}

	private void initController() {

	}

	@Override
	public void initApis() {
		discoverApi = new DiscoverApi();
	}

	@Override
	public boolean handleMessage(int what, Object data) {
		// The connection check guards only the three message codes below; the public methods, when
		// called directly, skip it.
		if (CommonUtils.checkInternetIsConnected(context)) {
			switch (what) {
			case MERCHANT_DEAL:
				processGetDealsByMerchantId(data);
				break;
			case MERCHANT_DEAL_DETAIL:
				processGetDealDetail(data);
				break;
			case MERCHANT_USE_DEAL:
				processUseMerchantDeal(data);
				break;
			default:
				break;
			}
		} else {
			// Posting to a Handler on the main looper lets the toast show whatever thread
			// handleMessage runs on.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					final Toast toast = Toast.makeText(context,context.getString(R.string.network_not_available), Toast.LENGTH_SHORT);
					toast.show();
				}
			});
			notifyMessage(NO_INTERNET, 0, 0, null);
		}
		// Returns false on every path, including unknown codes and the offline case.
		return false;
	}

	private void processGetDealDetail(Object data) {
		if (data != null) {
			// Payload is [merchantId, dealId]; String.valueOf accepts numbers as well as strings,
			// so 42 becomes "42".
			Object[] dataObjs = (Object[]) data;
			String merchantId = String.valueOf(dataObjs[0]);
			String dealId = String.valueOf(dataObjs[1]);
			getDealDetail(merchantId, dealId);
		}
	}

	private void processGetDealsByMerchantId(Object data) {
		if (data != null) {
			Object[] dataObjs = (Object[]) data;
			// Payload is [id, limit, offset]; the id is cast, so it must already be a String,
			// while limit and offset may be numbers, e.g. 20 becomes "20".
			String id = (String) dataObjs[0];
			String limit = String.valueOf(dataObjs[1]);
			String offset = String.valueOf(dataObjs[2]);
			getDealsByMerchantId(id, limit, offset);
		}
	}
	
	private void processUseMerchantDeal(Object data) {
		if (data != null) {
			Object[] dataObjs = (Object[]) data;
			String merchantId = String.valueOf(dataObjs[0]);
			String dealId = String.valueOf(dataObjs[1]);
			useMerchantDeal(merchantId, dealId);
		}
	}

	
	@Override
	public void getDealsByMerchantId(String id, String limit, String offset) {
		discoverApi.getListDealByMerchantId(id, limit, offset, new IResultAck() {

			@Override
			public void onResult(Object result, BaseErrorModel error) {
				List<?> returnModel = (List<?>) result;
				if(error != null){
					BaseFiModel errorData = error.getData();
					// The error's data goes to handleRestfulError before MERCHANT_DEAL_FAIL is
					// sent.
					handleRestfulError(errorData);
					notifyMessage(MERCHANT_DEAL_FAIL, 0, 0, null);
				} else {
					if(returnModel != null){
						// An empty list is reported as MERCHANT_DEAL_FAIL, the same code as an
						// error; only a non-empty list is passed on with success.
						if(returnModel.size() > 0){
							notifyMessage(MERCHANT_DEAL_SUCCESS, 0, 0, returnModel);
						} else {
							notifyMessage(MERCHANT_DEAL_FAIL, 0, 0, null);
						}
					}
				}
			}
		});
	}

	@Override
	public void getDealDetail(final String merchantId, final String dealId) {
		ITask task = new ITask() {
			@Override
			public void action() {
				// The API call returns its result directly inside the queued task, so the null
				// test decides success without a callback.
				MerchantDealResponseModel dealDetail = discoverApi.getDealDetail(merchantId, dealId);
				if (dealDetail != null) {
					notifyMessage(MERCHANT_DEAL_DETAIL_SUCCESS, 0, 0, dealDetail);
				} else {
					notifyMessage(MERCHANT_DEAL_DETAIL_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);
	}
	
	@Override
	public void useMerchantDeal(final String merchantId,final String dealId) {
		ITask task = new ITask() {
			@Override
			public void action() {
				boolean isSuccess = discoverApi.useMerchantDeal(merchantId, dealId);
				if(isSuccess){
					// Success carries Boolean true as its data; the fail code carries null.
					notifyMessage(MERCHANT_USE_DEAL_SUCCESS, 0, 0, true);
				} else {
					notifyMessage(MERCHANT_USE_DEAL_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task);
	}
	
	@Override
	public void actionConnectWifi(Context context, MerchantDto merchant){
		discoverApi.actionConnectWifi(context, merchant);
	}

	@Override
	public void getMerchantDetail(final String merchantId) {
		ITask task = new ITask() {
			@Override
			public void action() {
				MapResponseModel resultModel = discoverApi.getMerchantByMerchantId(merchantId);
				// The raw map response is converted to a MerchantDto; a null result or one without
				// a merchant id counts as failure.
				MerchantDto merchant = (MerchantDto) Converter.convertToEntity(resultModel, MerchantDto.class, false);
				if (merchant != null && !TextUtils.isEmpty(merchant.getMerchantId())) {
					notifyMessage(MERCHANT_DETAIL_SUCCESS, 0, 0, merchant);
				} else {
					notifyMessage(MERCHANT_DETAIL_FAIL, 0, 0, null);
				}
			}
		};
		QueueManager.getInstance().addTask(task, true);
	}
	
	@Override
	public void processReturnToListDeal(Context cont){
		IBroadcastMessageApi broadcastMessageApi = new BroadcastMessageApi(cont);
		// Sends the REFRESH_LIST_DEALS action with null as the first argument so receivers can
		// reload their deal list.
		broadcastMessageApi.sendBroadcastMessage(null, new String[]{"REFRESH_LIST_DEALS"});
	}
	
}
