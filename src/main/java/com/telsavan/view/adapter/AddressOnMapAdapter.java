/*
 * Fills a ListView with one text row per entry, drawing from two lists kept side by side:
 * merchants first, then geocoded address results. getCount, getItem and getView share the same
 * split. Positions below the merchant count index merchants, and later positions are shifted down
 * by that count into the address list. setItems, setItemsMerchant and resetData each replace whole
 * lists and call notifyDataSetChanged so the list redraws.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.geocodemodel.GoogleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to be used for full address list
 *
 */
public class AddressOnMapAdapter extends BaseAdapter {

	private Context context;
	private List<GoogleModel> items;
	private List<MerchantDto> itemsMerchant;

	public AddressOnMapAdapter(Context context) {
		this(context, new ArrayList<GoogleModel>());
	}

	public AddressOnMapAdapter(Context context, List<GoogleModel> items) {
		this.context = context;
		this.items = items;
		// The merchant list starts empty so counts and lookups work before setItemsMerchant is
		// called.
		this.itemsMerchant = new ArrayList<MerchantDto>();
	}

	public List<GoogleModel> getItems() {
		return items;
	}

	public void setItems(List<GoogleModel> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setItemsMerchant(List<MerchantDto> items) {
		this.itemsMerchant = items;
		notifyDataSetChanged();
	}

	public void resetData() {
		this.items = new ArrayList<GoogleModel>();
		this.itemsMerchant = new ArrayList<MerchantDto>();
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size() + itemsMerchant.size();
	}

	@Override
	public Object getItem(int position) {
		// With 2 merchants and 3 addresses the count is 5; position 1 returns the second merchant
		// and position 3 returns items.get(1).
		return position < itemsMerchant.size() ? itemsMerchant.get(position) : items.get(position - itemsMerchant.size()) ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_item_on_map, parent, false);
			holder.fullAdd = (TextView) convertView.findViewById(R.id.tv_address_item);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Merchant rows show the merchant name, and all other rows go to setItemInfo, which shows
		// the address.
		if (position < itemsMerchant.size()) {
			holder.fullAdd.setText(itemsMerchant.get(position).getName());
		} else {
			setItemInfo(holder, position);
		}
		return convertView;
	}

	private void setItemInfo(ViewHolder holder, int position) {
		// The cast holds because getItem returns a GoogleModel for positions at or past the
		// merchant count, which is the only case that reaches here from getView.
		GoogleModel itemModel = (GoogleModel) getItem(position);
		holder.fullAdd.setText(itemModel.getAddress());
	}

	private static class ViewHolder {
		private TextView fullAdd;
	}
}
