/*
 * Feeds a ListView with activity rows, either for a global feed or for one merchant's page. The
 * constructor chosen sets the mode. In merchant mode, row 0 is a header that hosts a
 * caller-supplied label view, and the other rows show either the happening-now list or the
 * featured list; switchBetweenHappeningAndFearture picks which, and a placeholder row appears when
 * the active list is empty. Each data row comes from setViewForHappeningNow, which picks a body
 * layout from the item's numeric type string and wires image loading, gallery, deal-detail and
 * merchant-detail navigation, and file downloads through whichever controller was supplied. The
 * inner pager adapter pages through itemsDeals inside the row that setViewForFeatureContent
 * builds, and each list setter refreshes the adapter.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IActivityFeedController;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.restful.DownloadTask;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.telsavan.view.activity.DealDetailActivity;
import com.telsavan.view.customviews.CirclePageIndicator;
import com.telsavan.view.customviews.PageIndicator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class MerchantFragmentAdapter extends BaseAdapter {

	/**
	 * Header row that labelView is attached to. It is recorded when row 0 is first inflated, and
	 * addSubView casts it to LinearLayout, so the header layout's root must be a LinearLayout.
	 */
	View parentLabelView;
	/**
	 * Caller-supplied view that addSubView moves into the header each time row 0 is bound.
	 */
	View labelView;
	/**
	 * Chooses whether the happening-now list or the featured list backs the rows.
	 * setViewForHappeningNow reads it in global mode too.
	 */
	private boolean isHappeningNowView = true;
	private boolean displayNodata = false;
	// global happening now
	private boolean isGlobal = false;

	/**
	 * Read only by changeNodataMessage, which does nothing while it is null.
	 */
	private View nodataView = null;

	Context context;
	/**
	 * Never null after construction, because the setters swap a null argument for an empty list.
	 */
	List<HappeningNowResponseModel> itemsHappeningNow,itemsFeartures;
	/**
	 * Read by DealsPagerAdapter at call time, so a list replaced through setItemsFeartureDeals is
	 * what later pages show.
	 */
	List<MerchantDealResponseModel> itemsDeals;
	/**
	 * Only one of the two controllers is set, depending on the constructor, and the click handlers
	 * null-check both.
	 */
	private IActivityFeedController feedController;
	private IMerchantDetailFragmentController merchantController;

	/**
	 * Serialized into every deal-detail intent. It stays null in global mode unless
	 * setMerchantData is called.
	 */
	private MerchantDto mMerchant;

	/**
	 * Pages through the outer itemsDeals list. Each page's view object is also its key.
	 */
	private class DealsPagerAdapter extends PagerAdapter {

		public DealsPagerAdapter(){
		}

		@Override
		public int getCount() {
			return itemsDeals.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity match works because instantiateItem returns the inflated page view itself
			// as the key.
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.merchant_detail_fearture_content_deal_view_pager_item,container, false);
			final ImageView imageView = (ImageView)itemView.findViewById(R.id.imgDeals);
			// Tags the image with its page index.
			imageView.setTag(position);
			TextView tvDuration = (TextView)itemView.findViewById(R.id.tvDealDuration);
			TextView tvDealName = (TextView)itemView.findViewById(R.id.tvDealName);
			TextView tvDealDescription = (TextView)itemView.findViewById(R.id.tvDealDescription);
			try {
				// Loads the deal image only when a URL is present; otherwise the layout's own
				// image stays.
				if(!TextUtils.isEmpty(itemsDeals.get(position).getImages())){
					Picasso.with(context).load(itemsDeals.get(position).getImages()).into(imageView);
				}
				// Shows the formatted gap between now and the deal's UTC end date.
				tvDuration.setText(DateUtils.getTimeDisplayByMiliSecond(DateUtils.getTimeDifferentBetweenCurrentTimeAndDateUTC(itemsDeals.get(position).getEndDate(),true)));
				tvDealName.setText(itemsDeals.get(position).getSubject());
				tvDealDescription.setText(itemsDeals.get(position).getDesc());

				// Tapping a page opens DealDetailActivity with this deal and the current
				// mMerchant.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDealDetail(itemsDeals.get(position));
					}
				});

				((ViewPager) container).addView(itemView, 0);
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned for this page.
			View v = (View) object;
			((ViewPager) container).removeView(v);
		}
	}

	/**
	 * Global-feed mode: no merchant and no merchant controller, and rows are not offset by a
	 * header.
	 */
	public MerchantFragmentAdapter(Context context,View labelView,IActivityFeedController feedController){
		this.context = context;
		itemsHappeningNow = new ArrayList<HappeningNowResponseModel>();
		itemsDeals = new ArrayList<MerchantDealResponseModel>();
		itemsFeartures = new ArrayList<HappeningNowResponseModel>();
		this.feedController = feedController;
		this.labelView = labelView;
		isGlobal = true;
	}

	/**
	 * Merchant-page mode: a header occupies row 0 and the rows follow the tab flag.
	 */
	public MerchantFragmentAdapter(Context context,View labelView,MerchantDto merchant, IMerchantDetailFragmentController merchantController) {
		this.context = context;
		itemsHappeningNow = new ArrayList<HappeningNowResponseModel>();
		itemsDeals = new ArrayList<MerchantDealResponseModel>();
		itemsFeartures = new ArrayList<HappeningNowResponseModel>();
		mMerchant = merchant;
		this.merchantController = merchantController;
		this.labelView = labelView;
		isGlobal = false;
	}

	/**
	 * Replaces the merchant used in later deal intents without refreshing any rows.
	 */
	public void setMerchantData(MerchantDto merchant){
		mMerchant = merchant;
	}

	/**
	 * For each happening-now item, shows a Toast with both URLs and asks Picasso to load the
	 * small-size image and avatar into a Target whose callbacks are empty. The only effect is the
	 * load requests themselves.
	 */
	public void initFirstLoadAllImage(){

		if(itemsHappeningNow !=null && itemsHappeningNow.size() > 0){
			for(HappeningNowResponseModel happeningObject : itemsHappeningNow){
				String urlAvatar = CommonUtils.changImageSize(happeningObject.getActorImage(), "-small.jpeg");
				final String urlImage = CommonUtils.changImageSize(happeningObject.getImage(), "-small.jpeg");
				Toast.makeText(context,"get image data "+urlAvatar + "==" + urlImage,Toast.LENGTH_SHORT).show();
				Target target = new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				};
				Picasso.with(context).load(urlImage).into(target);
				Picasso.with(context).load(urlAvatar).into(target);
			}
		}
	}

	/**
	 * Stores the caller's list without copying it, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setItemsHappening(List<HappeningNowResponseModel> items){
		if (items != null) {
			itemsHappeningNow = items;
		} else {
			itemsHappeningNow = new ArrayList<HappeningNowResponseModel>();
		}
		notifyDataSetChanged();
	}

	public void setItemsFeartureDeals(List<MerchantDealResponseModel> items){
		if (items != null) {
			itemsDeals = items;
		} else {
			itemsDeals = new ArrayList<MerchantDealResponseModel>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live deal list, not a copy.
	 */
	public List<MerchantDealResponseModel> getItemDeals(){
		return itemsDeals;
	}

	public void setItemsFearture(List<HappeningNowResponseModel> items){
		if (items != null) {
			itemsFeartures = items;
		} else {
			itemsFeartures = new ArrayList<HappeningNowResponseModel>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Merchant mode counts one header plus the items, or the header plus one placeholder when
	 * empty. For example, 0 items gives 2 rows and 3 items gives 4 rows. Global mode has no
	 * header, so the count equals the list size.
	 */
	@Override
	public int getCount() {
		int count = 2;
		if(!isGlobal){
			if(isHappeningNowView){
				count = itemsHappeningNow.size()==0?2:itemsHappeningNow.size()+1;
			}else{
				count = itemsFeartures.size()==0?2:itemsFeartures.size()+1;
			}
		}else{
			count = itemsHappeningNow.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return !isGlobal?(isHappeningNowView?itemsHappeningNow.get(position) :itemsFeartures.get(position)):itemsHappeningNow.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if(!isGlobal){
			if (position == 0) {
				// A header is inflated only when nothing is recycled or no header has been
				// recorded yet. A recycled convertView is reused, while parentLabelView keeps the
				// header that was recorded first.
				if (convertView == null || parentLabelView == null) {
					convertView = inflater.inflate(R.layout.merchant_happening_now_sub_header_view, parent, false);
					parentLabelView = convertView;
					convertView.setClickable(true);
				}
				if (null != labelView) {
					// Measures the label with no size limits before it is moved into the header.
					labelView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					addSubView();
				}
			}
			else {
				if(isHappeningNowView){
					if(null != itemsHappeningNow && itemsHappeningNow.size()>0){
						convertView = setViewForHappeningNow(position-1, convertView, parent, inflater);
					}else{
						// Placeholder layouts are inflated fresh on every bind, with no recycling.
						convertView = inflater.inflate(R.layout.merchant_detail_happening_now_nothing_display, parent,false);
					}
				}
				else{
					if(null != itemsFeartures && itemsFeartures.size()>0) {
						// The same row builder serves the feature tab, and it reads itemsFeartures
						// there because the tab flag is false.
						convertView = setViewForHappeningNow(position-1, convertView, parent, inflater);
					}else{
						convertView = inflater.inflate(R.layout.merchant_detail_feature_content_nothing_display, parent,false);
					}
				}
			}
		}else{
			// Global rows map one-to-one onto itemsHappeningNow.
			convertView = setViewForHappeningNow(position, convertView, parent, inflater);
		}



		return convertView;
	}

	private void displayNodata(ViewGroup parent, LayoutInflater inflater) {
	}

	/**
	 * Chooses the empty-list message that matches the active tab.
	 */
	private void changeNodataMessage() {
		if (null != nodataView) {
			if (isHappeningNowView) {
				((TextView) nodataView.findViewById(R.id.message)).setText(R.string.default_happening_now_nodata_message);
			} else {
				((TextView) nodataView.findViewById(R.id.message)).setText(R.string.default_feature_content_nodata_message);
			}
		}
	}

	private void removeNodataMessage() {

	}

	/**
	 * Stores the flag only; no refresh is triggered.
	 */
	public void setDisplayNodata(boolean isShowNodata) {
		displayNodata = isShowNodata;
	}

	/**
	 * Holds the pager and indicator of the deal pager row so a recycled row skips the lookups.
	 */
	private  static class ViewHolderTopDeal {
		RelativeLayout rlItemBody;
		View rlItemMargin;
		ViewPager pagerDeals;
		PageIndicator pagerIndicator;
	}
	/**
	 * Which fields get filled depends on the item type, and fields missing from a type's layout
	 * stay null, hence the null checks when binding.
	 */
	private  static class ViewHolderHappeningNowChat {
		RelativeLayout rlItemBody;
		View rlItemMargin;

		ImageView imgAvata;
		ImageView  image;
		TextView tvFromActor;
		TextView tvTime;
		TextView tvAction;
		TextView tvMessage;
		ProgressBar pgDownload;

		Button btnDownloadFile,btnSaveGallery,btnToDealDetail;
	}

	/**
	 * A fresh row gets the shared wrapper layout plus a body chosen by item type, and a recycled
	 * row reuses its tagged holder. Reuse is consistent because getItemViewType returns the same
	 * parsed type, so ListView only hands back a convertView that has the same body. The item is
	 * taken from the list the tab flag selects.
	 */
	public View setViewForHappeningNow(final int position, View convertView,
									   ViewGroup parent, LayoutInflater inflater) {
		final ViewHolderHappeningNowChat holder;
		final HappeningNowResponseModel object;
		if(isHappeningNowView){
			object= itemsHappeningNow.get(position);
		}else{
			object= itemsFeartures.get(position);
		}
		if (convertView == null) {
			holder = new ViewHolderHappeningNowChat();
			convertView = inflater.inflate(R.layout.merchant_body_happening_now_item, parent, false);
			holder.rlItemBody = (RelativeLayout)convertView.findViewById(R.id.rlItemBody);
			holder.rlItemMargin = convertView.findViewById(R.id.layoutMargin);
			View viewBody = null;
			// The type string is parsed again for every comparison; any type that matches none of
			// the branches falls through to the chat layout.
			if(Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_DEAL){
				viewBody = inflater.inflate(R.layout.merchant_happeningnow_add_deal_list_item, parent, false);
				holder.imgAvata = (ImageView)viewBody.findViewById(R.id.ivAvata);
				holder.tvFromActor = (TextView)viewBody.findViewById(R.id.tvFrom);
				holder.tvTime = (TextView)viewBody.findViewById(R.id.tvTime);
				holder.tvAction = (TextView)viewBody.findViewById(R.id.tvAction);
				holder.tvMessage = (TextView)viewBody.findViewById(R.id.tvText);
				holder.image = (ImageView) viewBody.findViewById(R.id.ivImage);
				holder.pgDownload = (ProgressBar)viewBody.findViewById(R.id.pgDownload);
				holder.btnToDealDetail = (Button)viewBody.findViewById(R.id.btnToDealDetail);

			}
			else if(Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_PDF){
				viewBody = inflater.inflate(R.layout.merchant_happeningnow_add_pdf_list_item, parent, false);
				holder.imgAvata = (ImageView)viewBody.findViewById(R.id.ivAvata);
				holder.image = (ImageView)viewBody.findViewById(R.id.ivImage);
				holder.tvFromActor = (TextView)viewBody.findViewById(R.id.tvFrom);
				holder.tvTime = (TextView)viewBody.findViewById(R.id.tvTime);
				holder.tvAction = (TextView)viewBody.findViewById(R.id.tvAction);
				holder.tvMessage = (TextView)viewBody.findViewById(R.id.tvText);
				holder.pgDownload = (ProgressBar)viewBody.findViewById(R.id.pgDownload);
				holder.btnDownloadFile = (Button)viewBody.findViewById(R.id.btnDownFile);
			}
			else if(Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_CHAT){
				viewBody = inflater.inflate(R.layout.merchant_happeningnow_chat_list_item, parent, false);
				holder.imgAvata = (ImageView)viewBody.findViewById(R.id.ivAvata);
				holder.tvFromActor = (TextView)viewBody.findViewById(R.id.tvFrom);
				holder.tvTime = (TextView)viewBody.findViewById(R.id.tvTime);
				holder.tvAction = (TextView)viewBody.findViewById(R.id.tvAction);
				holder.tvMessage = (TextView)viewBody.findViewById(R.id.tvText);
			}
			else if(Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_IMAGE){
				viewBody = inflater.inflate(R.layout.merchant_happeningnow_add_image_list_item, parent, false);
				holder.imgAvata = (ImageView)viewBody.findViewById(R.id.ivAvata);
				holder.tvFromActor = (TextView)viewBody.findViewById(R.id.tvFrom);
				holder.tvTime = (TextView)viewBody.findViewById(R.id.tvTime);
				holder.tvAction = (TextView)viewBody.findViewById(R.id.tvAction);
				holder.image = (ImageView)viewBody.findViewById(R.id.ivImage);
				holder.pgDownload = (ProgressBar)viewBody.findViewById(R.id.pgDownload);
				holder.tvMessage = (TextView)viewBody.findViewById(R.id.tvText);
				holder.btnSaveGallery = (Button)viewBody.findViewById(R.id.btnSaveGallery);
			}
			else{
				viewBody = inflater.inflate(R.layout.merchant_happeningnow_chat_list_item, parent, false);
				holder.imgAvata = (ImageView)viewBody.findViewById(R.id.ivAvata);
				holder.tvFromActor = (TextView)viewBody.findViewById(R.id.tvFrom);
				holder.tvTime = (TextView)viewBody.findViewById(R.id.tvTime);
				holder.tvAction = (TextView)viewBody.findViewById(R.id.tvAction);
				holder.tvMessage = (TextView)viewBody.findViewById(R.id.tvText);
			}
			// The body goes inside rlItemBody, and the holder is stored as a tag for recycling.
			holder.rlItemBody.addView(viewBody);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHappeningNowChat) convertView.getTag();
		}
		if (null != holder) {
			if (null != holder.imgAvata) {
				holder.imgAvata.setTag(position);
			}
			if (null != holder.image) {
				holder.image.setTag(position);

			}
			if (null != object) {
				// Uses the small-size avatar URL when there is one, otherwise the built-in login
				// icon.
				if (!TextUtils.isEmpty(object.getActorImage())) {
					Picasso.with(context).load(CommonUtils.changImageSize(object.getActorImage(),"-small.jpeg")).into(holder.imgAvata);
				}else{
					Picasso.with(context).load(R.drawable.iconlogin).into(holder.imgAvata);
				}
				String actorRole = "";
				// Appends the role only when it contains "Admin", a case-sensitive match. For
				// example, name "Store" with role "Shop Admin" shows "Store (Shop Admin)".
				if(!TextUtils.isEmpty(object.getActorRole())&&object.getActorRole().contains("Admin")){
					actorRole = " ("+object.getActorRole()+")";
				}
				holder.tvFromActor.setText(object.getActorName()+actorRole);
				// Shows how long ago the item was created.
				holder.tvTime.setText(DateUtils.getTimeDisplayByMiliSecond(DateUtils.getTimeDifferentBetweenCurrentTimeAndDateUTC(object.getCreatedTime(),false)));
				holder.tvMessage.setText(object.getDescription());
				holder.tvAction.setText(object.getTitle());

				if(Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_DEAL){
					if(!TextUtils.isEmpty(object.getImage())){
						Picasso.with(context).load(object.getImage()).into(holder.image);
						// Opens a one-image gallery at index 0, preferring the merchant controller
						// and falling back to the feed controller.
						holder.image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> listUrl = new ArrayList<String>();
								listUrl.add(object.getImage());
								if(merchantController !=null){
									merchantController.startImageGallery(listUrl,0);
								}else if(feedController !=null){
									feedController.startImageGallery(listUrl,0);
								}
							}
						});
					}

					if(null != holder.btnToDealDetail){
						holder.btnToDealDetail.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Takes the text after the last '/' in href as the deal id, so
								// ".../deals/42" gives "42". When there is no '/', lastIndexOf
								// returns -1 and the whole href is used.
								String dealId = object.getHref().substring(object.getHref().lastIndexOf("/")+1,object.getHref().length());
								startDealDetail(object.getMerchantId(),dealId);
							}
						});
					}

				}
				else if (Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_IMAGE){
					if(!TextUtils.isEmpty(object.getImage())){
						Picasso.with(context).load(object.getImage()).into(holder.image);
						holder.image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> listUrl = new ArrayList<String>();
								listUrl.add(object.getImage());
								if(merchantController !=null){
									merchantController.startImageGallery(listUrl,0);
								}else if(feedController !=null){
									feedController.startImageGallery(listUrl,0);
								}
							}
						});
					}
					if(null != holder.btnSaveGallery){
						holder.btnSaveGallery.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The progress bar's GONE state serves as the idle check, so taps
								// are ignored while it is showing.
								if(holder.pgDownload.getVisibility() == View.GONE){
									String url = object.getImage();
									downloadUrl(url,holder.pgDownload,true);
								}
							}
						});
					}
				}
				else if (Integer.parseInt(object.getType()) == Constants.HappeningNowType.TYPE_PDF){
					if(holder.image != null){
						// PDF rows always show the fixed reader icon in place of a preview.
						holder.image.setImageResource(R.drawable.reader_icon);
					}

					if(null != holder.btnDownloadFile){
						holder.btnDownloadFile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(holder.pgDownload.getVisibility() == View.GONE){
									String url = object.getImage();
									downloadUrl(url,holder.pgDownload,true);
								}
							}
						});
					}
				}

				// A row tap opens merchant detail only through feedController, so in merchant mode
				// tapping a row does nothing.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(feedController != null){
							feedController.startMerchantDetail(object.getMerchantId());
						}
					}
				});
			}
			// Shows the bottom margin when the position is at or past the last index of
			// itemsHappeningNow. With 3 items, position 2 gets the margin and positions 0 and 1 do
			// not.
			if (position >= itemsHappeningNow.size() -1) {
				holder.rlItemMargin.setVisibility(View.VISIBLE);
			} else {
				holder.rlItemMargin.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Only position 0 builds the deal pager row; any other position returns convertView unchanged.
	 */
	public View setViewForFeatureContent(int position, View convertView,ViewGroup parent, LayoutInflater inflater) {
		if(position == 0){
			ViewHolderTopDeal holder;
			if (convertView == null) {
				holder = new ViewHolderTopDeal();
				convertView = inflater.inflate(R.layout.merchant_body_happening_now_item, parent, false);
				holder.rlItemBody = (RelativeLayout)convertView.findViewById(R.id.rlItemBody);
				holder.rlItemMargin = convertView.findViewById(R.id.layoutMargin);
				View viewBody = inflater.inflate(R.layout.merchant_detail_fearture_content_deal_view_pager, parent, false);
				holder.pagerDeals = (ViewPager)viewBody.findViewById(R.id.pagerFeartureDeals);
				holder.pagerIndicator = (CirclePageIndicator)viewBody.findViewById(R.id.indicator);

				holder.rlItemBody.addView(viewBody);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderTopDeal) convertView.getTag();
			}
			// A new pager adapter is set on every bind, so the pager and its indicator always
			// reflect the current itemsDeals.
			DealsPagerAdapter adapter = new DealsPagerAdapter();
			holder.pagerDeals.setAdapter(adapter);
			holder.pagerIndicator.setViewPager(holder.pagerDeals);
			holder.rlItemMargin.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Add label to list view
	 *
	 */
	public void addSubView() {
		// A view can have only one parent, and adding one that already has a parent throws
		// IllegalStateException in Android, so the label is detached first.
		if (null != labelView.getParent())
			((ViewGroup)labelView.getParent()).removeView(labelView);
		if (null != parentLabelView) {
			((LinearLayout) parentLabelView).addView(labelView);
		}
	}

	@Override
	public int getViewTypeCount() {
		return 12;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types come from the item's numeric type string, so every getType() must parse as an
		// int or a NumberFormatException is thrown. Merchant mode uses -1 for the header and -2
		// for an empty list's placeholder row; the feature tab uses 0 for its header.
		int viewType = Constants.HappeningNowType.TYPE_NODATA;
		if(!isGlobal){
			if(isHappeningNowView){
				if(position ==0){
					viewType = Constants.HappeningNowType.TYPE_SUB_HEADER;
				}else if(position ==1){
					if(null != itemsHappeningNow && itemsHappeningNow.size()>0){
						viewType = Integer.parseInt(itemsHappeningNow.get(position-1).getType());
					}
				}else{
					viewType = Integer.parseInt(itemsHappeningNow.get(position-1).getType());
				}
			}else{
				if(position == 0 ){
					viewType = 0;
				}else if(position ==1){
					if(null != itemsFeartures && itemsFeartures.size()>0) {
						viewType = Integer.parseInt(itemsFeartures.get(position-1).getType());
					}
				}else{
					viewType = Integer.parseInt(itemsFeartures.get(position-1).getType());
				}
			}
		}else{
			// Global mode has no header, so the position indexes the list directly.
			viewType = Integer.parseInt(itemsHappeningNow.get(position).getType());
		}
		return viewType;
	}

	/**
	 * Flips the tab and refreshes, so getCount, getItemViewType and getView all switch lists
	 * together.
	 */
	public void switchBetweenHappeningAndFearture(boolean isHappeningView) {
		this.isHappeningNowView = isHappeningView;
		this.notifyDataSetChanged();
	}

	/**
	 * When the file is not yet stored locally, shows a "starting" Toast and runs a DownloadTask
	 * named after the URL tail, which keeps the leading '/', for example "/menu.pdf". Otherwise it
	 * opens the stored copy, with a PDF viewer for URLs ending in "pdf" and the web-view helper
	 * for anything else, then shows a Toast with the external storage path.
	 */
	private void downloadUrl(String url,ProgressBar viewBar,boolean isPdf){
		if(!CommonUtils.isImagesOrFilesAlreadyDownload(url)){
			Toast.makeText(context, context.getString(R.string.starting), Toast.LENGTH_SHORT).show();
			DownloadTask task = new DownloadTask(context,viewBar, url.substring(url.lastIndexOf("/"),url.length()),true,isPdf);
			task.execute(url);
		}else{
			if(url.endsWith("pdf")){
				CommonUtils.startPdf(context, CommonUtils.getImagesOrFilesAlreadyDownload(url));
			}else {
				CommonUtils.startWebViewGoogleDoc(context, CommonUtils.getImagesOrFilesAlreadyDownload(url), url.substring(url.lastIndexOf("/"), url.length()));
			}
			Toast.makeText(context, context.getString(R.string.download_success)+ Environment.getExternalStorageDirectory()+"/Fi", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes the deal and the merchant as Serializable extras to DealDetailActivity.
	 */
	public void startDealDetail(MerchantDealResponseModel dealModel){
		Intent intentDealDetail = new Intent(context,DealDetailActivity.class);
		Bundle bundleDetail = new Bundle();
		bundleDetail.putSerializable("MERCHANT_DEAL_OBJECT", dealModel);
		bundleDetail.putSerializable("MERCHANT_OBJECT", mMerchant);
		intentDealDetail.putExtras(bundleDetail);
		context.startActivity(intentDealDetail);
	}

	/**
	 * Sends the deal and merchant ids as string extras, and the bundle adds the merchant object
	 * next to them.
	 */
	public void startDealDetail(String merchantId,String dealId){
		Intent intentDealDetail = new Intent(context,DealDetailActivity.class);
		Bundle bundleDetail = new Bundle();
		intentDealDetail.putExtra("MERCHANT_DEAL_ID",dealId);
		intentDealDetail.putExtra("MERCHANT_ID",merchantId);
		bundleDetail.putSerializable("MERCHANT_OBJECT", mMerchant);
		intentDealDetail.putExtras(bundleDetail);
		context.startActivity(intentDealDetail);
	}
}
