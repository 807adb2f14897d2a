/*
 * Preview screen that shows the feedback message next to app version, device model, OS version and
 * the current UTC time, then sends the message through the feedback controller. onCreate reads the
 * message first, then builds the controller, views, listener and data in that order, since the
 * listener and initData write into the holder made by initView. Sending shows a loading dialog; on
 * success the controller's reply through handleMessage closes it and opens a thank-you dialog.
 * Confirming that dialog passes SendFeedbackActivity.class to BaseApplication's
 * destroyActivityByListClass and finishes this screen.
 */
package com.telsavan.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.ISendFeedbackController;
import com.telsavan.controller.impl.SendFeedbackController;
import com.telsavan.entities.models.SendFeedbackModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.fenrotor.activities.BaseApplication;
import com.fenrotor.activities.BaseFragmentActivity;

public class SendFeedbackPreviewActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener {
    private ISendFeedbackController sendFeedController;
    private String message;
    private Dialog progDialog;
    private ViewHolder holder;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_feedback);

        // Reads the text that SendFeedbackActivity put under "MESSAGE_FEED_BACK", falling back to
        // an empty string if that key is absent.
        message = getIntent().getExtras().getString("MESSAGE_FEED_BACK", "");

        initController();

        initView();

        initListener();

        initData();

    }

    private void initController() {
        sendFeedController = new SendFeedbackController(this);

        sendFeedController.addHandler(new Handler(this));
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.send_feedback_preview_screen));

        //Add some view, object view holder
        holder = new ViewHolder();

        holder.tvMessage = (TextView) findViewById(R.id.tvDescription);
        holder.tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
        holder.tvModel = (TextView) findViewById(R.id.tvDeviceModel);
        holder.tvOsVersion = (TextView) findViewById(R.id.tvOsVersion);
        holder.tvTime = (TextView) findViewById(R.id.tvTime);
        holder.btnSend = (Button) findViewById(R.id.btnSend);
        holder.bgDark = (ImageView) findViewById(R.id.darkBg);

        progDialog = CommonUtils.createScreenLoadingTopBar(this);

        //Dialog feedback
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_thank_you_feedback);

        // Not cancelable, so Back or an outside tap cannot close the thank-you dialog; only its OK
        // link does.
        dialog.setCancelable(false);
    }

    private void initData() {

        // Fresh model used only for its device and app details; the message comes from the intent,
        // not from this model.
        SendFeedbackModel model = new SendFeedbackModel();

        holder.tvMessage.setText(message);
        holder.tvAppVersion.setText(model.getAppVersion());
        holder.tvModel.setText(model.getDeviceModel());
        holder.tvOsVersion.setText(model.getOsVersion());

        String strDate = "";
        long currentTime = System.currentTimeMillis();
        // strDate stays empty unless the clock reads a positive value; the time is formatted as
        // UTC, not local time.
        if (currentTime > 0) {
            strDate = DateUtils.getCurrentDateUTC(currentTime);
        }
        holder.tvTime.setText(strDate);
    }

    private void initListener() {
        holder.btnSend.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only success is handled; any other reply leaves the loading dialog shown.
        switch (msg.what) {
            case ISendFeedbackController.SEND_FEED_BACK_SUCCESS:
                progDialog.dismiss();

                showUserDialog(true);
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == holder.btnSend) {
            doSendFeed();
        }
    }

    private void doSendFeed() {
        progDialog.show();

        // The controller reads the message as the single array element.
        Object[] data = new Object[]{message};
        sendFeedController.handleMessage(ISendFeedbackController.SEND_FEED_BACK, data);
    }

    public void showUserDialog(boolean isShow) {
        if (isShow) {
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            // The listener is set each time the dialog is shown, replacing the previous one, so
            // one tap runs it once.
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserDialog(false);
                    // SendFeedbackActivity.class is handed to BaseApplication before this screen
                    // finishes itself.
                    BaseApplication.getInstance().destroyActivityByListClass(null, false, SendFeedbackActivity.class);
                    SendFeedbackPreviewActivity.this.finish();
                }
            });
            dialog.show();
            // The dark background is shown and hidden together with the dialog so the screen
            // behind looks dimmed.
            holder.bgDark.setVisibility(View.VISIBLE);
        } else {
            dialog.dismiss();
            holder.bgDark.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        TextView tvMessage;
        TextView tvAppVersion;
        TextView tvModel;
        TextView tvOsVersion;
        TextView tvTime;
        Button btnSend;
        ImageView bgDark;
    }
}
