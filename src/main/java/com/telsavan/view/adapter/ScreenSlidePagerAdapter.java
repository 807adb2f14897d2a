/*
 * Each page shows a bitmap already held in memory, so nothing is loaded. Pages are inflated on
 * demand, added to the container and removed in destroyItem, with the page view itself serving as
 * the key object.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsavan.R;

import java.util.List;

/**
 * Tour pager: one full-page image per bitmap.
 */
public class ScreenSlidePagerAdapter extends PagerAdapter {

	private Activity mContext;
	private List<Bitmap> listImages;

	public ScreenSlidePagerAdapter(Activity cont, List<Bitmap> listImages) {
		this.mContext = cont;
		this.listImages = listImages;
	}

	@Override
	public int getCount() {
		return listImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mContext.getLayoutInflater().inflate(R.layout.screen_slide_pager_item, container, false);
		((ImageView) view.findViewById(R.id.ivImage)).setImageBitmap(listImages.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
