/*
 * Shows a merchant's deals in a paged ListView. A DealController sends its results through a
 * Handler to handleMessage, and processAfterGetMerchantDeals appends each page and moves
 * currentOffset to the list size. Further pages are requested from onScroll when the user drags to
 * the end of the list. A REFRESH_LIST_DEALS broadcast resets the offset so the list reloads from
 * the start. A menu item shows while a request is pending, and tapping a row opens
 * DealDetailActivity with that deal and the merchant.
 */
package com.telsavan.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.controller.IDealController;
import com.telsavan.controller.impl.DealController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.adapter.DealSparkListAdapter;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetailDealsActivity extends BaseFragmentActivity implements Handler.Callback,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ListView lvDeals;
	private MenuItem menuRefresh;

	private List<MerchantDealResponseModel> listDeals;
	private MerchantDto mMerchant;
	private IBroadcastMessageApi broadcastMessageApi;
	private IDealController dealController;

	private DealSparkListAdapter mDealsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail_deals);
		Bundle bundle = getIntent().getExtras();
		mMerchant = (MerchantDto) bundle.get("MERCHANT_OBJECT");
		if (bundle.containsKey("MERCHANT_CURRENT_LOCATION_LAT")
				&& bundle.containsKey("MERCHANT_CURRENT_LOCATION_LONG")) {
		}

		// The controller and the list view must exist before loadDataFirst, which uses both. With
		// no merchant object nothing is requested and the adapter stays null, which onScroll
		// checks for.
		initController();
		initApis();
		initView();
		initFooterHeader();
		if (mMerchant != null) {
			loadDataFirst();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_loading, menu);
		menuRefresh = menu.findItem(R.id.menuRefresh);
		CommonUtils.createMenuLoadingTopBar(this, menuRefresh);
		// The menu may be built after the first request has started, so its visibility is taken
		// from isLoadingDeals rather than assumed hidden.
		menuRefresh.setVisible(isLoadingDeals);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Success and failure go through the same path; the obj the message carries decides the
		// outcome, and a null one is treated as no data.
		switch (msg.what) {
		case IDealController.MERCHANT_DEAL_SUCCESS: {
			processAfterGetMerchantDeals(msg.obj);
		}
			break;
		case IDealController.MERCHANT_DEAL_FAIL: {
			processAfterGetMerchantDeals(msg.obj);
		}
			break;
		}
		if (menuRefresh != null) {
			menuRefresh.setVisible(false);
		}
		// Returning false lets the Handler run its own handleMessage as well, which does nothing
		// for a plain Handler.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intentDealDetail = new Intent(MerchantDetailDealsActivity.this, DealDetailActivity.class);
		Bundle bundleDetail = new Bundle();
		bundleDetail.putSerializable("MERCHANT_DEAL_OBJECT", listDeals.get(position));
		bundleDetail.putSerializable("MERCHANT_OBJECT", mMerchant);
		intentDealDetail.putExtras(bundleDetail);
		startActivity(intentDealDetail);
	}

	private int currentOffset = 0;
	private long startCallTime;
	private boolean isLoadingDeals = false;
	private boolean enableLoadMore = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// enableLoadMore is true only from the start of a touch drag until the list settles idle,
		// so onScroll calls caused by layout or adapter updates do not trigger paging. A fling
		// keeps the flag set by the drag before it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			enableLoadMore = true;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			enableLoadMore = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (enableLoadMore) {
			if (mDealsAdapter == null || mDealsAdapter.getCount() == 0) {
				return;
			}

			// Load the next page once the end of the list becomes visible
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			// Example: 15 as the first visible item, 5 items visible and 20 in total gives 20 >=
			// 20, so the next page is requested unless one is already in flight.
			if (lastVisibleItem >= totalItemCount) {
				if (!isLoadingDeals) {
					doGetDeal();
				}
			}
		}

	}

	private BroadcastReceiver mainReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("REFRESH_LIST_DEALS")) {
				// Resetting to 0 makes processAfterGetMerchantDeals clear the list before adding,
				// so the refreshed first page replaces the old rows.
				currentOffset = 0;
				doGetDeal();
			}
		}
	};

	private void initApis() {
		broadcastMessageApi = new BroadcastMessageApi();
		broadcastMessageApi.registerBroadcast(mainReceiver, "REFRESH_LIST_DEALS");
	}

	public void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		TextView tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
		tvScreenTitle.setText(getString(R.string.merchant_detail_page_deal));

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	public void loadDataFirst() {
		listDeals = new ArrayList<MerchantDealResponseModel>();
		mDealsAdapter = new DealSparkListAdapter(this, listDeals);
		lvDeals.setAdapter(mDealsAdapter);
		doGetDeal();
	}

	public void doGetDeal() {
		if (menuRefresh != null) {
			menuRefresh.setVisible(true);
		}
		isLoadingDeals = true;
		startCallTime = System.currentTimeMillis();
		// The request carries the merchant id, the page size and the offset, in that order.
		// currentOffset is the number of rows already loaded, so after a first page of 20 rows the
		// next call asks for rows starting at 20.
		Object[] data = { mMerchant.getMerchantId(), Constants.ListViewLoadMore.LIMIT_LOAD, currentOffset };
		dealController.handleMessage(IDealController.MERCHANT_DEAL, data);
	}

	public void initController() {
		dealController = new DealController(this);
		// The Handler is created on the thread running onCreate, the main thread, so controller
		// replies reach handleMessage where views may be touched.
		dealController.addHandler(new Handler(this));
	}

	public void initFooterHeader() {
		lvDeals = (ListView) findViewById(R.id.lvDeals);
		lvDeals.setOnItemClickListener(this);
		lvDeals.setOnScrollListener(this);
	}

	@SuppressWarnings("unchecked")
	public void processAfterGetMerchantDeals(Object response) {
		if (response != null) {
			if (currentOffset == 0) {
				listDeals.clear();
			}
			listDeals.addAll((List<MerchantDealResponseModel>) response);
			mDealsAdapter.notifyDataSetChanged();
			// The offset follows the list size, not a page count, so a short page still leaves the
			// next request starting right after the last row.
			currentOffset = listDeals.size();
		} else {
			if (currentOffset == 0) {
				Toast.makeText(this, getString(R.string.merchant_no_deals), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.merchant_no_deals_more), Toast.LENGTH_SHORT).show();
				// Detaching the scroll listener stops further paging once a later page comes back
				// empty.
				lvDeals.setOnScrollListener(null);
			}

		}
		isLoadingDeals = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastMessageApi.unregisterBroadcast(mainReceiver);
	}

}
