/*
 * Renders chat messages as list rows showing sender, text, time and avatar. getView reuses row
 * views through a ViewHolder and fills the text fields in setDataForItem. It then picks an avatar
 * URL: the message's own avatar, else the profile avatar given to setUserProfile, else a bundled
 * icon. setUserProfile has to be called before rows are drawn for that middle fallback to apply.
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
import com.telsavan.apis.impl.UserApi;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.telsavan.utility.FiSharedPreference;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private Activity mContext;
	private List<ShoutMessageModel> listData;
	private String userAvata;

	public ChatAdapter(Activity cont, List<ShoutMessageModel> listData) {
		this.mContext = cont;
		this.listData = listData;
	}

	public void setUserProfile(String userAvata) {
		this.userAvata = userAvata;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.activity_merchant_shout_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is cleared first so the previous message's avatar does not show while
			// the new one loads.
			holder.ivAvatar.setImageBitmap(null);
		}
		setDataForItem(holder, listData.get(position));
		String avatarUrl;
		if (TextUtils.isEmpty(listData.get(position).getUserAvata())) {
			avatarUrl = userAvata;
		} else {
			avatarUrl = listData.get(position).getUserAvata();
		}
		if (!TextUtils.isEmpty(avatarUrl)) {
			Picasso.with(mContext)
					.load(CommonUtils.changImageSize(avatarUrl,
							"-small.jpeg")).into(holder.ivAvatar);
		} else {
			Picasso.with(mContext).load(R.drawable.iconlogin).into(holder.ivAvatar);
		}
		return convertView;
	}

	private void setDataForItem(ViewHolder holder, ShoutMessageModel data) {
		if (data == null)
			return;
		// Looks up the signed-in user by the primary id kept in shared preferences, once for each
		// row drawn. A sender whose name matches that user's name, ignoring case, is shown with
		// the "me" label.
		UserDto user = new UserApi().getUser(FiSharedPreference.userIdPrimary(mContext));
		if (data.getFrom().equalsIgnoreCase(user.getUserName())) {
			holder.tvFrom.setText(mContext.getString(R.string.shout_me_label));
		} else {
			holder.tvFrom.setText(data.getFrom());
		}
		String text = data.getText();
		holder.tvText.setText(text);
		String strDate = "";
		// A positive numeric timestamp is formatted directly, while zero or negative falls back to
		// converting the string timestamp; either result is upper-cased.
		if (data.getTimeStampLong() > 0) {
			strDate = DateUtils.getCurrentDateUTC(data.getTimeStampLong()).toUpperCase();
		} else {
			strDate = DateUtils.convertDateGMTFromDateUTC(data.getTimeStamp()).toUpperCase();
		}
		holder.tvTime.setText(strDate);
	}

	private static class ViewHolder {
		TextView tvFrom;
		TextView tvText;
		TextView tvTime;
		ImageView ivAvatar;
	}
}
