/*
 * Feeds a list view on a merchant detail screen: row 0 is a header built by HeaderMerchantInfoView
 * from the controller and MerchantDto, and every later row inflates the happening/feature body
 * layout with its no-data block made visible. The row count comes from either the happening-now
 * list or the featured-content list, chosen by isHappeningNowView. Both lists start with one empty
 * HappeningNowResponseModel so the header row exists. The constructor registers a Handler for this
 * adapter with the controller, and handleMessage matches no message and returns false.
 * setIsHappeningNowView and setListHappeningNow change that state and then ask the list to redraw.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telsavan.R;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.view.adapter.itemviews.HeaderMerchantInfoView;

import java.util.ArrayList;
import java.util.List;

public class MerchantFragmentAdapterExt extends BaseAdapter implements Handler.Callback{

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_HERE_NOW_ACTION = 1;
	private static final int TYPE_HERE_NOW_ITEM = 2;
	
	private Context context;
    private LayoutInflater loInflater;
	
	private MerchantDto merchantDto;
	private IMerchantDetailFragmentController merchantController;
	
	private List<HappeningNowResponseModel> listHappeningNow =  new ArrayList<HappeningNowResponseModel>();
	//data for the Featured Content tab on the header merchant bar,
	//shown instead of the Happening Now list when isHappeningNowView is false
	private List<Object> listFeatureContent = new ArrayList<Object>();
	private List<MerchantDealResponseModel> listDeals= new ArrayList<MerchantDealResponseModel>();
	
	//default is show happening now list
	private boolean isHappeningNowView = true;
	
	/**
	 * The controller must be non-null, since addHandler is called on it at once; context supplies
	 * the inflater that every getView call uses.
	 */
	public MerchantFragmentAdapterExt(Context context, IMerchantDetailFragmentController fragmentController,
			MerchantDto merchantDto){
		this.context = context;
		this.merchantController = fragmentController;
		this.merchantDto = merchantDto;
		merchantController.addHandler(new Handler(this));
		loInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//placeholder item so the header merchant bar row is shown
		HappeningNowResponseModel item = new HappeningNowResponseModel();
		// The same empty item goes into both lists, so either mode starts with a count of 1 and
		// position 0 renders the header.
		listHappeningNow.add(item);
		listFeatureContent.add(item);
		
	}
	
	@Override
	public int getCount() {
		// Only the list selected by isHappeningNowView is counted; with just the constructor's
		// item this returns 1, which gives the header row alone.
		return isHappeningNowView ? listHappeningNow.size() : listFeatureContent.size();
	}

	@Override
	public Object getItem(int position) {
		return isHappeningNowView ? listHappeningNow.get(position) : listFeatureContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		int rowType = getItemViewType(position);
		ViewHolder holderView;
		// A row is inflated and its holder filled only when no recycled view is given. The holder
		// is kept in the tag so a recycled row skips findViewById, and because the list recycles
		// per view type, a convertView here came from a row of the same rowType.
		if(convertView ==  null){
			holderView = new ViewHolder();
			switch (rowType) {
				case TYPE_HEADER:
					convertView = loInflater.inflate(R.layout.header_merchant_detail_ext, null);
					holderView.headerInfoView = new HeaderMerchantInfoView(context, convertView);
					// Binding to the controller and DTO happens once per inflated header; later
					// binds of the same view only refresh the follow state below.
					holderView.headerInfoView.bindData(merchantController, merchantDto);
					break;
				case TYPE_HERE_NOW_ACTION:
					convertView = loInflater.inflate(R.layout.merchant_detail_fragment_body_header_happening_feature_ext, null);
					holderView.rlNoData = (RelativeLayout) convertView.findViewById(R.id.rl_no_data);
					holderView.btnHereNow = (Button) convertView.findViewById(R.id.btnHappeningNow);
					holderView.btnHereNow.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							System.out.println("Onclick Here Now button");
							
						}
					});

					break;
				// Positions 2 and up inflate the same layout as the action row and differ only in
				// the text their click handler prints.
				case TYPE_HERE_NOW_ITEM:
					convertView = loInflater.inflate(R.layout.merchant_detail_fragment_body_header_happening_feature_ext, null);
					holderView.rlNoData = (RelativeLayout) convertView.findViewById(R.id.rl_no_data);
					holderView.btnHereNow = (Button) convertView.findViewById(R.id.btnHappeningNow);
					holderView.btnHereNow.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							System.out.println("Onclick Here Now button - Default");
							
						}
					});
					break;
				default:
					break;
			}
			convertView.setTag(holderView);
		}else{
			holderView = (ViewHolder) convertView.getTag();
		}
		
		//update view
		if(rowType == TYPE_HEADER){
			// Runs on every bind, new or recycled, so the follow layout tracks the current
			// merchantDto.isFollow().
			holderView.headerInfoView.swapLayoutFollow(merchantDto.isFollow());
		}else if(rowType == TYPE_HERE_NOW_ACTION){
			holderView.rlNoData.setVisibility(View.VISIBLE);
		}else{
			holderView.rlNoData.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Positions 0, 1 and 2 map straight to their type and everything above is clamped: position 1
	 * gives TYPE_HERE_NOW_ACTION, and position 5 gives TYPE_HERE_NOW_ITEM (2).
	 */
	@Override
	public int getItemViewType(int position) {
		return position >= 3 ? TYPE_HERE_NOW_ITEM : position;
	}
	
	/**
	 * Must stay above the largest value getItemViewType returns, which is 2, since the list's view
	 * recycling needs every type below this count.
	 */
	@Override
	public int getViewTypeCount() {
		 return 3;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
		return false;
	}

	public void setIsHappeningNowView(boolean isHappeningNowView){
		this.isHappeningNowView = isHappeningNowView;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list wholesale, so whatever sits at position 0 of the new list is rendered as
	 * the header row.
	 */
	public void setListHappeningNow(List<HappeningNowResponseModel> listHappeningNow){
		this.listHappeningNow = listHappeningNow;
		notifyDataSetChanged();
	}
	
    private static class ViewHolder {
        HeaderMerchantInfoView headerInfoView;
        RelativeLayout rlNoData;
        Button btnHereNow;
    }
	

}
