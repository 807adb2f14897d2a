package com.telsavan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.controller.impl.GoogleMapFragmentController;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.view.adapter.DealSparkListAdapter;
import com.fenrotor.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists deals near the given coordinates, loading 10 at a time when the list is scrolled to its
 * end.
 */
public class AllDealsActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private double currentLocationLat;
	private double currentLocationLong;

	//List of all deals
	private List<MerchantDealResponseModel> listDeals;

	//Adapter for deal item
	private DealSparkListAdapter mDealAdapter;

	//controller for google map fragment
	private IGoogleMapFragmentController googleMapFragmentController;

	//deal item list view
	private ListView lvDeals;

	//view footer when load more data
	private ViewGroup footerView;

	//value load deals in scrolling
	private boolean isLoadingDeals = false;
	private int currentOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_list_item);
		Bundle bundleExtra = getIntent().getExtras();

		// finish() does not stop onCreate. The steps below still run, with the coordinates left at
		// 0.
		if (bundleExtra.containsKey("MERCHANT_CURRENT_LOCATION_LAT")
				&& bundleExtra.containsKey("MERCHANT_CURRENT_LOCATION_LONG")) {
			currentLocationLat = bundleExtra.getDouble("MERCHANT_CURRENT_LOCATION_LAT");
			currentLocationLong = bundleExtra.getDouble("MERCHANT_CURRENT_LOCATION_LONG");
		} else {
			// Finish activity when error exception
			finish();
		}
		initController();
		initView();
		loadFirstData();
	}


	/**
	 * Get list of all deals
	 */
	public void doGetDeal() {
		// This flag stops onScroll from starting another request until the response clears it.
		isLoadingDeals = true;
		// loadFirstData has added the footer already for the first page.
		if (lvDeals.getFooterViewsCount() == 0) {
			lvDeals.addFooterView(footerView);
		}
		// Set once, so a later page keeps the list where the user scrolled it.
		if (lvDeals.getAdapter() == null) {
			lvDeals.setAdapter(mDealAdapter);
		}

		// limit, offset, latitude, longitude
		Object[] data = new Object[]{Constants.ListViewLoadMore.LIMIT_LOAD, currentOffset, currentLocationLat, currentLocationLong};
		// Message 16 asks for a page; the response comes back as 17 or 18.
		googleMapFragmentController.handleMessage(IGoogleMapFragmentController.ALL_DEALS, data);
	}

	public void initController() {
		googleMapFragmentController = new GoogleMapFragmentController(this);
		googleMapFragmentController.addHandler(new Handler(this));
	}

	public void initView() {
		lvDeals = (ListView) findViewById(R.id.lvDeals);
		footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.footer_loadmore, lvDeals, false);
		initListener();
	}

	public void loadFirstData() {
		lvDeals.addFooterView(footerView);
		listDeals = new ArrayList<MerchantDealResponseModel>();
		//init data list deals
		initDataList(listDeals);
		//load data for deals view
		doGetDeal();
	}

	public void initListener() {
		lvDeals.setOnItemClickListener(this);
		lvDeals.setOnScrollListener(this);
	}

	public void initDataList(List<MerchantDealResponseModel> data) {
		mDealAdapter = new DealSparkListAdapter(this, data);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Both response codes are handled the same way.
			case IGoogleMapFragmentController.ALL_DEALS_SUCCESS:
				processAfterGetMerchantDeals(msg.obj);
				break;
			case IGoogleMapFragmentController.ALL_DEALS_FAIL:
				processAfterGetMerchantDeals(msg.obj);
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * UI process after get list deals
	 *
	 * @param data List<MerchantDealResponseModel>
	 */
	public void processAfterGetMerchantDeals(Object data) {
		if (data != null) {
			// data must be a List of MerchantDealResponseModel for this cast.
			listDeals.addAll(((List<MerchantDealResponseModel>) data));
			mDealAdapter.notifyDataSetChanged();
			// The next page starts after the rows already loaded. For example, after two pages of
			// 10 the offset is 20.
			currentOffset = listDeals.size();
		} else {
			// No more deals: paging stops, as on a merchant's deal list.
			lvDeals.setOnScrollListener(null);
		}
		isLoadingDeals = false;
		lvDeals.removeFooterView(footerView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loading footer's row lies past the deals.
		if (parent == lvDeals && position < listDeals.size()) {
			Intent intentDealDetail = new Intent(this, DealDetailActivity.class);
			Bundle bundleDetail = new Bundle();
			bundleDetail.putSerializable("MERCHANT_DEAL_OBJECT", listDeals.get(position));
			bundleDetail.putString("MERCHANT_ID", listDeals.get(position).getMerchantId());
			intentDealDetail.putExtras(bundleDetail);
			startActivity(intentDealDetail);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list skips paging, so only loadFirstData starts the first request.
		if (mDealAdapter != null && mDealAdapter.getCount() != 0) {
			int lastVisibleItem = visibleItemCount + firstVisibleItem;
			// Loads when the last visible row reaches the total. For example, first 3 plus 7
			// visible equals 10 of 10.
			if ((lastVisibleItem >= totalItemCount) && (!isLoadingDeals)) {
				doGetDeal();
			}
		}
	}
}
