/*
 * Inflates a fresh page for each position the ViewPager asks for, loads its URL with Picasso and
 * adds it to the container; destroyItem removes it again. The page view itself is the key object,
 * hence the identity check in isViewFromObject.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsavan.R;
import com.telsavan.view.customviews.CustomViewPager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Gallery pager: one full-screen image per URL. Each page is registered with the pager under its
 * position.
 */
public class ImageGalleryPagerAdapter extends PagerAdapter {

	private Activity mContext;
	private List<String> listImages;
	private CustomViewPager viewPager;

	public ImageGalleryPagerAdapter(Activity cont, List<String> listImages, CustomViewPager viewPager) {
		this.mContext = cont;
		this.listImages = listImages;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		// There is no extra loading page: the count is exactly the number of URLs.
		return listImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mContext.getLayoutInflater().inflate(R.layout.image_gallery_pager_item, container, false);
		ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
		// An empty URL leaves the image unset.
		if (!TextUtils.isEmpty(listImages.get(position))) {
			Picasso.with(mContext).load(listImages.get(position)).into(ivImage);
		}
		// Registered on every instantiation, including when the pager recreates a page it had
		// destroyed.
		viewPager.setObjectForPosition(view, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
