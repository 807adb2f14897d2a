/*
 * Drives the shared-network screens: it loads, creates, edits and deletes merchant networks
 * through the network API and opens the setup and detail activities. Work that calls the API runs
 * off the UI thread, either on the task queue or on a plain thread. Each result goes back to
 * listeners through notifyMessage as a success message carrying the data or a fail message
 * carrying null or false. The setup flow passes a MyNetworkCreateNewModel from screen to screen
 * under the "NEW_NETWORK_MODEL" extra. The create and edit calls then upload the avatar and cover
 * after the main request.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.IMyNetworkApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.apis.impl.MyNetworkApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityConfirm;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityDetailBusiness;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityDetailOwner;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityInfo;
import com.fenrotor.activities.BaseApplication;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is controller networks
 * 
 */
public class MyNetworkController extends BaseController implements
		IMyNetworkController {
	private IMyNetworkApi myNetworkApi;
	/**
	 * Used to build the category dialog; the no-argument constructor stores the application
	 * context here.
	 */
	private Context context;

	/**
	 * Constructor
	 */
	public MyNetworkController() {
		this(FiApplication.getInstance().getApplicationContext());
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public MyNetworkController(Context context) {
		this.context = context;
		initController();
		initApis();
	}

	/**
	 * Init
	 */
	private void initController() {

	}

	/**
	 * Init APIs
	 */
	private void initApis() {
		myNetworkApi = new MyNetworkApi();
	}

	@Override
	public boolean handleMessage(int messageID, Object data) {
		return false;
	}

	@Override
	public void getListShareNetwork() {
		// This runs on its own thread instead of the task queue. An empty list is reported as
		// failure, the same as a null one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MerchantDto> listData = myNetworkApi
						.getMyListShareNetwork();
				if (listData != null && listData.size() > 0) {
					notifyMessage(GET_LIST_SHARE_NETWORK_SUCCESS, 0, 0,
							listData);
				} else {
					notifyMessage(GET_LIST_SHARE_NETWORK_FAIL, 0, 0, null);
				}
			}
		}).start();

	}

	@Override
	public void createNewNetwork(final MyNetworkCreateNewModel createModel) {

		ITask task = new ITask() {
			@Override
			public void action() {
				MerchantDto merchant = myNetworkApi
						.createNewNetwork(createModel);

				// Uploads run only once the server has returned a merchant, because they need its
				// id. Their return values are dropped, so the success message carries the merchant
				// as created, without the new image addresses.
				if (createModel.getAvatarFile() != null && merchant != null) {
					myNetworkApi.uploadMerchantAvatar(
							merchant.getMerchantId(),
							createModel.getAvatarFile());
				}

				if (createModel.getBackGroundFile() != null && merchant != null) {
					myNetworkApi.uploadMerchantCover(merchant.getMerchantId(),
							createModel.getBackGroundFile());
				}

				// A merchant with an empty id is treated as failure even if uploads were made for
				// it.
				if (merchant != null
						&& !TextUtils.isEmpty(merchant.getMerchantId())) {
					notifyMessage(CREATE_NEW_NETWORK_SUCCESS, 0, 0, merchant);
				} else {
					notifyMessage(CREATE_NEW_NETWORK_FAIL, 0, 0, null);
				}

			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void updateNewNetwork(final MyNetworkCreateNewModel editModel) {
		//put task
		ITask task = new ITask() {
			@Override
			public void action() {
				MerchantDto merchant = null;
				MerchantDto result = myNetworkApi.editNetwork(editModel);
				// When the edit returned an object, result and merchant are the same object, so
				// the avatar and cover set below ride along in the success message.
				merchant = result;
				// If the edit returns null, the uploads still go through a stub holding only the
				// merchant id. A failed edit (null, or an answer with no merchant id) sends 18.
				if (result == null) {
					result = new MerchantDto();
					result.setMerchantId(editModel.getMerchantId());
				}

				if (editModel.getAvatarFile() != null) {

					// Uploads use the id from the edit model, not from the server answer, so they
					// are tried even when the edit itself failed.
					result.setAvatar(myNetworkApi.uploadMerchantAvatar(
							editModel.getMerchantId(),
							editModel.getAvatarFile()));
				}

				if (editModel.getBackGroundFile() != null) {
					result.setCover(myNetworkApi.uploadMerchantCover(
							editModel.getMerchantId(),
							editModel.getBackGroundFile()));
				}
				if (merchant != null && !TextUtils.isEmpty(merchant.getMerchantId())) {
					notifyMessage(UPDATE_NEW_NETWORK_SUCCESS, 0, 0,
									merchant);
				} else {
					notifyMessage(UPDATE_NEW_NETWORK_FAIL, 0, 0, null);
				}

			}
		};
		QueueManager.getInstance().addTask(task);

	}

	@Override
	public void getListCategories() {
		ITask task = new ITask() {
			@Override
			public void action() {
				List<NetworkCategoriesModel> listData = myNetworkApi
						.getListNetworkCategories();
				if (listData != null && listData.size() > 0) {
					notifyMessage(GET_CATEGORY_SUCCESS, 0, 0, listData);
				} else {
					notifyMessage(GET_CATEGORY_FAIL, 0, 0, null);
				}

			}
		};
		QueueManager.getInstance().addTask(task, true);
	}

	@Override
	public void deleteMerchant(final String merchantId, final String password) {
		ITask task = new ITask() {
			@Override
			public void action() {
				boolean isDelete = myNetworkApi.deleteMerchant(merchantId,
						password);
				if (isDelete) {
					notifyMessage(DELETE_MERCHANT_SUCCESS, 0, 0,
							isDelete);
				} else {
					notifyMessage(DELETE_MERCHANT_FAIL, 0, 0, false);
				}

			}
		};
		QueueManager.getInstance().addTask(task);
	}

	@Override
	public void isBssidInUse(final String bssid, final String wifiName) {
		ITask task = new ITask() {
			@Override
			public void action() {

				// An empty BSSID is reported as not in use without calling the server.
				if (TextUtils.isEmpty(bssid) == true) {
					notifyMessage(BSSID_IN_USE_FAIL, 0, 0, false);
					return;
				}
				boolean isInUse = myNetworkApi.isConnectBssidInUse(bssid,
							wifiName);
				if (isInUse) {
					notifyMessage(BSSID_IN_USE_SUCCESS, 0, 0, isInUse);
				} else {
					notifyMessage(BSSID_IN_USE_FAIL, 0, 0, false);
				}

			}
		};
		QueueManager.getInstance().addTask(task, true);

	}

	@Override
	public void showListBusinessCategory(List<NetworkCategoriesModel> listCategories,
			List<String> listSelectedCategory) {
		// Both arrays are indexed like listCategories. selectedArray is also the dialog's checked
		// state.
		final String[] arrayCategory = new String[listCategories.size()];
		final boolean[] selectedArray = new boolean[listCategories.size()];
		if (listSelectedCategory != null) {
			// Maps category id to its position. If ids repeat, the later position wins. Selected
			// ids missing from the map are skipped. Example: ids [a, b, c] and selected [c, x]
			// give {a:0, b:1, c:2} and checks [false, false, true].
			Map<String, Integer> mapCate = new HashMap<String, Integer>();
			for (int i = 0; i < listCategories.size(); i++) {
				mapCate.put(listCategories.get(i).getId(), i);
			}
			for (String idSelectedCategory : listSelectedCategory) {
				if (mapCate.containsKey(idSelectedCategory)) {
					selectedArray[mapCate.get(idSelectedCategory)] = true;
				}
			}
		}
		final List<Integer> listSelectResult = new ArrayList<Integer>();
		for (int i = 0; i < arrayCategory.length; i++) {
			arrayCategory[i] = listCategories.get(i).getCategoryName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMultiChoiceItems(arrayCategory, selectedArray,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {

					}

				});

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports positions in listCategories, not ids. Starting from the example above,
				// if the user also checks a and presses OK, the message carries [0, 2].
				for (int i = 0; i < selectedArray.length; i++) {
					if (selectedArray[i] == true) {
						listSelectResult.add(i);
					}
				}
				notifyMessage(SELECT_CATEGORY, 0, 0,
						listSelectResult);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public boolean checkConstraintBssid(Context cont, String wifiName,
			String bssid) {
		boolean result = false;
		// An empty BSSID leaves result false. Otherwise the given name and BSSID are compared with
		// the network the device is connected to now.
		if (!TextUtils.isEmpty(bssid)) {
			List<String> listBssid = new ArrayList<String>();
			listBssid.add(bssid);
			result = CommonUtils
					.compareBssid(wifiName, listBssid,
							WifiConnection.getCurrentConnectedWifiSSID(cont),
							WifiConnection.getCurrentConnectedWifiBSSId(cont));
		}

		// Any mismatch, including an empty BSSID, shows the constraint toast before returning
		// false.
		if (!result) {
			Toast.makeText(cont, cont.getString(R.string.constraint_share_network), Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	public void updateUI() {
		notifyMessage(UPDATE_UI, 0, 0, null);
	}

	@Override
	public void startMyNetworkListActivity(Context cont) {
		// Closes the three setup screens, then broadcasts a list refresh. The caster below
		// requires cont to be an Activity.
		BaseApplication.getInstance().destroyActivityByListClass(null, false,
				MyShareNetworkNewSetupActivityInfo.class,
				MyShareNetworkNewSetupActivityDetailOwner.class,
				MyShareNetworkNewSetupActivityDetailBusiness.class);
		IBroadcastMessageApi broadcastMessageApi = new BroadcastMessageApi(
 cont);
		broadcastMessageApi.sendBroadcastMessage(null,
				new String[] { "REFRESH_LIST_NETWORK" });
		((Activity) cont).finish();
	}

	@Override
	public void startMerchantDetail(Context cont, String merchantId,
			MerchantDto merchant) {
		Intent intentMerchantDetail = new Intent(cont,
				MerchantDetailActivity.class);
		intentMerchantDetail.putExtra("MERCHANT_ID", merchantId);
		// The detail screen is always opened with its settings enabled. The merchant object is
		// optional; the id is always sent.
		intentMerchantDetail.putExtra("ENABLE_SETTING_MERCHANT_DETAIL", true);
		if (merchant != null) {
			intentMerchantDetail.putExtra("MERCHANT_OBJECT", merchant);
		}
		cont.startActivity(intentMerchantDetail);
	}

	@Override
	public void startCreateNewNetworkActivityConfirm(Context cont,
			boolean isBssidInUse) {

		// A null context is ignored here, unlike the other start methods.
		if (cont != null) {
			Intent intentNetwork = new Intent(cont,
					MyShareNetworkNewSetupActivityConfirm.class);
			intentNetwork.putExtra(
					"IS_BSSID_IN_USES",
					isBssidInUse);
			cont.startActivity(intentNetwork);
		}

	}

	@Override
	public void startCreateNewNetworkActivityInfo(Context cont) {
		Intent intentNetwork = new Intent(cont,
				MyShareNetworkNewSetupActivityInfo.class);
		cont.startActivity(intentNetwork);

	}

	@Override
	public void startCreateNewNetworkActivityDetailOwner(Context cont, MyNetworkCreateNewModel createNetworkModel) {
		Intent intentNetwork = new Intent(cont,
				MyShareNetworkNewSetupActivityDetailOwner.class);
		intentNetwork.putExtra("NEW_NETWORK_MODEL", createNetworkModel);
		cont.startActivity(intentNetwork);

	}

	@Override
	public void startCreateNewNetworkActivityDetailBusiness(Context cont, MyNetworkCreateNewModel createNetworkModel) {
		Intent intentNetwork = new Intent(cont,
				MyShareNetworkNewSetupActivityDetailBusiness.class);
		intentNetwork.putExtra("NEW_NETWORK_MODEL", createNetworkModel);
		cont.startActivity(intentNetwork);

	}

	@Override
	public void startNewNetworkActivityDetailBusinessForResul(Context cont,
			MyNetworkCreateNewModel createNetworkModel, boolean isSettingEdit) {
		Intent intentNetwork = new Intent(cont,
				MyShareNetworkNewSetupActivityDetailBusiness.class);
		intentNetwork.putExtra("NEW_NETWORK_MODEL", createNetworkModel);
		// Both for-result starters cast cont to Activity. The request code tells the caller which
		// edit screen returned.
		intentNetwork.putExtra("NEW_NETWORK_EDIT", isSettingEdit);
		((Activity) cont).startActivityForResult(intentNetwork, Constants.ActivityRequestCode.NETWORK_START_EDIT_BUSINESS_FOR_RESULT);

	}

	@Override
	public void startNewNetworkActivityDetailOwnerForResult(Context cont,
			MyNetworkCreateNewModel createNetworkModel, boolean isSettingEdit) {
		Intent intentNetwork = new Intent(cont,
				MyShareNetworkNewSetupActivityDetailOwner.class);
		intentNetwork.putExtra("NEW_NETWORK_MODEL", createNetworkModel);
		intentNetwork.putExtra("NEW_NETWORK_EDIT", isSettingEdit);
		((Activity) cont).startActivityForResult(intentNetwork, Constants.ActivityRequestCode.NETWORK_START_EDIT_OWNER_FOR_RESULT);

	}

}
