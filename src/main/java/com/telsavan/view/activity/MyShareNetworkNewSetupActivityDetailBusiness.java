/*
 * Prefills the business fields from the "NEW_NETWORK_MODEL" model and talks to MyNetworkController
 * through a Handler: the controller posts category lists, category picks and create results back
 * as messages that handleMessage dispatches. Categories are requested on start. Avatar and cover
 * share one photo utility, and isPickCover tells onActivityResult which slot a picked file fills.
 * Done copies every field back into the model before it is returned or created.
 */
package com.telsavan.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.NewSelectOrTakePhotoUtility;
import com.bumptech.glide.Glide;
import com.fenrotor.activities.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Business step of sharing a network, which creates the network and uploads the avatar and cover
 * picked here. With "NEW_NETWORK_EDIT" it returns the edited model as its result instead.
 */
public class MyShareNetworkNewSetupActivityDetailBusiness extends BaseFragmentActivity implements Handler.Callback,
		View.OnClickListener {

	private IMyNetworkController myNetworkController;
	private MyNetworkCreateNewModel createModel;
	private List<NetworkCategoriesModel> listCategories;
	private boolean isSettingEdit;
	/**
	 * Set when the category field is tapped before the list has loaded, so the picker opens once
	 * GET_CATEGORY_SUCCESS arrives; it is cleared there so that later reloads do not reopen the
	 * picker.
	 */
	private boolean isShowCategoryOnLoad;
	private Dialog progDialog;
	private NewSelectOrTakePhotoUtility photoUtility;
	/**
	 * True for the cover and false for the avatar; set just before the picker opens and read when
	 * the result comes back.
	 */
	private boolean isPickCover;
	private ViewHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_network_setup_business);
		createModel = (MyNetworkCreateNewModel) getIntent().getSerializableExtra("NEW_NETWORK_MODEL");
		isSettingEdit = getIntent().getBooleanExtra("NEW_NETWORK_EDIT", false);
		// The controller and its handler must exist before the category request, whose reply
		// arrives as a message; initView must also run first, because that reply writes to
		// holder.tvCategory.
		initController();
		initView();
		myNetworkController.getListCategories();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the gallery pick, copied into the utility's media file.
		if (resultCode == RESULT_OK && requestCode == Constants.ActivityRequestCode.CHOOSE_PHOTO_REQUEST) {
			// The utility turns the returned data into its media file; the existence check below
			// skips a pick that produced no file.
			photoUtility.handleDataIntent(requestCode, resultCode, data);
			File image = photoUtility.getMediaFile();
			if (image != null && image.exists()) {
				if (isPickCover) {
					createModel.setBackGroundFile(image);
				} else {
					createModel.setAvatarFile(image);
				}
				// Glide previews the local file in whichever view was tapped.
				Glide.with(this).load(image).into(isPickCover ? holder.imgCover : holder.imgAvatar);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so the Handler's own handleMessage also runs, and the plain Handler built
		// in initController does nothing more.
		switch (msg.what) {
		case IMyNetworkController.CREATE_NEW_NETWORK_SUCCESS:
			// Success and failure both close the progress dialog shown in saveBusinessInfo.
			progDialog.dismiss();
			myNetworkController.startMyNetworkListActivity(this);
			break;
		case IMyNetworkController.CREATE_NEW_NETWORK_FAIL:
			progDialog.dismiss();
			Toast.makeText(this, getString(R.string.my_network_save_fail), Toast.LENGTH_SHORT).show();
			break;
		case IMyNetworkController.SELECT_CATEGORY:
			// msg.obj holds positions in listCategories, not category ids;
			// processAfterSelectCategory converts them.
			processAfterSelectCategory((List<Integer>) msg.obj);
			break;
		case IMyNetworkController.GET_CATEGORY_SUCCESS:
			// Shows the names of categories already on the model as soon as the list is known.
			listCategories = (List<NetworkCategoriesModel>) msg.obj;
			showSelectedCategory();
			if (isShowCategoryOnLoad) {
				isShowCategoryOnLoad = false;
				myNetworkController.showListBusinessCategory(listCategories, createModel.getBusinessCategory());
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCategory:
			// Opens the picker with the current selection if the list is loaded; otherwise it
			// requests the list again and lets GET_CATEGORY_SUCCESS open the picker.
			if (listCategories != null) {
				myNetworkController.showListBusinessCategory(listCategories, createModel.getBusinessCategory());
			} else {
				isShowCategoryOnLoad = true;
				myNetworkController.getListCategories();
			}
			break;
		case R.id.imgAvatar:
		case R.id.imgCover:
			isPickCover = v.getId() == R.id.imgCover;
			// The utility was built with imgAvatar only; the cover target is carried by
			// isPickCover instead.
			photoUtility.onImgGetPhoto();
			break;
		case R.id.btnDone:
			saveBusinessInfo();
			break;
		default:
			break;
		}
	}

	private void initController() {
		myNetworkController = new MyNetworkController(this);
		// Handler(this) uses the looper of the thread running onCreate, the main thread, so
		// replies can update views directly.
		myNetworkController.addHandler(new Handler(this));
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
		((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.my_network_business_screen));

		holder = new ViewHolder();
		holder.edBusinessName = (EditText) findViewById(R.id.edBusinessName);
		holder.edWelcome = (EditText) findViewById(R.id.edWelcome);
		holder.edAddress = (EditText) findViewById(R.id.edAddress);
		holder.edPhone = (EditText) findViewById(R.id.edPhone);
		holder.edEmail = (EditText) findViewById(R.id.edEmail);
		holder.edWebsite = (EditText) findViewById(R.id.edWebsite);
		holder.edFacebook = (EditText) findViewById(R.id.edFacebook);
		holder.edTwitter = (EditText) findViewById(R.id.edTwitter);
		holder.tvCategory = (TextView) findViewById(R.id.tvCategory);
		holder.imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
		holder.imgCover = (ImageView) findViewById(R.id.imgCover);

		holder.edBusinessName.setText(createModel.getBusinessName());
		holder.edWelcome.setText(createModel.getBusinessWelcome());
		holder.edAddress.setText(createModel.getBusinessAddress());
		holder.edPhone.setText(createModel.getBusinessPhone());
		holder.edEmail.setText(createModel.getBusinessEmail());
		holder.edWebsite.setText(createModel.getBusinessWebsite());
		holder.edFacebook.setText(createModel.getBusinessSocialFacebook());
		holder.edTwitter.setText(createModel.getBusinessSocialTwitter());

		holder.tvCategory.setOnClickListener(this);
		holder.imgAvatar.setOnClickListener(this);
		holder.imgCover.setOnClickListener(this);
		photoUtility = new NewSelectOrTakePhotoUtility(this, holder.imgAvatar);
		findViewById(R.id.btnDone).setOnClickListener(this);
		progDialog = CommonUtils.createScreenLoadingTopBar(this);
	}

	/**
	 * Rebuilds the selection from scratch, so unticked categories drop out: for example, positions
	 * [0, 2] over ids a, b, c give ["a", "c"].
	 */
	private void processAfterSelectCategory(List<Integer> listPosition) {
		List<String> listSelected = new ArrayList<String>();
		for (Integer position : listPosition) {
			listSelected.add(listCategories.get(position).getId());
		}
		createModel.setBusinessCategory(listSelected);
		showSelectedCategory();
	}

	/**
	 * Lists names in listCategories order, not selection order, and skips saved ids that are no
	 * longer in the list; if either side is null, the field is set to empty text.
	 */
	private void showSelectedCategory() {
		List<String> listName = new ArrayList<String>();
		if (listCategories != null && createModel.getBusinessCategory() != null) {
			for (NetworkCategoriesModel category : listCategories) {
				if (createModel.getBusinessCategory().contains(category.getId())) {
					listName.add(category.getCategoryName());
				}
			}
		}
		holder.tvCategory.setText(TextUtils.join(", ", listName));
	}

	/**
	 * Every text field, including empty ones as "", is copied before either branch, so both the
	 * edit result and the create request carry what is on screen.
	 */
	private void saveBusinessInfo() {
		createModel.setBusinessName(holder.edBusinessName.getText().toString());
		createModel.setBusinessWelcome(holder.edWelcome.getText().toString());
		createModel.setBusinessAddress(holder.edAddress.getText().toString());
		createModel.setBusinessPhone(holder.edPhone.getText().toString());
		createModel.setBusinessEmail(holder.edEmail.getText().toString());
		createModel.setBusinessWebsite(holder.edWebsite.getText().toString());
		createModel.setBusinessSocialFacebook(holder.edFacebook.getText().toString());
		createModel.setBusinessSocialTwitter(holder.edTwitter.getText().toString());
		// In edit mode the caller reads the model back from the "NEW_NETWORK_MODEL" extra, and no
		// network call is made.
		if (isSettingEdit) {
			Intent result = new Intent();
			result.putExtra("NEW_NETWORK_MODEL", createModel);
			setResult(RESULT_OK, result);
			finish();
		} else {
			// The dialog stays up until CREATE_NEW_NETWORK_SUCCESS or CREATE_NEW_NETWORK_FAIL
			// reaches handleMessage.
			progDialog.show();
			myNetworkController.createNewNetwork(createModel);
		}
	}

	private static class ViewHolder {
		private EditText edBusinessName;
		private EditText edWelcome;
		private EditText edAddress;
		private EditText edPhone;
		private EditText edEmail;
		private EditText edWebsite;
		private EditText edFacebook;
		private EditText edTwitter;
		private TextView tvCategory;
		private ImageView imgAvatar;
		private ImageView imgCover;
	}
}
