/*
 * Loads the current user's profile and saves edited fields with an avatar file, using codes 1 to
 * 6.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

import java.io.File;

public interface IEditProfileController extends IBaseController {
    public static final int GET_USER_INFO = 1;
    public static final int GET_USER_INFO_SUCCESS = 2;
    public static final int GET_USER_INFO_FAIL = 3;

    /**
     * The update codes continue from 4, after the three user info codes.
     */
    public static final int UPDATE_USER = 4;
    public static final int UPDATE_USER_SUCCESS = 5;
    public static final int UPDATE_USER_FAILT = 6;

    public void getUserInfo();

    /**
     * Every profile field is a string, and the avatar comes as a File.
     */
    public void editUserInfo(String name, String userName, String status, String about, String email, String phone, File avatar);
}
