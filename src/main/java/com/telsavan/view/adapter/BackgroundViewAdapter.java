/*
 * Supplies ViewPager pages that each show one merchant's cover image, which Picasso loads from the
 * large-size variant of the cover URL. Each page is registered with the CustomViewPager by its
 * position as it is created. getItemPosition answers POSITION_NONE for every page. Because of
 * that, each notifyDataSetChanged from clearData or refreshListMerchantsInRange makes the pager
 * drop and rebuild its pages from the current list.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsavan.R;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.customviews.CustomViewPager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BackgroundViewAdapter extends PagerAdapter implements Handler.Callback {

	private List<MerchantDto> listData;
	private Context context;
	private CustomViewPager viewPager;
	private IGoogleMapFragmentController gmController;

	public BackgroundViewAdapter(Context context, List<MerchantDto> listData,
			CustomViewPager viewPager) {
		this.context = context;
		// The list is kept by reference, so clearData and a null refresh empty the caller's list
		// as well.
		this.listData = listData;
		this.viewPager = viewPager;
	}

	public void setViewPager(CustomViewPager viewpager) {
		this.viewPager = viewpager;
	}
	
	public void setController(IGoogleMapFragmentController googleFragmentController) {
		this.gmController = googleFragmentController;
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		gmController.addHandler(new Handler(this));
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.background_view, container,
				false);
		ImageView imgBackground = (ImageView) view
				.findViewById(R.id.imgBackground);
		imgBackground.setTag(position);
		// Clearing the bitmap and cancelling any earlier Picasso request for this view keeps a
		// stale image from showing. A merchant with an empty cover leaves the page blank.
		imgBackground.setImageBitmap(null);
		if (!TextUtils.isEmpty(listData.get(position).getCover())) {
			Picasso.with(context).cancelRequest(imgBackground);
			Picasso.with(context).load(CommonUtils.changImageSize(listData.get(position).getCover(), "-large.jpeg")).into(imgBackground);
		}
		viewPager.setObjectForPosition(view, position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	public void recycleImageView(ImageView recycleImageView) {
		Drawable drawable = recycleImageView.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message is handled here; returning false lets the Handler go on to its own
		// handleMessage.
		switch (msg.what) {
		default:
			return false;
		}
	}

	public void clearData() {
		if (null != listData) {
			listData.clear();
			notifyDataSetChanged();
		}
	}
	
	public void refreshListMerchantsInRange(Object data) {
		// A non-null argument must be a List of MerchantDto and replaces the list outright; null
		// empties the current list in place instead.
		if (data != null)
			listData = (List<MerchantDto>) data;
		else
			listData.clear();
		notifyDataSetChanged();
	}

	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
