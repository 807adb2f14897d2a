/*
 * Sends feedback text through SettingsApi. A SEND_FEED_BACK message carries the text,
 * processSendFeed unpacks it, and sendSendFeedBack queues the API call. The call posts
 * SEND_FEED_BACK_SUCCESS with true or SEND_FEED_BACK_FAIL with null. No connectivity check is made
 * before queuing.
 */
package com.telsavan.controller.impl;

import android.content.Context;

import com.telsavan.apis.ISettingsApi;
import com.telsavan.apis.impl.SettingsApi;
import com.telsavan.controller.ISendFeedbackController;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

public class SendFeedbackController extends BaseController implements ISendFeedbackController {

    private ISettingsApi settingApi;
    private Context context;

    public SendFeedbackController(Context context) {
        this.context = context;
        initController();
        initApis();
    }

    private void initApis() {
        settingApi = new SettingsApi();
    }

    /**
     * init Controller
     */
    private void initController() {

    }

    @Override
    public boolean handleMessage(int what, Object data) {
        // Codes other than SEND_FEED_BACK are ignored; false is always returned.
        switch (what) {
            case SEND_FEED_BACK:
                processSendFeed(data);
                break;
        }
        return false;
    }

    @Override
    public void sendSendFeedBack(final String message) {
        ITask mCurrentTask = new ITask() {
            @Override
            public void action() {
                // The result is only posted as a message; sendSendFeedBack itself returns nothing.
                boolean isSuccess = settingApi.sendFeedback(message);

                if (isSuccess) {
                    notifyMessage(SEND_FEED_BACK_SUCCESS, 0, 0, isSuccess);
                } else {
                    notifyMessage(SEND_FEED_BACK_FAIL, 0, 0, null);
                }
            }
        };
        QueueManager.getInstance().addTask(mCurrentTask);
    }

    /**
     * process when Send Feed is processed.
     *
     * @param data
     */
    private void processSendFeed(Object data) {
        // Expects an Object[] whose first element is the message; null data sends nothing.
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String message = (String) dataObjs[0];
            sendSendFeedBack(message);
        }
    }


}
