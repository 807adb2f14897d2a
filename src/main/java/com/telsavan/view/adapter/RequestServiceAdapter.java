/*
 * Lists request-service categories; each row shows a category name and a paged strip of that
 * category's services, three per page, which the user taps to select. The constructor registers a
 * Handler with IRequestServiceController and asks it for the services, which arrive in msg.obj of
 * a GET_LIST_SERVICES_SUCCESS message. Each time categories or services are set,
 * filterSelectedService appends each service to the category whose id matches its category id,
 * then redraws. Selected service ids collect in listSelectedService. RequestServiceActivity's
 * WantFi control is enabled only while that list holds more ids than oldSelectedCount, the number
 * of services already requested.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IRequestServiceController;
import com.telsavan.entities.models.RequestServiceCategoryModel;
import com.telsavan.entities.models.RequestServiceModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.RequestServiceActivity;
import com.telsavan.view.customviews.CustomViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestServiceAdapter extends BaseAdapter implements Handler.Callback {

	private Context context;
	private List<RequestServiceCategoryModel> listDataCategory;
	private List<RequestServiceModel> listServices;
	/**
	 * Ids of the selected services, each at most once; callers read it through
	 * getListSelectedService.
	 */
	private List<String> listSelectedService;
	private IRequestServiceController requestServiceController;
	/**
	 * Number of already-requested services, counted as their pages are built. With two requested
	 * services and nothing else chosen, a selection size of 2 is not above 2, so WantFi stays off;
	 * one new tap makes the size 3 and turns it on.
	 */
	private int oldSelectedCount;

	

	/**
	 * Categories start empty, so no rows show until setListDataCategory is called. The service
	 * request is sent last, after the Handler that receives its reply is registered.
	 */
	public RequestServiceAdapter(Context mContext, IRequestServiceController requestServiceController) {
		this.context = mContext;
		this.requestServiceController = requestServiceController;
		this.requestServiceController.addHandler(new Handler(this));
		listDataCategory = new ArrayList<RequestServiceCategoryModel>();
		listSelectedService = new ArrayList<String>();
		oldSelectedCount = 0;
		this.requestServiceController.getListServices();
	}

	@Override
	public int getCount() {
		return listDataCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return listDataCategory.get(position);

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCategory holderCategory;

		if (convertView == null) {
			holderCategory = new ViewHolderCategory();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_build_your_own_network_category_item,
					parent, false);
			holderCategory.tvName = (TextView) convertView.findViewById(R.id.tvCategory);
			holderCategory.viewPager = (CustomViewPager) convertView.findViewById(R.id.pagerService);
			convertView.setTag(holderCategory);
		} else {
			holderCategory = (ViewHolderCategory) convertView.getTag();
		}

		holderCategory.tvName.setText(listDataCategory.get(position).getCategoryName());
		// A new pager adapter is built on every bind, so a recycled row always pages the services
		// of the category now at this position.
		RequestServicePagerAdapter pagerAdapter = new RequestServicePagerAdapter(context, listDataCategory.get(position).getListService(),holderCategory.viewPager);
		holderCategory.viewPager.setAdapter(pagerAdapter);
		return convertView;
	}

	/**
	 * Only the services-loaded message is handled, and a null payload there is ignored; false is
	 * returned in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// list of services loaded
		case IRequestServiceController.GET_LIST_SERVICES_SUCCESS:
			processAfterGetListServices(msg.obj);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Can run before or after the services arrive; the merge in filterSelectedService happens only
	 * once both lists are non-empty.
	 */
	public void setListDataCategory(List<RequestServiceCategoryModel> listData) {
		this.listDataCategory = listData;
		filterSelectedService();
	}
	
	public void setListServices(List<RequestServiceModel> listServices) {
		this.listServices = listServices;
		filterSelectedService();
	}
	
	public List<String> getListSelectedService(){
		return listSelectedService;
	}
	
	private void processAfterGetListServices(Object data) {
		if(data != null){
			setListServices((List<RequestServiceModel>)data);
		}
		
	}
	
	/**
	 * Indexes the categories by id, then appends each service to the list of the matching category
	 * and drops services whose category id is not present. For categories a and b at indexes 0 and
	 * 1, and services with category ids b, c and a, the first goes to index 1, the second is
	 * dropped and the third goes to index 0. If two categories share an id, the later index wins.
	 * notifyDataSetChanged runs even when the merge is skipped.
	 */
	private void filterSelectedService(){
		if ((listDataCategory != null && listServices != null) && (listDataCategory.size() > 0 && listServices.size() > 0)) {
			Map<String,Integer> mapCategory = new HashMap<String, Integer>();
			for (int i =0; i < listDataCategory.size(); i++) {
				mapCategory.put(listDataCategory.get(i).getId(), i);
			}
			for (RequestServiceModel serviceModel : listServices) {
				if(mapCategory.containsKey(serviceModel.getCategoryId())){
					listDataCategory.get(mapCategory.get(serviceModel.getCategoryId())).getListService().add(serviceModel);
				}
			}
		}
		notifyDataSetChanged();
	}

	private static class ViewHolderCategory {
		CustomViewPager viewPager;
		TextView tvName;
	}

	private static class ViewHolderGroupService {
		ViewHolderService holderFirst;
		ViewHolderService holderMiddle;
		ViewHolderService holderLast;
	}

	private static class ViewHolderService {
		LinearLayout llItem;
		ImageView imgService;
		RelativeLayout rlCheck;
		TextView tvName;
	}

	/**
	 * Pages one category's services in groups of three; each page is inflated anew and holds three
	 * fixed slots.
	 */
	private class RequestServicePagerAdapter extends PagerAdapter {
		final int MAX_ITEM_PER_PAGE = 3;
		private Context mContext;
		private List<RequestServiceModel> listData;
		private CustomViewPager viewPager;

		public RequestServicePagerAdapter(Context context, List<RequestServiceModel> listData,
				CustomViewPager viewPager) {
			mContext = context;
			this.listData = listData;
			this.viewPager = viewPager;
		}

		/**
		 * Rounds size over three upward: 7 services give 7 / 3 + 1 = 3 pages, 6 give exactly 2,
		 * and an empty list gives 0.
		 */
		@Override
		public int getCount() {
			return listData.size() % MAX_ITEM_PER_PAGE == 0 ? listData.size() / MAX_ITEM_PER_PAGE : listData.size()
					/ MAX_ITEM_PER_PAGE + 1;
		}

		/**
		 * The object returned by instantiateItem is the page view itself, so an identity
		 * comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		/**
		 * Builds the three slots, fills them for this page, registers the view with the
		 * CustomViewPager through setObjectForPosition, and adds it to the container before
		 * returning it as the page key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewHolderGroupService holder = new ViewHolderGroupService();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_build_network_category_item, container, false);
			initViewForAllItem(holder, view);
			setDataForAllItem(holder, position);
			viewPager.setObjectForPosition(view, position);
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		/**
		 * Finds each slot's views by their numbered ids and blanks its thumbnail; the first,
		 * middle and last slots take the items in order within the page.
		 */
		private void initViewForAllItem(final ViewHolderGroupService holder, View view) {
			holder.holderFirst = new ViewHolderService();
			holder.holderFirst.imgService = (ImageView) view.findViewById(R.id.ivThumbNail0);
			holder.holderFirst.rlCheck = (RelativeLayout) view.findViewById(R.id.ivCheck0);
			holder.holderFirst.tvName = (TextView) view.findViewById(R.id.tvName0);
			holder.holderFirst.llItem = (LinearLayout) view.findViewById(R.id.llItem1);

			holder.holderFirst.imgService.setImageBitmap(null);

			holder.holderMiddle = new ViewHolderService();
			holder.holderMiddle.imgService = (ImageView) view.findViewById(R.id.ivThumbNail1);
			holder.holderMiddle.rlCheck = (RelativeLayout) view.findViewById(R.id.ivCheck1);
			holder.holderMiddle.tvName = (TextView) view.findViewById(R.id.tvName1);
			holder.holderMiddle.llItem = (LinearLayout) view.findViewById(R.id.llItem2);

			holder.holderMiddle.imgService.setImageBitmap(null);

			holder.holderLast = new ViewHolderService();
			holder.holderLast.imgService = (ImageView) view.findViewById(R.id.ivThumbNail2);
			holder.holderLast.rlCheck = (RelativeLayout) view.findViewById(R.id.ivCheck2);
			holder.holderLast.tvName = (TextView) view.findViewById(R.id.tvName2);
			holder.holderLast.llItem = (LinearLayout) view.findViewById(R.id.llItem3);

			holder.holderLast.imgService.setImageBitmap(null);

		}

		/**
		 * Page p covers indexes 3p, 3p+1 and 3p+2, so page 2 fills its slots with items 6, 7 and
		 * 8.
		 */
		private void setDataForAllItem(ViewHolderGroupService holder, int position) {
			int startPosition = position * MAX_ITEM_PER_PAGE;
			setItemData(holder.holderFirst, startPosition);
			setItemData(holder.holderMiddle, ++startPosition);
			setItemData(holder.holderLast, ++startPosition);
		}

		/**
		 * Indexes at or past the end of the list leave the slot untouched, so the last page of 7
		 * services shows one filled slot and two blank ones. The check mark's visibility stands
		 * for the slot's selected state: a tap flips it and updates the selection to match.
		 */
		private void setItemData(final ViewHolderService holder, int position) {
			final RequestServiceModel modelData;
			if (listData.size() > position) {
				modelData = listData.get(position);
				holder.tvName.setText(modelData.getServiceName());
				setImageForImageView(holder.imgService, modelData.getThumbnail());
				holder.llItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (holder.rlCheck.getVisibility() == View.VISIBLE) {
							holder.rlCheck.setVisibility(View.GONE);
							setServiceSelected(modelData,false);
						}else {
							holder.rlCheck.setVisibility(View.VISIBLE);
							setServiceSelected(modelData,true);
						}
						
					}
				});
				
				// Services that are already requested, or whose id is already selected, are shown
				// checked when their page is instantiated. Requested ones are also made
				// unclickable and counted once in oldSelectedCount, even when the page is built
				// again.
				if (listData.get(position).isRequested() || listSelectedService.contains(modelData.getId())) {
					// Only already-requested services are locked and counted; an id that is merely
					// selected stays tappable.
					if (modelData.isRequested()) {
						holder.llItem.setClickable(false);
						if (!listSelectedService.contains(modelData.getId())) {
							oldSelectedCount++;
						}
					}
					holder.rlCheck.setVisibility(View.VISIBLE);
					setServiceSelected(modelData,true);
				}

			}
		}

		/**
		 * A null or empty URL leaves the image view as it is, which initViewForAllItem has already
		 * blanked.
		 */
		private void setImageForImageView(ImageView img, String url) {
			if (!TextUtils.isEmpty(url)) {
				Picasso.with(mContext).load(CommonUtils.changImageSize(url, "-small.jpeg"))
						.into(img);
			}
		}
		
		/**
		 * Selection is kept as service ids, each at most once, so a page built again does not add
		 * its ids twice. remove() takes the String overload, so it removes the id, not an index.
		 */
		private void setServiceSelected(RequestServiceModel model,boolean isSelected){
			if (listSelectedService != null) {
				if (isSelected) {
					if (!listSelectedService.contains(model.getId())) {
						listSelectedService.add(model.getId());
					}
				}else if (listSelectedService.contains(model.getId())) {
					listSelectedService.remove(model.getId());
				}

				// The WantFi update runs only when the adapter's context is a
				// RequestServiceActivity. It is enabled when at least one id beyond the
				// already-requested count is selected.
				if (context instanceof RequestServiceActivity) {
					if (listSelectedService.size() > oldSelectedCount) {
						((RequestServiceActivity) context).setEnableWantFi(true);
					}else {
						((RequestServiceActivity) context).setEnableWantFi(false);
					}
				}
			}
		}
	}

}
