/*
 * Shows the user's merchant networks followed by one extra row for creating a new network. Each
 * merchant row shows a thumbnail, the name with a pending suffix, the Wi-Fi hotspot name, and a
 * dimming overlay when the status is not active. Tapping a merchant row opens its detail through
 * IMyNetworkController only when it is active, and shows a toast otherwise. The trailing row
 * starts network creation only after setEnableCreateNetwork(true), and shows a toast otherwise.
 * setListData stores the list without notifying, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.utility.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyNetworkListAdapter extends BaseAdapter {

	private List<MerchantDto> listData;
	private Activity mContext;
	private IMyNetworkController myNetworkController;
	private boolean isEnableCreateNetwork = false;
	
	public MyNetworkListAdapter(Activity cont, IMyNetworkController myNetworkController) {
		mContext = cont;
		this.myNetworkController = myNetworkController;
		
	}
	
	public void setListData(List<MerchantDto> ListData) {
		this.listData = ListData;
	}

	@Override
	public int getCount() {
		// One more than the list size, for the add-new row: three merchants give 4 rows, with
		// positions 0 to 2 as merchants and 3 as add-new. A null list gives 0 rows.
		return (null == listData ? 0 : listData.size()+1);
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflation, overlay sizing and the add-new listener happen once per new row. That
		// listener reads isEnableCreateNetwork at click time, so a later setter call also affects
		// rows already built.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.activity_my_network_my_list_item,
					parent, false);

			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumbNail);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvBusinessName);
			holder.tvWifiName = (TextView)convertView.findViewById(R.id.tvWifiName);
			holder.llInfo = (LinearLayout)convertView.findViewById(R.id.layoutInfo);
			holder.rlAddNew = (RelativeLayout)convertView.findViewById(R.id.layoutNew);
			holder.layoutDisable = (ImageView)convertView.findViewById(R.id.layoutDisable);
			// UNSPECIFIED yields the info block's natural height
			// before layout. The disabled overlay is then sized to that height.
			holder.llInfo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)holder.layoutDisable.getLayoutParams();
			param.height = holder.llInfo.getMeasuredHeight();
			holder.layoutDisable.setLayoutParams(param);
			holder.rlAddNew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isEnableCreateNetwork) {
						myNetworkController.startCreateNewNetworkActivityInfo(mContext);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.bssid_is_in_use), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			// Clears any image before the first bind so that a row without an avatar, or a load
			// still in progress, shows no bitmap.
			holder.ivThumb.setImageBitmap(null);

			if (position < listData.size()) {
				holder.ivThumb.setTag(position);
			}

			convertView.setTag(holder);
		} else {
			// A recycled row may still hold the previous merchant's thumbnail, so it is cleared
			// and the tag is set to the new position before binding.
			holder = (ViewHolder) convertView.getTag();
			holder.ivThumb.setImageBitmap(null);
			holder.ivThumb.setTag(position);
		}

		// Any position at or past the list size is the add-new row: the merchant info and overlay
		// are hidden and the add-new block is shown.
		if (position >= listData.size()) {
			holder.llInfo.setVisibility(View.GONE);
			holder.rlAddNew.setVisibility(View.VISIBLE);
			holder.layoutDisable.setVisibility(View.GONE);
		} else {
			holder.llInfo.setVisibility(View.VISIBLE);
			holder.rlAddNew.setVisibility(View.GONE);
			// Without an avatar the thumbnail is cleared rather than left from an earlier binding.
			// With one, Picasso loads the URL rewritten by CommonUtils.changImageSize with
			// "-small.jpeg".
			if (!TextUtils.isEmpty(listData.get(position).getAvatar())) {
				Picasso.with(mContext)
						.load(CommonUtils.changImageSize(listData.get(position).getAvatar(),
								"-small.jpeg"))
						.into(holder.ivThumb);
			}else {
				holder.ivThumb.setImageBitmap(null);
			}
			
			// enable: 1 = approved, 2 = pending
			if (listData.get(position).getEnable() == Constants.MerchantNetworkStatus.STATUS_PENDING) {
				holder.tvName.setText(listData.get(position).getName() + " (Pending)");
			}else {
				holder.tvName.setText(listData.get(position).getName());
			}
			holder.tvWifiName.setText(listData.get(position).getHotSpot().getName());
			// Every status other than active, pending included, shows the overlay.
			if (listData.get(position).getEnable() != Constants.MerchantNetworkStatus.STATUS_ACTIVE) {
				holder.layoutDisable.setVisibility(View.VISIBLE);
			} else {
				holder.layoutDisable.setVisibility(View.GONE);
			}
			
			// Set on every bind because the listener captures this call's position; the status is
			// checked again when the row is tapped.
			holder.llInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listData.get(position).getEnable() == Constants.MerchantNetworkStatus.STATUS_ACTIVE) {
						myNetworkController.startMerchantDetail(mContext, listData.get(position).getMerchantId(), listData.get(position));	
					}else {
						Toast.makeText(mContext, mContext.getString(R.string.merchant_not_approved), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		return convertView;

	}

	static class ViewHolder {
		ImageView ivThumb;
		TextView tvName;
		TextView tvWifiName;
		LinearLayout llInfo;
		RelativeLayout rlAddNew;
		ImageView layoutDisable;
	}
	
	/**
	 * Read by the add-new row's click listener each time it is tapped.
	 */
	public void setEnableCreateNetwork(boolean isEnable) {
		isEnableCreateNetwork = isEnable;
	}
	
	public boolean getEnableCreateNetwork() {
		return isEnableCreateNetwork;
	}
}
