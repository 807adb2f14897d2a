/*
 * Shows a merchant's freebie photos in a ViewPager with a circle page indicator, loaded in pages
 * through PhotoController. onCreate resolves the merchant id the same way the files screen does.
 * loadDataFirst then shows a loading dialog, attaches the adapter and the indicator, and requests
 * the first page. Replies arrive through a Handler at handleMessage, which appends the page, moves
 * currentOffset to the item count and dismisses the dialog. Selecting a page whose position equals
 * the loaded item count asks for the next page.
 */
package com.telsavan.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IPhotoController;
import com.telsavan.controller.impl.PhotoController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.adapter.FreebiePhotoPagerAdapter;
import com.telsavan.view.customviews.CirclePageIndicator;
import com.telsavan.view.customviews.PageIndicator;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetailPhotosActivity extends BaseFragmentActivity implements Handler.Callback,
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private Dialog progDialog;

	private List<MerchantFreebieResponseModel> listFreebies;
	private MerchantDto mMerchant;
	private String merchantId;
	private IPhotoController photoController;

	private FreebiePhotoPagerAdapter mFreebieAdapter;
	private PageIndicator pageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail_photo);
		Bundle bundle = getIntent().getExtras();
		mMerchant = (MerchantDto) bundle.get("MERCHANT_OBJECT");
		merchantId = bundle.getString("MERCHANT_ID", "");
		if (bundle.containsKey("MERCHANT_CURRENT_LOCATION_LAT")
				&& bundle.containsKey("MERCHANT_CURRENT_LOCATION_LONG")) {
		}

		initView();
		initFooterHeader();
		initController();
		if (mMerchant != null && TextUtils.isEmpty(merchantId)) {
			merchantId = mMerchant.getMerchantId();
		}
		loadDataFirst();
	}

	public void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
		tvScreenTitle.setText(getString(R.string.merchant_detail_page_photo));
		// The dialog is created here but shown only in loadDataFirst, so only the first load
		// displays it, while the dismiss in handleMessage runs after every reply.
		progDialog = CommonUtils.createScreenLoadingTopBar(this);

	}

	public void loadDataFirst() {
		progDialog.show();
		listFreebies = new ArrayList<MerchantFreebieResponseModel>();
		// The adapter is built over listFreebies, which processAfterGetMerchantFreebie later
		// appends to before calling notifyDataSetChanged.
		mFreebieAdapter = new FreebiePhotoPagerAdapter(this, listFreebies, photoController, viewPager);
		// Attached once: setAdapter would put the pager back on its first page.
		viewPager.setAdapter(mFreebieAdapter);
		pageIndicator.setViewPager(viewPager);
		doGetFreebies();
	}

	private int currentOffset = 0;
	private boolean isLoadingFreebies = false;
	private boolean enableLoadMore = false;

	public void doGetFreebies() {
		isLoadingFreebies = true;
		// The arguments are the merchant id, the page size and the offset, with the offset equal
		// to the number of photos already loaded.
		Object[] data = { merchantId, Constants.ListViewLoadMore.LIMIT_LOAD, currentOffset };
		photoController.handleMessage(IPhotoController.MERCHANT_FREEBIE_PHOTO, data);
	}

	public void initController() {
		photoController = new PhotoController(this);
		photoController.addHandler(new Handler(this));
	}

	public void initFooterHeader() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IPhotoController.MERCHANT_FREEBIE_PHOTO_SUCCESS: {
			processAfterGetMerchantFreebie(msg.obj);
		}
			break;
		case IPhotoController.MERCHANT_FREEBIE_PHOTO_FAIL: {
			processAfterGetMerchantFreebie(msg.obj);
		}
			break;
		}
		progDialog.dismiss();

		return false;
	}

	@SuppressWarnings("unchecked")
	public void processAfterGetMerchantFreebie(Object response) {
		if (response != null) {
			listFreebies.addAll((List<MerchantFreebieResponseModel>) response);
			mFreebieAdapter.notifyDataSetChanged();
			// Example: a first page of 10 photos sets the offset to 10, so the next request starts
			// at the eleventh photo.
			currentOffset = listFreebies.size();
		} else {
			// An empty later page only shows a toast. isLoadingFreebies is still cleared below, so
			// selecting the qualifying page again can retry.
			if (currentOffset == 0) {
				Toast.makeText(this, getString(R.string.no_freebies_photo), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.no_freebies_photo_more), Toast.LENGTH_SHORT).show();
			}
		}
		isLoadingFreebies = false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions start at zero, so with 10 photos loaded the pages run from 0 to 9 and the
		// check matches only position 10. The pending flag keeps a second request from starting
		// while one is in flight.
		if (position == listFreebies.size() && !isLoadingFreebies) {
			doGetFreebies();
		}
	}
}
