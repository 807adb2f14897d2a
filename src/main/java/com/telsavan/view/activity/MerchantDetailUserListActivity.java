/*
 * Reads the merchant from the intent, shows its name as the toolbar title and hands it to
 * MerchantDetailUserPagerAdapter, which builds the pages; setMerchant is public so that other code
 * can replace the kept merchant and the title later.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.view.adapter.MerchantDetailUserPagerAdapter;
import com.fenrotor.activities.BaseFragmentActivity;

/**
 * Pager of the users connected at the merchant given in "MERCHANT_OBJECT".
 */
public class MerchantDetailUserListActivity extends BaseFragmentActivity {

	private MerchantDto mMerchant;
	private TextView tvScreenTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail_user_list);
		initView();
		// initView must run first, because setMerchant writes to tvScreenTitle, which initView
		// looks up.
		setMerchant((MerchantDto) getIntent().getSerializableExtra("MERCHANT_OBJECT"));
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter gets the merchant known at creation; a later setMerchant changes mMerchant
		// and the title but does not rebuild the adapter.
		viewPager.setAdapter(new MerchantDetailUserPagerAdapter(getSupportFragmentManager(), this, mMerchant));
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
		tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
	}

	/**
	 * Keeps the merchant whose connected-user count the list has just updated.
	 */
	public void setMerchant(MerchantDto merchant) {
		mMerchant = merchant;
		if (merchant != null) {
			tvScreenTitle.setText(merchant.getName());
		}
	}
}
