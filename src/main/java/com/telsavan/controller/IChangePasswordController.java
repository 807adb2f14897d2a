/*
 * Declares a password change call and a boolean check over the new, old and confirmation values,
 * with codes 1 to 4.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface IChangePasswordController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int CHANGE_PASS = 2;
    public static final int CHANGE_PASS_SUCCESS = 3;
    public static final int CHANGE_PASS_FAIL = 4;

    /**
     * The new password comes before the old one.
     */
    public void changePass(String newPass, String oldPass);

    public boolean checkConstraint(String newPass, String oldPass, String confirmPass);
}
