/*
 * Screen where the user picks services grouped by category and sends a request tagged with the
 * device's GPS position. The controller is built first because the list adapter receives it; the
 * view holder must exist before the adapter is attached to its list. Loading starts in
 * onCreateOptionsMenu, because the menu spinner it shows is created only there. Results come back
 * through handleMessage: categories fill the adapter, and a successful request disables the send
 * button and shows a "done" panel. GPS tracking starts in onCreate when available and is stopped
 * in onDestroy.
 */
package com.telsavan.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IRequestServiceController;
import com.telsavan.controller.impl.RequestServiceController;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.adapter.RequestServiceAdapter;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.List;

public class RequestServiceActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener {
    private IRequestServiceController requestServiceController;
    private RequestServiceAdapter serviceAdapter;
    private MenuItem menuLoading;
    private Dialog progDialog;
    private ViewHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_build_your_own_network);

        // Must run before initAdapter, which passes requestServiceController into the adapter.
        initController();

        initView();

        initAdapter();

        loadGpsTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_loading, menu);
        menuLoading = menu.findItem(R.id.menuRefresh);
        menuLoading.setVisible(false);

        CommonUtils.createMenuLoadingTopBar(this, menuLoading);

        // Loading is triggered here rather than in onCreate because loadDataFirst and the category
        // reply both use menuLoading, which is null until the menu exists.
        loadDataFirst();

        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IRequestServiceController.GET_LIST_CATEGORY_SUCCESS:
                // Hides the menu spinner shown by loadDataFirst before the list is filled.
                menuLoading.setVisible(false);
                processAfterGetServiceWithCategory(msg.obj);
                break;
            case IRequestServiceController.REQUEST_SERVICE_SUCCESS:
                progDialog.dismiss();
                // After a successful request the button is disabled so the same selection cannot
                // be sent twice, and the done panel replaces the back arrow.
                setEnableWantFi(false);
                setRequestDoneVisible(true);
                break;

            case IRequestServiceController.REQUEST_SERVICE_FAIL:
                // A failed request only closes the dialog; the button keeps its state so the user
                // can try again.
                progDialog.dismiss();
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWantFi:
                doPostListService();
                break;
            case R.id.tvDone:
                onBackPressed();
                break;
        }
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

        //Add some view, object view holder
        holder = new ViewHolder();
        holder.lvCategories = (ListView) findViewById(R.id.lvCateogry);
        holder.btnWantFi = (Button) findViewById(R.id.btnWantFi);
        holder.btnWantFi.setOnClickListener(this);
        // The send button starts disabled; this activity only enables it through the public
        // setEnableWantFi.
        setEnableWantFi(false);

        holder.llRequestDone = (LinearLayout) findViewById(R.id.llRequestDone);
        holder.tvDone = (TextView) findViewById(R.id.tvDone);
        holder.tvDone.setOnClickListener(this);
        progDialog = CommonUtils.createScreenLoadingTopBar(this);
    }

    private void setRequestDoneVisible(boolean isVisible) {
        if (holder.llRequestDone != null) {
            if (isVisible) {
                holder.llRequestDone.setVisibility(View.VISIBLE);
                // The back arrow is hidden so the user leaves through the panel's "done" link,
                // which also calls onBackPressed.
                findViewById(R.id.imgBack).setVisibility(View.GONE);
            } else {
                holder.llRequestDone.setVisibility(View.GONE);
            }
        }
    }

    private void loadGpsTracker() {
        // Location updates start only if GPS is available; otherwise doPostListService sends empty
        // coordinates.
        if (GPSTracker.getInstance().isGPSAvailable()) {
            GPSTracker.getInstance().startLocationService();
        }
    }

    public void setEnableWantFi(boolean isEnable) {
        if (holder.btnWantFi != null) {
            holder.btnWantFi.setEnabled(isEnable);
        }
    }

    private void loadDataFirst() {
        menuLoading.setVisible(true);
        requestServiceController.getListCategory();
    }

    private void initController() {
        requestServiceController = new RequestServiceController();

        requestServiceController.addHandler(new Handler(this));
    }

    private void initAdapter() {
        serviceAdapter = new RequestServiceAdapter(this, requestServiceController);

        holder.lvCategories.setAdapter(serviceAdapter);
    }

    public void processAfterGetServiceWithCategory(Object data) {
        if (data != null) {
            // Unchecked raw List cast; the controller must post a List as the category payload.
            serviceAdapter.setListDataCategory((List) data);
        }
    }

    private void doPostListService() {
        progDialog.show();
        // Empty strings are the values sent when GPS is unavailable; otherwise a reading such as
        // 105.8 becomes the text "105.8" through String.valueOf.
        String strLong = "";
        String strLat = "";
        if (GPSTracker.getInstance().isGPSAvailable()) {
            strLong = String.valueOf(GPSTracker.getInstance().getLongitude());
            strLat = String.valueOf(GPSTracker.getInstance().getLatitude());
        }

        requestServiceController.setRequestService(strLong, strLat, serviceAdapter.getListSelectedService());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even if loadGpsTracker never started the service.
        GPSTracker.getInstance().stopUsingGPS();
    }

    /**
     * Caches the views found in initView so later handlers need no further findViewById calls.
     */
    private static class ViewHolder {
        private ListView lvCategories;
        private Button btnWantFi;
        private LinearLayout llRequestDone;
        private TextView tvDone;
    }
}
