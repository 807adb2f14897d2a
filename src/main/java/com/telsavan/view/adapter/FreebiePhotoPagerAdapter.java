package com.telsavan.view.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IPhotoController;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per freebie photo, followed by a loading page while there are photos: paging onto it
 * (index == number of photos) is what makes the screen ask for the next batch. Tapping a photo
 * opens the gallery of all loaded photos at the current page.
 */
public class FreebiePhotoPagerAdapter extends PagerAdapter {

	private Activity mContext;
	private List<MerchantFreebieResponseModel> listData;
	private IPhotoController photoController;
	private ViewPager viewPager;

	public FreebiePhotoPagerAdapter(Activity cont, List<MerchantFreebieResponseModel> listData,
			IPhotoController photoController, ViewPager viewPager) {
		this.mContext = cont;
		this.listData = listData;
		this.photoController = photoController;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		// For example 10 photos give 11 pages, the last one being the loading page.
		return listData.isEmpty() ? 0 : listData.size() + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mContext.getLayoutInflater().inflate(R.layout.freebie_photo_pager_item, container, false);
		ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		ProgressBar pgLoading = (ProgressBar) view.findViewById(R.id.pgLoading);
		if (position < listData.size()) {
			pgLoading.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(listData.get(position).getUrl())) {
				Picasso.with(mContext).load(listData.get(position).getUrl()).into(ivImage);
			}
			tvName.setText(listData.get(position).getName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> listUrl = new ArrayList<String>();
					for (MerchantFreebieResponseModel photo : listData) {
						listUrl.add(photo.getUrl());
					}
					photoController.startPhotoGallery(listUrl, viewPager.getCurrentItem());
				}
			});
		} else {
			ivImage.setVisibility(View.GONE);
			tvName.setVisibility(View.GONE);
			pgLoading.setVisibility(View.VISIBLE);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * POSITION_NONE rebuilds every page on notifyDataSetChanged, so the old loading page becomes a
	 * photo once the next batch has arrived.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
