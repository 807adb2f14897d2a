/*
 * Builds the Google Maps info window for merchant markers from one inflated view that is filled
 * anew for each marker. refreshData copies in a marker-to-merchant map. getInfoWindow answers only
 * for markers in that map and calls render, which fills the name, hotspot name and user count and
 * loads the avatar with Picasso. render also hands the marker to the touch listener and, when one
 * is set, to the MapWrapperLayout. initView must run first, through the two-argument constructor
 * or getWindows, because render writes into the holder it builds.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.customviews.InfoTouchListener;
import com.telsavan.view.fragment.MapWrapperLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private View infoWindow;
	private Activity pageActivity;
	private ViewHolder holder;
	private Map<Marker, MerchantDto> mapObjectMarker = new LinkedHashMap<Marker, MerchantDto>();
	private InfoTouchListener directionTouchListener;
	private MapWrapperLayout wrapper;

	/**
	 * holder and infoWindow stay null here until getWindows builds them.
	 */
	public CustomInfoWindowAdapter(){
		
	}
	
	/**
	 * The controller argument is not stored.
	 */
	public CustomInfoWindowAdapter(Activity cont, IGoogleMapFragmentController gmapController) {
		this.pageActivity = cont;
		initView();
	}
	
	public View getWindows(Activity cont) {
		pageActivity = cont;
		// The same window and holder the two-argument constructor builds, so render can fill it.
		initView();
		return infoWindow;
	}

	public void setMapWrapper(MapWrapperLayout wrapper){
		this.wrapper = wrapper;

	}
	

	public void refreshData(Map<Marker, MerchantDto> mapObjectMarker) {
		if (mapObjectMarker != null) {
			this.mapObjectMarker.clear();
			// Entries are copied into this adapter's own map, so later changes to the caller's map
			// do not show here. A null argument keeps the previous entries.
			this.mapObjectMarker.putAll(mapObjectMarker);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Never supplies contents. With getInfoWindow also returning null for unknown markers, the
		// map falls back to its default window for those markers.
		return null;
	}
	
	@Override
	public View getInfoWindow(final Marker marker) {
		View view = null;
		if (mapObjectMarker.get(marker) != null) {
			render(marker);
			view = infoWindow;
		}
		return view;
	}

	private void render(final Marker marker) {
		// get data at a marker
		if (mapObjectMarker != null && mapObjectMarker.size() > 0) {
			MerchantDto model = mapObjectMarker.get(marker);
			holder.imgBadge.setImageBitmap(null);
			if (!TextUtils.isEmpty(model.getAvatar()) 
					&& !TextUtils.isEmpty(CommonUtils.changImageSize(model.getAvatar(),
							"-small.jpeg")))
				Picasso.with(pageActivity).load(CommonUtils.changImageSize(model.getAvatar(),
						"-small.jpeg")).into(holder.imgBadge, new Callback() {
							
							@Override
							public void onError() {
							}
							
							@Override
							public void onSuccess() {
								// The map draws an info window as a static image. Once the avatar
								// arrives, the window is hidden and shown again to redraw it, but
								// only while it is still open.
								if(marker.isInfoWindowShown()){
								    marker.hideInfoWindow();
								    marker.showInfoWindow();
								}
							}
						});

			// One view serves every marker, so a field left unset here keeps the text of the
			// marker rendered before.
			if (model.getName() != null) {
				holder.name.setText(model.getName());
			} 
			if (model.getHotSpot() != null && model.getHotSpot().getName() != null) {
				holder.wifiName.setText(model.getHotSpot().getName());
			}
			// When the device is on this merchant's hotspot, the live socket user count is shown.
			// Otherwise the stored count is used if it is zero or more.
			if(CommonUtils.compareBSSID(model.getHotSpot(), WifiConnection.getCurrentConnectedWifiBSSId(pageActivity), WifiConnection.getCurrentConnectedWifiSSID(pageActivity))){
				holder.totalUser.setText(String.valueOf(WebSocketConnection.getInstance().getCurrentConnectUserCount()));
			}else if(model.getConnectPeople() >= 0){
				holder.totalUser.setText(String.valueOf(model.getConnectPeople()));
			}

			// assign marker to the direction touch listener
			if(null != directionTouchListener){
				directionTouchListener.setMarker(marker);
			}
			if(null != wrapper){
				wrapper.setMarkerWithInfoWindow(marker, infoWindow);
			}
		}
	}

	private void initView() {
		holder = new ViewHolder();
		// The decor view is passed only so layout parameters resolve; attachToRoot is false, so
		// the window is not added to it.
		this.infoWindow = pageActivity
				.getLayoutInflater()
				.inflate(R.layout.custom_info_window,
						(ViewGroup) pageActivity.getWindow().getDecorView().getRootView(),
						false);
		holder.imgBadge = (ImageView) infoWindow.findViewById(R.id.badge);
		holder.name = (TextView) infoWindow.findViewById(R.id.tvName);
		holder.wifiName = (TextView) infoWindow.findViewById(R.id.tv_wifi_name);
		holder.totalUser = (TextView) infoWindow.findViewById(R.id.tv_total_user_in_merchant);
		holder.llCustomDirection = (LinearLayout) infoWindow.findViewById(R.id.ll_custom_direction);
		directionTouchListener = new InfoTouchListener(holder.llCustomDirection) {
			
			@Override
			public void onClickInView(View v, Marker marker) {}
		};
		infoWindow.setOnTouchListener(directionTouchListener);
	}

	private static class ViewHolder {
		private ImageView imgBadge;
		private TextView name;
		private TextView wifiName;
		private TextView totalUser;
		private LinearLayout llCustomDirection;
	}
}
