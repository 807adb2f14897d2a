/*
 * Wraps `Context` broadcast calls: it registers and unregisters receivers for a set of actions and
 * sends broadcasts with an optional serializable extra. It also parses JSON text containing an
 * error code and broadcasts it as `message_check_error_code`. It can also open `WebViewActivity`
 * on top of the current activity with the given data to load.
 */
package com.telsavan.apis.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.application.FiApplication;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.view.activity.WebViewActivity;
import com.fenrotor.converter.Converter;

import java.io.Serializable;

public class BroadcastMessageApi implements IBroadcastMessageApi {

    private Context context;

    /**
     * With no argument, the application context is used, so registrations are not tied to an
     * activity's lifetime.
     */
    public BroadcastMessageApi() {
        this(FiApplication.getInstance().getApplicationContext());
    }

    public BroadcastMessageApi(Context context) {
        this.context = context;
    }

    /**
     * Register the receiver for the given actions
     */
    @Override
    public void registerBroadcast(BroadcastReceiver broadcast, final String... filterNames) {
        // A null receiver or an empty action list registers nothing.
        if (broadcast != null && filterNames.length > 0) {
            IntentFilter intentFilter = new IntentFilter();
            for (String filterName : filterNames) {
                intentFilter.addAction(filterName);
            }
            context.registerReceiver(broadcast, intentFilter);
        }
    }

    /**
     * Unregister the receiver
     */
    @Override
    public void unregisterBroadcast(BroadcastReceiver broadcast) {
        if (broadcast != null) {
            // Android throws `IllegalArgumentException` when a receiver that is not registered is
            // unregistered, so each call must match an earlier `registerBroadcast`.
            context.unregisterReceiver(broadcast);
        }
    }

    /**
     * Send message to other applications (default : broadcast_put_data_key)
     */
    @Override
    public void sendBroadcastMessage(Object data, final String... messageStrings) {
        sendBroadcastMessage(data, "broadcast_put_data_key", messageStrings);
    }

    /**
     * Send message to other applications
     */
    @Override
    public void sendBroadcastMessage(Object data, String keyData, final String... messageStrings) {
        if (messageStrings.length > 0) {
            Intent it = new Intent();
            if (data != null) {
                // The data must implement `Serializable`; otherwise this cast throws
                // `ClassCastException`.
                it.putExtra(keyData, (Serializable) data);
            }
            for (String messageString : messageStrings) {
                it.setAction(messageString);
            }

            context.sendBroadcast(it);
        }
    }

    @Override
    public void sendMessageErrorCode(Object data) {
        try {
            // Parsing is tried only when the text contains "code", e.g. `{"code":3}` is parsed,
            // while plain text is skipped.
            if (data != null && !TextUtils.isEmpty(data.toString()) && data.toString().contains("code")) {
                BaseFiModel dataModel = (BaseFiModel) Converter.convertToEntity(data.toString(), BaseFiModel.class);
                // Only codes of zero or more are broadcast; any parse failure ends in the empty
                // catch with no broadcast.
                if (dataModel != null && dataModel.getCode() >= 0) {
                    sendBroadcastMessage(dataModel, new String[]{"message_check_error_code"});
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void sendMessageAuthenticationPage(Object data) {
        try {
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                startAuthenticationPage(data);
            }
        } catch (Exception e) {

        }
    }

    private void startAuthenticationPage(Object status) {
        // Depends on `getCurrentActivity()` being non-null; otherwise the exception is absorbed by
        // the caller's empty catch.
        Intent it = new Intent(FiApplication.getInstance().getCurrentActivity(), WebViewActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data's text is passed as the page content, and `WEBVIEW_LOAD_URL_FROM_DATA` tells
        // the activity to load from that data.
        it.putExtra("WEBVIEW", status.toString());
        it.putExtra("WEBVIEW_TITLE", context.getString(R.string.authentication_page_title));
        it.putExtra("WEBVIEW_LOAD_URL_FROM_DATA", true);
        FiApplication.getInstance().getCurrentActivity().startActivity(it);
    }
}
