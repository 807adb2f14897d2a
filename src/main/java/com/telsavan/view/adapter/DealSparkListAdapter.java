/*
 * Inflates a row only when the list offers no view to recycle, keeping its child views in a holder
 * stored as the row's tag, and binds the deal at the given position on every call. Images load
 * asynchronously through Picasso, and the remaining time is computed at bind time from the deal's
 * end date.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per deal: image, subject, description and the time left before it ends. The list is
 * the caller's own, so rows follow what the caller adds once it calls notifyDataSetChanged.
 */
public class DealSparkListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<MerchantDealResponseModel> listData;

	public DealSparkListAdapter(Activity cont, List<MerchantDealResponseModel> listData) {
		this.mContext = cont;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return this.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; BaseAdapter does not claim stable ids, so the list does not rely
		// on them.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.deal_spark_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			// The tag lets the else branch reuse these lookups instead of calling findViewById
			// again for a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MerchantDealResponseModel deal = listData.get(position);
		// Cleared first so a recycled row never shows the previous deal's image.
		holder.ivThumb.setImageBitmap(null);
		if (!TextUtils.isEmpty(deal.getImages())) {
			// The image URL is passed through CommonUtils.changImageSize with the -small.jpeg
			// suffix before loading.
			Picasso.with(mContext).load(CommonUtils.changImageSize(deal.getImages(), "-small.jpeg"))
					.into(holder.ivThumb);
		}
		holder.tvName.setText(deal.getSubject());
		holder.tvDescription.setText(deal.getDesc());
		// Computed once per bind, so the text does not count down on its own; it changes only when
		// the row is bound again.
		holder.tvTime.setText(DateUtils.getTimeDisplayByMiliSecond(
				DateUtils.getTimeDifferentBetweenCurrentTimeAndDateUTC(deal.getEndDate(), true)) + " "
				+ mContext.getString(R.string.left));
		return convertView;
	}

	static class ViewHolder {
		ImageView ivThumb;
		TextView tvName;
		TextView tvDescription;
		TextView tvTime;
	}
}
