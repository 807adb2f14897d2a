package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

import java.io.File;

public interface IRegisterController extends IBaseController {
    public static final int NO_INTERNET = 1;
    public static final int REGISTRATION = 2;
    public static final int REGISTRATION_SUCCESS = 3;
    public static final int REGISTRATION_FAIL = 4;

    /**
     * Takes both password entries. checkConstrainRegisterValue takes the same first three values.
     */
    public void registration(String username, String pass, String repass, String firstName, String phoneNumber, File userAvatar);

    public void startPinVerification();

    public boolean checkConstrainRegisterValue(String username, String pass, String prepass);
    /**
     * The social check looks only at username and first name, with no password.
     */
    public boolean checkConstrainRegisterSocialValue(String username, String firstname);
}
