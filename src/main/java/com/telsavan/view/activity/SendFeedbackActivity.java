/*
 * Feedback form that collects a message and opens the preview screen with it. The preview button
 * is the only click this activity handles: an empty message shows an alert, any other text is
 * passed on under the "MESSAGE_FEED_BACK" extra.
 */
package com.telsavan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.fenrotor.activities.BaseFragmentActivity;

public class SendFeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_feed);

        initView();

        initListener();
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

        ((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.send_feedback_screen));

        //Add some view, object view holder
        holder = new ViewHolder();

        // Filled in initView, which must run before initListener because the listener is attached
        // through this holder.
        holder.edMessage = (EditText) findViewById(R.id.edMessage);
        holder.btnPreview = (Button) findViewById(R.id.btnPreview);
    }

    private void initListener() {
        holder.btnPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button is matched by object identity, not by view id.
        if (holder.btnPreview == v) {
            // TextUtils.isEmpty tests length only, so a message of spaces alone still opens the
            // preview.
            if (!TextUtils.isEmpty(holder.edMessage.getText().toString())) {
                startFeedbackPreview();
            } else {
                Toast.makeText(this, getString(R.string.alert_constraint_feedback_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startFeedbackPreview() {
        Intent intentPreview = new Intent(this, SendFeedbackPreviewActivity.class);
        // The key must match the one SendFeedbackPreviewActivity reads; a mismatch gives the
        // preview an empty message.
        intentPreview.putExtra("MESSAGE_FEED_BACK", holder.edMessage.getText().toString());
        startActivity(intentPreview);
    }

    private static class ViewHolder {
        EditText edMessage;
        Button btnPreview;
    }
}
