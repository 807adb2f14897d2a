package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

import java.io.File;

public interface IRegisterController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int REGISTRATION = 2;
    public static final int REGISTRATION_SUCCESS = 3;
    public static final int REGISTRATION_FAIL = 4;

    /**
     * Takes the password once. checkConstrainRegisterValue takes email, password and phone.
     */
    public void registration(String email, String phone, String password, String userName, String actualName, File avatar);

    public void startPinVerification();

    public boolean checkConstrainRegisterValue(String email, String password, String phone);
    /**
     * The social check looks only at user name and actual name, with no password.
     */
    public boolean checkConstrainRegisterSocialValue(String userName, String actualName);
}
