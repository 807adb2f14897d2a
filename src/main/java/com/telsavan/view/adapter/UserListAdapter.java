package com.telsavan.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.entities.models.UserModel;
import com.telsavan.utility.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per user connected at a merchant: avatar, user name and status. The list is the
 * caller's own and is refilled in place.
 */
public class UserListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<UserModel> listData;

	public UserListAdapter(Activity cont, List<UserModel> listData) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.user_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivAvata = (ImageView) convertView.findViewById(R.id.ivAvata);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserModel user = listData.get(position);
		// Users without an avatar get the default login icon, so a recycled row keeps no old face.
		if (!TextUtils.isEmpty(user.getAvatar())) {
			Picasso.with(mContext).load(CommonUtils.changImageSize(user.getAvatar(), "-small.jpeg"))
					.into(holder.ivAvata);
		} else {
			Picasso.with(mContext).load(R.drawable.iconlogin).into(holder.ivAvata);
		}
		holder.tvUserName.setText(user.getUserName());
		holder.tvStatus.setText(user.getUserStatus());
		return convertView;
	}

	static class ViewHolder {
		ImageView ivAvata;
		TextView tvUserName;
		TextView tvStatus;
	}
}
