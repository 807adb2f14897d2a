/*
 * Shows one merchant deal and lets the user redeem it only while connected to that merchant's
 * Wi-Fi hotspot. onCreate reads the deal, the merchant and their ids from the intent extras, and
 * anything missing is requested from the deal controller. The controller's replies come back as
 * Message objects to handleMessage, through the Handler bound in initApis. Pressing "use deal"
 * compares the merchant hotspot with the current connection: on a mismatch it opens the connect
 * dialog, otherwise it sends the use-deal request. A receiver registered for "WIFI_SCAN" updates
 * the connect, connecting and connected panels, and onDestroy unregisters it.
 */
package com.telsavan.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.controller.IDealController;
import com.telsavan.controller.impl.DealController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.squareup.picasso.Picasso;
import com.fenrotor.activities.BaseFragmentActivity;

public class DealDetailActivity extends BaseFragmentActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Filled once in initView, and every other method reads views through it, so initView must run
     * before any of them.
     */
    private ViewHolder viewHolder;
    private IDealController dealController;
    /**
     * Stays null until MERCHANT_DETAIL_SUCCESS arrives when it is not passed in; the use-deal,
     * connect and scan paths do nothing while it is null.
     */
    private MerchantDto mMerchant;
    private IBroadcastMessageApi broadcastApi;
    /**
     * Either taken from the extras or set later by processAfterGetDeal; it is marked as used after
     * a successful redeem.
     */
    private MerchantDealResponseModel dealModel;
    private Toolbar toolbar;

    /**
     * Only the "WIFI_SCAN" action is acted on, compared case-insensitively. Any Throwable raised
     * while handling it is caught and printed, so it does not propagate out of onReceive.
     */
    private BroadcastReceiver mapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equalsIgnoreCase("WIFI_SCAN")) {
                    processAfterWifiScan(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);

        // The extras bundle is read without a null check, so the activity must be started with
        // extras.
        dealModel = (MerchantDealResponseModel) getIntent().getExtras().get("MERCHANT_DEAL_OBJECT");
        mMerchant = (MerchantDto)getIntent().getExtras().get("MERCHANT_OBJECT");
        String merchantId = getIntent().getExtras().getString("MERCHANT_ID");
        // initView has to come before initApis and doGetMerchant, because doGetMerchant disables
        // the button through viewHolder.
        initView();
        initApis();
        // The merchant is fetched only when it was not passed in and an id exists; the button
        // stays disabled until MERCHANT_DETAIL_SUCCESS calls checkEnableDeal.
        if(mMerchant == null){
            if(!TextUtils.isEmpty(merchantId))
                doGetMerchant(merchantId);
        }

        // A passed-in deal is shown at once. Otherwise it is requested by merchant id and
        // MERCHANT_DEAL_ID (default ""), and initData runs later from processAfterGetDeal.
        if (dealModel != null) {
            initData();
        } else {
            getDealDetail(merchantId, getIntent().getExtras().getString("MERCHANT_DEAL_ID", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // The connecting panel is shown first; processAfterWifiScan later switches it to
                // connected or back to connect.
                swapStatusLayoutConnect(true, false);
                actionConnectWifi();
                break;

            case R.id.btnUseDeal:

                if(mMerchant != null){
                    // The deal can only be used while connected to the merchant's hotspot
                    if (!CommonUtils.compareBSSID(mMerchant.getHotSpot(), WifiConnection.getCurrentConnectedWifiBSSId(this),
                            WifiConnection.getCurrentConnectedWifiSSID(this))) {
                        // Opens the dialog with the Wi-Fi panel, reset to its connect button.
                        enalbleLayoutDialog(true, true);
                    } else {
                        // The payload is built as merchant id then deal uuid, the same two-slot
                        // shape getDealDetail uses.
                        Object[] data = new Object[2];
                        data[0] = mMerchant.getMerchantId();
                        data[1] = dealModel.getUuid();
                        dealController.handleMessage(IDealController.MERCHANT_USE_DEAL, data);
                        // The spinner is hidden again by either MERCHANT_USE_DEAL_SUCCESS or
                        // MERCHANT_USE_DEAL_FAIL.
                        viewHolder.pbLoading.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btnReturnDeal:
                enalbleLayoutDialog(false, false);
                break;


        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        switch (msg.what) {
            case IDealController.MERCHANT_DEAL_DETAIL_SUCCESS:
                processAfterGetDeal(msg.obj);
                break;
            case IDealController.MERCHANT_USE_DEAL_SUCCESS:
                // Opens the dialog on the success panel and flags the deal as used, so a later
                // checkEnableDeal keeps the button disabled.
                enalbleLayoutDialog(true, false);
                viewHolder.btnUseDeal.setEnabled(false);
                dealModel.setUseDeal(true);
                viewHolder.pbLoading.setVisibility(View.GONE);
                break;
            case IDealController.MERCHANT_USE_DEAL_FAIL:
                viewHolder.pbLoading.setVisibility(View.GONE);
                break;
            case IDealController.MERCHANT_DETAIL_SUCCESS:
                // The instanceof check ignores a null or other-typed payload and leaves mMerchant
                // unchanged.
                if(msg.obj instanceof  MerchantDto){
                    mMerchant = (MerchantDto)msg.obj;
                    checkEnableDeal();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastApi.unregisterBroadcast(mapReceiver);
        // Hands this activity to the controller once the receiver is unregistered.
        dealController.processReturnToListDeal(this);
    }


    /**
     * The button stays disabled until the merchant reply re-evaluates it.
     */
    private void doGetMerchant(String merchantId){
        dealController.getMerchantDetail(merchantId);
        viewHolder.btnUseDeal.setEnabled(false);
    }

    private void initApis() {
        // The Handler is created on the thread running onCreate, so controller replies are
        // delivered on that looper. The receiver registered here is unregistered in onDestroy.
        dealController = new DealController(this);
        dealController.addHandler(new Handler(this));
        broadcastApi = new BroadcastMessageApi();
        broadcastApi.registerBroadcast(mapReceiver, "WIFI_SCAN");
    }


    private void initView() {
        viewHolder = new ViewHolder();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewHolder.ivTop = (ImageView) findViewById(R.id.ivThumb);
        viewHolder.tvDealName = (TextView) findViewById(R.id.tvName);
        viewHolder.tvDealDetail = (TextView) findViewById(R.id.tvDetail);
        viewHolder.tvTime = (TextView) findViewById(R.id.tvTime);
        viewHolder.tvExpireTime = (TextView) findViewById(R.id.tvExpireTime);
        viewHolder.tvValid = (TextView) findViewById(R.id.tvValid);
        // Hidden until initData fills in a deal.
        viewHolder.tvValid.setVisibility(View.GONE);
        viewHolder.rlConnect = (RelativeLayout) findViewById(R.id.rlbtn_connect);
        viewHolder.rlConnecting = (RelativeLayout) findViewById(R.id.rlbtn_connecting);
        viewHolder.rlConnected = (RelativeLayout) findViewById(R.id.rlbtn_connected);
        viewHolder.rlConnectWifi = (LinearLayout) findViewById(R.id.ll_connect_status);
        viewHolder.rlSucces = (LinearLayout) findViewById(R.id.llSuccess);
        viewHolder.rlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        viewHolder.btnUseDeal = (Button) findViewById(R.id.btnUseDeal);

        Button btnConnect = (Button) findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(this);
        viewHolder.btnUseDeal.setOnClickListener(this);
        findViewById(R.id.btnReturnDeal).setOnClickListener(this);
        viewHolder.pbLoading = (ProgressBar) findViewById(R.id.loadingUseDeal);
    }

    /**
     * Requires a non-null dealModel. The image URL goes through changImageSize with "-large.jpeg".
     * The remaining time is the gap between now and the UTC end date, formatted and followed by
     * the "left" string.
     */
    public void initData() {
        if (!TextUtils.isEmpty(dealModel.getImages()))
            Picasso.with(this).load(CommonUtils.changImageSize(dealModel.getImages(), "-large.jpeg")).into(viewHolder.ivTop);

        ((TextView) findViewById(R.id.tvScreenTitle)).setText(dealModel.getSubject());

        viewHolder.tvDealName.setText(dealModel.getSubject());
        viewHolder.tvDealDetail.setText(dealModel.getDesc());
        viewHolder.tvTime.setText(DateUtils.getTimeDisplayByMiliSecond(DateUtils.getTimeDifferentBetweenCurrentTimeAndDateUTC(dealModel.getEndDate(), true)) + " " + getString(R.string.left));
        viewHolder.tvExpireTime.setText(DateUtils.convertDateGMTFromDateUTC(dealModel.getEndDate()).toUpperCase());
        viewHolder.tvValid.setVisibility(View.VISIBLE);

        checkEnableDeal();
    }

    /**
     * Truth table: enabled and unused gives an enabled button; enabled and used, or not enabled,
     * gives a disabled one. A null deal leaves the button as it is.
     */
    private void checkEnableDeal() {

        if (dealModel != null) {
            if (dealModel.isEnable()) {
                if (dealModel.isUseDeal())
                    viewHolder.btnUseDeal.setEnabled(false);
                else
                    viewHolder.btnUseDeal.setEnabled(true);
            } else {
                viewHolder.btnUseDeal.setEnabled(false);
            }
        }


    }

    /**
     * isConnecting wins over isConnected and does not touch rlConnected. For example, (false,
     * true) shows only the connected panel, and (false, false) shows only the connect button.
     */
    private void swapStatusLayoutConnect(boolean isConnecting, boolean isConnected) {
        if (isConnecting) {
            viewHolder.rlConnect.setVisibility(View.GONE);
            viewHolder.rlConnecting.setVisibility(View.VISIBLE);
        } else {
            if (isConnected) {
                viewHolder.rlConnecting.setVisibility(View.GONE);
                viewHolder.rlConnected.setVisibility(View.VISIBLE);
                viewHolder.rlConnect.setVisibility(View.GONE);
            } else {
                viewHolder.rlConnecting.setVisibility(View.GONE);
                viewHolder.rlConnected.setVisibility(View.GONE);
                viewHolder.rlConnect.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Does nothing while mMerchant is null, which leaves the connecting panel on screen.
     */
    private void actionConnectWifi() {
        if (mMerchant != null) {
            try {
                dealController.actionConnectWifi(this, mMerchant);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The connected BSSID comes from the "WIFI_CONNECT" extra, or stays null when that extra is
     * absent. On a match the connected panel shows and the dialog closes after 1000 ms; otherwise
     * the panel returns to the connect button.
     */
    private void processAfterWifiScan(Intent intent) {
       if(mMerchant != null){
           String currentConnectWifi = null;

           if (intent.getExtras().containsKey("WIFI_CONNECT")) {
               currentConnectWifi = intent.getExtras().getString("WIFI_CONNECT", "");
           }
           if (CommonUtils.compareBSSID(mMerchant.getHotSpot(), currentConnectWifi, WifiConnection.getCurrentConnectedWifiSSID(this))){
               swapStatusLayoutConnect(false, true);
               // Close the dialog shortly after showing the connected state
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               enalbleLayoutDialog(false, false);
                           }
                       });

                   }
               }, 1000);
           }
           else {
               swapStatusLayoutConnect(false, false);
           }
       }
    }

    /**
     * handleMessage passes the MERCHANT_DEAL_DETAIL_SUCCESS payload to processAfterGetDeal.
     */
    private void getDealDetail(String merchantId, String dealId) {
        Object[] data = new Object[2];
        data[0] = merchantId;
        data[1] = dealId;
        dealController.handleMessage(IDealController.MERCHANT_DEAL_DETAIL, data);

    }

    /**
     * With enableDialog false, the dialog and both panels are hidden. With it true, isWifiConnect
     * chooses between the Wi-Fi panel (reset to connect) and the success panel.
     */
    public void enalbleLayoutDialog(boolean enableDialog, boolean isWifiConnect) {

        if (enableDialog) {
            viewHolder.rlDialog.setVisibility(View.VISIBLE);
            if (isWifiConnect){
                viewHolder.rlConnectWifi.setVisibility(View.VISIBLE);
                swapStatusLayoutConnect(false, false);
                viewHolder.rlSucces.setVisibility(View.GONE);
            }
            else {
                viewHolder.rlConnectWifi.setVisibility(View.GONE);
                viewHolder.rlSucces.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.rlDialog.setVisibility(View.GONE);
            viewHolder.rlConnectWifi.setVisibility(View.GONE);
            viewHolder.rlSucces.setVisibility(View.GONE);
        }
    }

    /**
     * A null result is ignored and keeps the current deal; anything else is cast to
     * MerchantDealResponseModel.
     */
    public void processAfterGetDeal(Object data) {
        if (data != null) {
            dealModel = (MerchantDealResponseModel) data;
            initData();
        }
    }

    private static class ViewHolder {
        private ImageView ivTop;
        private TextView tvDealName;
        private TextView tvDealDetail;
        private TextView tvTime;
        private TextView tvValid;
        private TextView tvExpireTime;
        private RelativeLayout rlConnect;
        private RelativeLayout rlConnecting;
        private RelativeLayout rlConnected;
        private LinearLayout rlConnectWifi;
        private LinearLayout rlSucces;
        private RelativeLayout rlDialog;
        private Button btnUseDeal;
        private ProgressBar pbLoading;
    }
}
