/*
 * Lists a merchant's freebie files using the same paging scheme as the deals list. FileController
 * requests are answered through a Handler into handleMessage, pages are appended, and
 * currentOffset follows the list size. Dragging to the end of the list requests the next page. The
 * merchant id comes from the intent and falls back to the merchant object's id when that extra is
 * empty. A ProgressBar in the layout is the loading indicator: it is shown for each request and
 * hidden after each reply.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IFileController;
import com.telsavan.controller.impl.FileController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.view.adapter.FreebieAdapter;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetailFilesActivity extends BaseFragmentActivity implements Handler.Callback,
		AbsListView.OnScrollListener {

	private ListView lvFreebie;
	private ProgressBar menuRefresh;

	private List<MerchantFreebieResponseModel> listFreebies;
	private MerchantDto mMerchant;
	private String merchantId;
	private IFileController fileController;

	private FreebieAdapter mFreebieAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_freebie);
		Bundle bundle = getIntent().getExtras();
		mMerchant = (MerchantDto) bundle.get("MERCHANT_OBJECT");
		// The empty-string default lets TextUtils.isEmpty below catch both a missing extra and an
		// empty one.
		merchantId = bundle.getString("MERCHANT_ID", "");
		if (bundle.containsKey("MERCHANT_CURRENT_LOCATION_LAT")
				&& bundle.containsKey("MERCHANT_CURRENT_LOCATION_LONG")) {
		}
		initView();
		initFooterHeader();
		initController();
		// An explicit MERCHANT_ID extra wins over the object's own id. The fallback runs after the
		// controller exists and before the first request, which sends merchantId.
		if (mMerchant != null && TextUtils.isEmpty(merchantId)) {
			merchantId = mMerchant.getMerchantId();
		}
		loadDataFirst();
	}

	public void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
		tvScreenTitle.setText(getString(R.string.merchant_detail_page_file));
		menuRefresh = (ProgressBar) findViewById(R.id.menuRefresh);
	}

	public void loadDataFirst() {
		listFreebies = new ArrayList<MerchantFreebieResponseModel>();
		mFreebieAdapter = new FreebieAdapter(this, listFreebies);
		lvFreebie.setAdapter(mFreebieAdapter);
		doGetFreebies();
	}

	private int currentOffset = 0;
	private boolean isLoadingFreebies = false;
	private boolean enableLoadMore = false;

	public void doGetFreebies() {
		menuRefresh.setVisibility(View.VISIBLE);
		isLoadingFreebies = true;
		// The request arguments are the merchant id, the page size and the offset. The offset is
		// the count of files already shown, for example 20 after one full page of 20.
		Object[] data = { merchantId, Constants.ListViewLoadMore.LIMIT_LOAD, currentOffset };
		fileController.handleMessage(IFileController.MERCHANT_FREEBIE_FILE, data);
	}

	public void initController() {
		fileController = new FileController(this);
		fileController.addHandler(new Handler(this));
	}

	public void initFooterHeader() {
		lvFreebie = (ListView) findViewById(R.id.lvFreebie);
		lvFreebie.setOnScrollListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IFileController.MERCHANT_FREEBIE_FILE_SUCCESS: {
			processAfterGetMerchantFreebie(msg.obj);
		}
			break;
		case IFileController.MERCHANT_FREEBIE_FILE_FAIL: {
			processAfterGetMerchantFreebie(msg.obj);
		}
			break;
		}
		// This runs for every message whatever its what value, so the indicator is cleared after
		// any reply.
		menuRefresh.setVisibility(View.GONE);
		return false;
	}

	@SuppressWarnings("unchecked")
	public void processAfterGetMerchantFreebie(Object response) {
		if (response != null) {
			// Pages are only appended here and the list is not cleared, since nothing in this
			// screen resets currentOffset to 0.
			listFreebies.addAll((List<MerchantFreebieResponseModel>) response);
			mFreebieAdapter.notifyDataSetChanged();
			lvFreebie.invalidate();
			currentOffset = listFreebies.size();
		} else {
			if (currentOffset == 0) {
				Toast.makeText(this, getString(R.string.no_freebies_file), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.no_freebies_file_more), Toast.LENGTH_SHORT).show();
				// With the listener removed, onScroll stops firing and paging ends once a later
				// page returns nothing.
				lvFreebie.setOnScrollListener(null);
			}
		}
		isLoadingFreebies = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A drag arms paging and the idle state disarms it, so only user scrolling near the end
		// triggers a request.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			enableLoadMore = true;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			enableLoadMore = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (enableLoadMore) {
			if (mFreebieAdapter == null || mFreebieAdapter.getCount() == 0) {
				return;
			}

			// Load the next page once the end of the list becomes visible
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			// Example: items 8 to 11 visible out of 12 gives 8 + 4 = 12, which reaches the end and
			// triggers a load if none is pending.
			if (lastVisibleItem >= totalItemCount) {
				if (!isLoadingFreebies) {
					doGetFreebies();
				}
			}
		}

	}

}
