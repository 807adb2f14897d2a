/*
 * Declares one call that accepts an agreement by its version string, with codes 1 to 7 whose
 * numbers also appear in other controller interfaces.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface IAgreementController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int AGREEMENT = 2;
    public static final int AGREEMENT_SUCCESS = 3;
    public static final int AGREEMENT_FAIL = 4;
    public static final int VALIDATE = 5;
    public static final int VALIDATE_SUCCESS = 6;
    public static final int VALIDATE_FAILT = 7;

    public void acceptAgreement(String agreementVersion);
}
