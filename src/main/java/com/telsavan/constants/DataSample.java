/*
 * Builds the side-menu item list and loads a BKS key store from a raw resource, both through the
 * application context.
 */
package com.telsavan.constants;

import android.content.Context;

import com.telsavan.R;
import com.telsavan.application.FiApplication;
import com.telsavan.view.adapter.itemviews.MenuItemView;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.List;

public class DataSample {

	public static List<MenuItemView> menuDefined() {
		Context context = FiApplication.getInstance().getApplicationContext();
		// LinkedList.add(index, item) accepts an index only up to the current size. The MainMenu
		// indices must therefore be added in ascending order from 0, and an index above the size
		// throws IndexOutOfBoundsException.
		List<MenuItemView> items = new LinkedList<MenuItemView>();
		items.add(Constants.MainMenu.CONNECT_INDEX, new MenuItemView(context.getString(R.string.menu_build_network), R.drawable.connect_icon));
		items.add(Constants.MainMenu.HAPPENING_NOW_INDEX, new MenuItemView(context.getString(R.string.menu_activity_feed), R.drawable.ic_menu_activity_feed));
		items.add(Constants.MainMenu.EDIT_PROFILE_INDEX, new MenuItemView(context.getString(R.string.menu_edit_profile), R.drawable.ic_menu_settings));
		items.add(Constants.MainMenu.DATA_SAVING_INDEX, new MenuItemView(context.getString(R.string.menu_data_usage), R.drawable.ic_menu_data_usage));
		items.add(Constants.MainMenu.SETTING_INDEX, new MenuItemView(context.getString(R.string.menu_settings), R.drawable.ic_menu_settings));
		return items;
	}
	
	/**
	 * Get server trusted certificate
	 */
	public static KeyStore getTrustCertificates() {
		Context context = FiApplication.getInstance().getApplicationContext();
		KeyStore trusted = null;
		try {
			InputStream stream = context.getResources().openRawResource(R.raw.ventuso); // this cert file is stored in
																						// the res/raw folder

			String password = context.getString(R.string.trust_certificates_key);
			// BKS is the Bouncy Castle key store format; the resource is read with the password
			// taken from string resources.
			trusted = KeyStore.getInstance("BKS");
			trusted.load(stream, password.toCharArray());
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			trusted = null;
		}
		return trusted;
	}
}
