/*
 * Declares PIN verification, PIN resend and a variable update, with codes 1 to 10.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface IPinVerificationController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int VERIFICATION = 2;
    public static final int VERIFICATION_SUCCESS = 3;
    public static final int VERIFICATION_FAIL = 4;
    public static final int VALIDATE = 5;
    public static final int VALIDATE_SUCCESS = 6;
    /**
     * VALIDATE_FAILT takes 10 while 7 to 9 belong to the resend codes, so the values do not follow
     * declaration order.
     */
    public static final int VALIDATE_FAILT = 10;
    public static final int RESEND_PIN = 7;
    public static final int RESEND_SUCCESS = 8;
    public static final int RESEND_FAIL = 9;

    /**
     * Verification takes the user id and PIN, while resendPin takes no arguments.
     */
    public void verify(String userId, String pin);

    public void resendPin();

    public void updateVariable();
}
