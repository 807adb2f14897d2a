/*
 * Supplies a ViewPager with identical circle pages, where only the page count matters and no
 * merchant data is shown. Each new page starts at a default scale, with its inner circle at a
 * minimum scale. Each page is also registered with the CustomViewPager by position.
 * refreshListMerchantsInRange and clearData change the count. Because getItemPosition answers
 * POSITION_NONE, the pager rebuilds every page on each change.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.view.customviews.CustomViewPager;

import java.util.List;

public class CircleViewAdapter extends PagerAdapter implements Handler.Callback {

	private int size;
	private Context context;
	private CustomViewPager viewPager;
	private IGoogleMapFragmentController gmController;

	public CircleViewAdapter(Context context, int size,
			CustomViewPager viewPager) {
		this.context = context;
		this.size = size;
		this.viewPager = viewPager;
	}

	public void setViewPager(CustomViewPager viewpager) {
		this.viewPager = viewpager;
	}
	
	public void setController(IGoogleMapFragmentController googleFragmentController) {
		this.gmController = googleFragmentController;
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one.
		gmController.addHandler(new Handler(this));
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.merchant_list_cirle_view, container,
				false);
		viewPager.setObjectForPosition(view, position);
		view.setScaleX(Constants.Animation.CIRCLE_DEFAULT_SCALE);
		view.setScaleY(Constants.Animation.CIRCLE_DEFAULT_SCALE);
		view.findViewById(R.id.listCircle).setScaleX(Constants.Animation.CIRCLE_MIN_SCALE);
		view.findViewById(R.id.listCircle).setScaleY(Constants.Animation.CIRCLE_MIN_SCALE);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message, so the Handler passes it on to its own handleMessage.
		switch (msg.what) {
		default:
			return false;
		}
	}
	
	public void refreshListMerchantsInRange(Object data) {
		if (data != null)
			size = ((List<?>) data).size();
		else
			size = 0;
		notifyDataSetChanged();
	}

	public void clearData() {
		size = 0;
		notifyDataSetChanged();
	}

	public int getItemPosition(Object object) {
	    return POSITION_NONE;
	}
}
