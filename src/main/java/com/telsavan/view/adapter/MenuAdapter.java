/*
 * Displays menu entries as rows with a title and an optional icon, reusing row views through a
 * ViewHolder. The one-argument constructor fills the list from DataSample.menuDefined().
 * setMenuItems replaces the whole list and redraws.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.constants.DataSample;
import com.telsavan.view.adapter.itemviews.MenuItemView;

import java.util.List;

/**
 * An adapter to be used for menu items
 *
 */
public class MenuAdapter extends BaseAdapter {
	
	private Context context;
	private List<MenuItemView> menuItems;
	
	public MenuAdapter(Context context) {
		this(context, DataSample.menuDefined());
	}
	
	public MenuAdapter(Context context, List<MenuItemView> menuItems) {
		this.context = context;
		// The given list is kept by reference rather than copied.
		this.menuItems = menuItems;
	}
	
	public void setMenuItems(List<MenuItemView> menuItems) {
		this.menuItems = menuItems;
		notifyDataSetChanged();
	}
	
	public List<MenuItemView> getMenuItems() {
		return menuItems;
	}
	
	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public MenuItemView getItem(int position) {
		return menuItems.get(position);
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
                    R.layout.menu_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_menu_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_menu_icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        
        setItemInfo(holder, position);
        return convertView;
	}
	
	private void setItemInfo(ViewHolder holder, int position) {
        if(holder != null){
	        MenuItemView data = getItem(position);
	        holder.title.setText(data.getTitle());
	        // An icon id of 0 means no icon and leaves the background as it was, so a recycled row
	        // keeps the icon it showed before.
	        if (data.getIconResource() != 0) {
	        	// The icon is applied as the view's background, not as its image source.
	        	holder.icon.setBackgroundResource(data.getIconResource());
	        }
        }
	}
	
	private static class ViewHolder {
		private TextView title;
		private ImageView icon;
	}
}
