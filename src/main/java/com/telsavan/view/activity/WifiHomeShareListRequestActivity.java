/*
 * Lists wifi share requests from WifiHomeShareController and shows a load-more footer while a
 * fetch is pending. onCreate prepares the list view and footer, then the controller, then the
 * adapter over a shared list, and finally starts the first fetch. Controller replies arrive as
 * Handler messages. Every approve reply, success or failure, triggers a fresh fetch, and every
 * list reply replaces the list's contents.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.controller.IWifiHomeShareController;
import com.telsavan.controller.impl.WifiHomeShareController;
import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.view.adapter.WifiListRequestAdapter;
import com.fenrotor.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class WifiHomeShareListRequestActivity extends BaseActivity implements Handler.Callback {
    private ListView lvListRequest;
    private WifiHomeShareController wifiHomeShareController;
    private List<WifiGetAllRequestToWifiResponseModel> listRequest;
    private WifiListRequestAdapter mWifiRequestAdapter;
    /**
     * Added before each fetch and removed after each list reply.
     */
    private ViewGroup footerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_home_share_list_request);
        initFooterHeader();
        initController();
        loadDataFirst();
    }

    /**
     * Load data
     */
    public void loadDataFirst() {
        listRequest = new ArrayList<>();
        // The adapter shares listRequest, so processAfterListRequest updates the rows by changing
        // that list in place.
        mWifiRequestAdapter = new WifiListRequestAdapter(this, listRequest, wifiHomeShareController);
        doGetListRequest();
    }

    /**
     * Load data
     */
    public void doGetListRequest() {
        // The footer is added before setAdapter, which keeps the call order that older platform
        // versions require.
        lvListRequest.addFooterView(footerView);
        lvListRequest.setAdapter(mWifiRequestAdapter);
        // Request the list of wifi share requests
        wifiHomeShareController.handleMessage(IWifiHomeShareController.ALL_WIFI_REQUEST, null);
    }

    /**
     * Init controller
     */
    public void initController() {
        wifiHomeShareController = new WifiHomeShareController();
        // Created in onCreate, so replies are delivered on the main thread.
        wifiHomeShareController.addHandler(new Handler(this));
    }

    /**
     * Init footer
     */
    public void initFooterHeader() {
        lvListRequest = (ListView) findViewById(R.id.lvRequest);
        footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.footer_loadmore, lvListRequest, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both approve outcomes fall through to the same refetch.
            case IWifiHomeShareController.APPROVE_SHARE_SUCCESS:
            case IWifiHomeShareController.APPROVE_SHARE_FAIL:
                doGetListRequest();
                break;
            case IWifiHomeShareController.ALL_WIFI_REQUEST_SUCCESS:
                processAfterListRequest(msg.obj);
                break;
            // A failure reply takes the same path: a null payload shows the toast, and a non-null
            // one is shown like a success.
            case IWifiHomeShareController.ALL_WIFI_REQUEST_FAIL:
                processAfterListRequest(msg.obj);
                break;
        }
        // Returning false leaves the Handler's own empty handleMessage to run after this.
        return false;
    }

    public void processAfterListRequest(Object data) {
        // Non-null data must be a List of request models, and it replaces the current rows. A null
        // payload keeps the old rows and shows a toast. The footer is removed in both cases.
        if (data != null) {
            listRequest.clear();
            listRequest.addAll((List) data);
            mWifiRequestAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, getString(R.string.no_wifi_reqest), Toast.LENGTH_SHORT).show();
        }
        lvListRequest.removeFooterView(footerView);
    }

}
