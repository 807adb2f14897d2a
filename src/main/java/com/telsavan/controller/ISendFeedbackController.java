package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface ISendFeedbackController extends IBaseController {
    public static final int SEND_FEED_BACK = 1;
    public static final int SEND_FEED_BACK_SUCCESS = 2;
    public static final int SEND_FEED_BACK_FAIL = 3;

    /**
     * Takes only the message. Codes 1 to 3 are start, success and failure.
     */
    public void sendSendFeedBack(String message);
}
