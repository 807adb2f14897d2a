/*
 * Shows a swipeable tour of images from the take_tour array resource, with buttons to log in,
 * register or open the main screen. The caller can pass ENABLE_TAKE_TOUR_EXPLORER as false to show
 * a back toolbar and keep the start button from appearing. setUpView decodes the images and finds
 * the views, then hands off to setUpListener and initData in a chain, so the image list is filled
 * before the adapter is attached.
 */
package com.telsavan.view.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.telsavan.R;
import com.telsavan.view.adapter.ScreenSlidePagerAdapter;
import com.telsavan.view.customviews.PageIndicator;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.LinkedList;
import java.util.List;

public class TakeTourActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button btnLogin;
	private Button btnStart;
	private Button btnSignup;
	private ViewPager viewPager;
	private PageIndicator pageIndicator;
	private ScreenSlidePagerAdapter mPagerAdapter;
	private List<Bitmap> listImages;
	/**
	 * Defaults to true when the intent carries no extras or lacks the key.
	 */
	private boolean isEnableTakeTourActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_tour);
		if (getIntent() != null && getIntent().getExtras() != null) {
			isEnableTakeTourActivity = getIntent().getExtras().getBoolean("ENABLE_TAKE_TOUR_EXPLORER",
					true);
		}
		if (!isEnableTakeTourActivity) {
			findViewById(R.id.layoutToolbar).setVisibility(View.VISIBLE);
			findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			findViewById(R.id.layoutToolbar).setVisibility(View.GONE);
		}
		setUpView();
	}

	@Override
	protected void onDestroy() {
		// Empties the same list object the adapter holds.
		listImages.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Opening the main screen from here does not finish the tour.
		switch (v.getId()) {
			case R.id.btnLogin:
				startLogin();
				break;
			case R.id.btnRegister:
				startAgreement();
				break;
			case R.id.btnStartExplore:
				Intent intentMain = new Intent(this, MainActivity.class);
				startActivity(intentMain);
				break;
		}
	}

	/**
	 * Set up view
	 */
	private void setUpView() {
		initialListImages();
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (PageIndicator) findViewById(R.id.indicator);
		// The adapter receives the list object itself, not a copy made here.
		mPagerAdapter = new ScreenSlidePagerAdapter(this, listImages);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSignup = (Button) findViewById(R.id.btnRegister);
		btnStart = (Button) findViewById(R.id.btnStartExplore);
		setUpListener();
	}

	/**
	 * Set up event handler
	 */
	private void setUpListener() {
		btnLogin.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		initData();
	}

	/**
	 * Initial data to display pager
	 */
	private void initData() {
		viewPager.setAdapter(mPagerAdapter);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(pagerChange);
	}

	private void startLogin() {
		Intent intentLogin = new Intent(this, LoginActivity.class);
		startActivity(intentLogin);
	}

	private void startAgreement() {
		Intent intentAgreement = new Intent(this, AgreementActivity.class);
		startActivity(intentAgreement);
	}

	/**
	 * The start button becomes visible only on the last page, and only in tour mode. With four
	 * images, it appears at position 3 and hides again on any other page.
	 */
	ViewPager.OnPageChangeListener pagerChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// With no images, size minus one is -1, which no position matches.
			if (position == (listImages.size() - 1)) {
				if (isEnableTakeTourActivity) {
					btnStart.setVisibility(View.VISIBLE);
				}
			} else {
				btnStart.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Initial data for List image
	 */
	private void initialListImages() {
		// Each entry is decoded by its resource id. A decode that returns null is skipped, so the
		// list can be shorter than the array. Any thrown error stops the loop but keeps the
		// bitmaps decoded so far.
		TypedArray arrayImg = getResources().obtainTypedArray(R.array.take_tour);

		listImages = new LinkedList<Bitmap>();

		if (arrayImg != null && arrayImg.length() > 0) {
			try {
				for (int i = 0; i < arrayImg.length(); i++) {
					Bitmap bm = BitmapFactory.decodeResource(getResources(), arrayImg.getResourceId(i, -1));
					if (bm != null) listImages.add(bm);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
