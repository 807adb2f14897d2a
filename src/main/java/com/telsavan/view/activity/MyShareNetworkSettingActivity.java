/*
 * Reads the network to edit from the MERCHANT_OBJECT intent extra, copies it into a create model,
 * and hands that model to the owner and business detail screens started for result. Each model
 * they return replaces editModel and is saved at once through updateNewNetwork, so edits are
 * stored screen by screen. Save and delete outcomes arrive later as messages on the Handler
 * registered with the controller in onCreate. handleMessage turns them into toasts or, after a
 * successful delete, into leaving for the network list. Deleting first asks for the password in a
 * dialog.
 */
package com.telsavan.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantOwnerModel;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.utility.DialogUtils;
import com.fenrotor.activities.BaseApplication;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * Settings of an owned network ("MERCHANT_OBJECT"): edit its owner and business details, or
 * delete it.
 */
public class MyShareNetworkSettingActivity extends BaseFragmentActivity implements Handler.Callback,
		View.OnClickListener {

	private IMyNetworkController myNetworkController;
	private MerchantDto mMerchant;
	/**
	 * Shared by both detail screens and replaced by each result, so the second screen opened
	 * starts from what the first one returned.
	 */
	private MyNetworkCreateNewModel editModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_network_setting);
		// The extra must be present: createEditModel and initView dereference mMerchant, so
		// without it onCreate throws NullPointerException.
		mMerchant = (MerchantDto) getIntent().getSerializableExtra("MERCHANT_OBJECT");
		editModel = createEditModel(mMerchant);
		myNetworkController = new MyNetworkController(this);
		// Handler(this) binds to the looper of the thread running onCreate, the main thread, so
		// controller results reach handleMessage on the UI thread where toasts and navigation are
		// allowed.
		myNetworkController.addHandler(new Handler(this));
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the owner screen and 1 the business screen; both return the model.
		if (resultCode == RESULT_OK && (requestCode == Constants.ActivityRequestCode.NETWORK_START_EDIT_OWNER_FOR_RESULT
				|| requestCode == Constants.ActivityRequestCode.NETWORK_START_EDIT_BUSINESS_FOR_RESULT)) {
			// Assumes data is non-null on RESULT_OK; the returned model wholly replaces the old
			// one rather than being merged into it.
			editModel = (MyNetworkCreateNewModel) data.getSerializableExtra("NEW_NETWORK_MODEL");
			myNetworkController.updateNewNetwork(editModel);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IMyNetworkController.DELETE_MERCHANT_SUCCESS:
			BaseApplication.getInstance().destroyActivityByListClass(null, false, MerchantDetailActivity.class);
			myNetworkController.startMyNetworkListActivity(this);
			break;
		case IMyNetworkController.DELETE_MERCHANT_FAIL:
		case IMyNetworkController.UPDATE_NEW_NETWORK_FAIL:
			Toast.makeText(this, getString(R.string.my_network_save_fail), Toast.LENGTH_SHORT).show();
			break;
		case IMyNetworkController.UPDATE_NEW_NETWORK_SUCCESS:
			Toast.makeText(this, getString(R.string.my_network_saved), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Returning false lets Handler go on to its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOwnerInfo:
			myNetworkController.startNewNetworkActivityDetailOwnerForResult(this, editModel, true);
			break;
		case R.id.tvBusinessInfo:
			myNetworkController.startNewNetworkActivityDetailBusinessForResul(this, editModel, true);
			break;
		case R.id.btnDeleteNetwork:
			showDialogDeleteNetwork();
			break;
		default:
			break;
		}
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tvScreenTitle)).setText(mMerchant.getName());
		findViewById(R.id.tvOwnerInfo).setOnClickListener(this);
		findViewById(R.id.tvBusinessInfo).setOnClickListener(this);
		findViewById(R.id.btnDeleteNetwork).setOnClickListener(this);
	}

	/**
	 * Phone and email lists are joined with ", ", so ["a", "b"] becomes "a, b"; categories are
	 * copied into a new list so edits to the model leave the dto's list unchanged. With no owner,
	 * the owner fields stay unset.
	 */
	private MyNetworkCreateNewModel createEditModel(MerchantDto merchant) {
		MyNetworkCreateNewModel model = new MyNetworkCreateNewModel();
		model.setMerchantId(merchant.getMerchantId());
		model.setBusinessName(merchant.getName());
		model.setBusinessWelcome(merchant.getDesc());
		model.setBusinessAddress(merchant.getAddress());
		// getPhone and getEmail must not return null, as join iterates them; the same holds for
		// getCategories with the ArrayList copy constructor.
		model.setBusinessPhone(TextUtils.join(", ", merchant.getPhone()));
		model.setBusinessEmail(TextUtils.join(", ", merchant.getEmail()));
		model.setBusinessWebsite(merchant.getWebsite());
		model.setBusinessSocialFacebook(merchant.getFacebook());
		model.setBusinessSocialTwitter(merchant.getTwitter());
		model.setBusinessCategory(new ArrayList<String>(merchant.getCategories()));
		MerchantOwnerModel owner = merchant.getMerchantOwner();
		if (owner != null) {
			model.setOwnerName(owner.getName());
			model.setOwnerEmail(owner.getEmail());
			model.setOwnerPhone(owner.getPhone());
		}
		return model;
	}

	private void showDialogDeleteNetwork() {
		final EditText edPassword = new EditText(this);
		edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		DialogUtils.showDialog(this, -1, R.string.input_password_delete_network, edPassword, R.string.btn_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String password = edPassword.getText().toString();
						// An empty password sends nothing to the controller and only shows a
						// toast.
						if (!TextUtils.isEmpty(password)) {
							myNetworkController.deleteMerchant(mMerchant.getMerchantId(), password);
						} else {
							Toast.makeText(MyShareNetworkSettingActivity.this,
									getString(R.string.alert_constraint_password), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
