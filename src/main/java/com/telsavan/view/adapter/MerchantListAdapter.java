/*
 * Pages one MerchantDetailFragment per MerchantDto in listData, reusing the fragment from
 * getRegisteredFragment when that returns one for the position. refreshListMerchantsInRange and
 * clearData replace or empty the data, set isEnableList to whether any merchants remain, and
 * notify the pager. Because getItemPosition returns POSITION_NONE, each notify makes the ViewPager
 * rebuild its pages. setController registers a Handler whose handleMessage matches no message and
 * returns false.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.view.activity.MerchantDetailFragment;
import com.telsavan.view.customviews.CustomViewPager;
import com.telsavan.view.fragment.GoogleMapFragment;

import java.util.List;

public class MerchantListAdapter extends SmartFragmentStatePagerAdapter implements Handler.Callback {

	Context context;
	private List<MerchantDto> listData;
	private IGoogleMapFragmentController gmController;
	/**
	 * True only after a refresh leaves at least one merchant; an empty refresh or clearData sets
	 * it back to false.
	 */
	private boolean isEnableList = false;
	
	private GoogleMapFragment fragParent;
	
	private CustomViewPager viewPager;
	
	public MerchantListAdapter(FragmentManager fm, Context context, List<MerchantDto> listData, GoogleMapFragment fragParent,CustomViewPager viewPager) {
		
		super(fm);
		this.context = context;
		this.listData = listData;
		this.fragParent = fragParent;
		this.viewPager = viewPager;
	}
	
	public void setController (IGoogleMapFragmentController googleFragmentController){
		this.gmController = googleFragmentController;
		gmController.addHandler(new Handler(this));
	}
	
	public boolean isEnableList(){
		return isEnableList;
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}

		return false;
	}
	
	public List<MerchantDto> getListData(){
		return listData;
	}

	/**
	 * A null result empties the current list in place rather than replacing it; the flag and page
	 * count then follow the list size.
	 */
	public void refreshListMerchantsInRange(Object data) {
		if(data != null){
			listData = (List<MerchantDto>) data;
		}else{
			listData.clear();
		}
		
		// The pages are refreshed in both cases, since the count changed. An empty result also
		// turns isEnableList off.
		if(listData.size() > 0){
			isEnableList = true;
		}else{
			
			isEnableList = false;
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if(listData != null){
			// Runs before the list is cleared, since it needs the old page count: with four
			// merchants it is passed 4.
			clearRegisteredFragment(viewPager, listData.size());
			listData.clear();
			isEnableList = false;
			notifyDataSetChanged();
		}
	}
	@Override
	public Fragment getItem(int position) {
		Fragment registerFrag = getRegisteredFragment(position);
		if (registerFrag == null) {
			registerFrag = getNewMerchantDetailFragment(position);
		}
		return registerFrag;
	}
	
	
	/**
	 * Passes fragParent and the merchant at this position, with false as the third argument;
	 * position must be below listData.size().
	 */
	public MerchantDetailFragment getNewMerchantDetailFragment(int position){
		MerchantDetailFragment fragment = new MerchantDetailFragment();
		fragment.setArgumentMerchantDetail(fragParent,listData.get(position), false);
		return fragment;
	}
	

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
