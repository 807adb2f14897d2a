/*
 * Manages the logged-in user's profile across the server and a local SQLite user table. Profile
 * reads go through the private REST client and are converted to UserDto, taking the first email
 * and phone from the server's lists and keeping the locally stored login flag, then saved through
 * the DAO. When offline, or when the server returns no user id, the stored record for the primary
 * user id in shared preferences is used instead. Avatar upload uses a RestfulApi proxy built by
 * CommonUtils for the release host and runs asynchronously with RxJava. Passwords are MD5-hashed
 * before any request.
 */
package com.telsavan.apis.impl;

import android.content.Context;
import android.text.TextUtils;

import com.telsavan.R;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.IUserApi;
import com.telsavan.application.FiApplication;
import com.telsavan.database.ISQLiteUserDao;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ChangePasswordModel;
import com.telsavan.entities.models.DeleteUserModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.factory.SQLiteFactory;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.restful.RestfulApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.converter.Converter;
import com.fenrotor.transaction.TransactionResult;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserApi extends BaseApi implements IUserApi {
    private Context context;
    private IPrivateRestful priRestful;
    private ISQLiteUserDao userDao;
    private RestfulApi restApis;

    public UserApi() {
        this.context = FiApplication.getInstance().getApplicationContext();
        priRestful = new PrivateRestful();
        userDao = (ISQLiteUserDao) SQLiteFactory.getInstance().factory(ISQLiteUserDao.class);
        // The base URL for this proxy comes from the host_release string resource.
        restApis = CommonUtils.createRestfulApi(context, RestfulApi.class,
                context.getResources().getString(R.string.host_release));
    }

    @Override
    public boolean saveUserInfo(UserDto userDto) {
        // Starting from a new TransactionResult means a DAO exception returns that object's
        // default isSuccess instead of propagating.
        TransactionResult result = new TransactionResult();
        try {
            result = userDao.saveByKey(userDto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.isSuccess;
    }

    @Override
    public UserDto getUserById(String id) {
        // Returns null both when the record is missing and when the DAO throws; exceptions are
        // only printed.
        UserDto result = null;
        try {
            TransactionResult resultCmd = userDao.getUserByUserId(id);
            if (resultCmd.isSuccess) {
                result = (UserDto) resultCmd.values;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ArrayList<UserDto> getUsers() {
        // An empty list is returned when the DAO fails or throws.
        ArrayList<UserDto> result = new ArrayList<>();
        try {
            TransactionResult cmd = userDao.getAll();
            if (cmd.isSuccess) {
                result = (ArrayList<UserDto>) cmd.values;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public UserModel getLoginUserProfileAvatar() {
        return priRestful.getLoginUserProfileAvatar();
    }

    @Override
    public UserModel updateLoginUserProfile() {
        UserModel userModel = priRestful.getLoginUserProfile();
        if (userModel != null) {
            UserDto user = (UserDto) Converter.convertToEntity(userModel, UserDto.class, false);
            // Only the first email and the first phone from the server lists are kept locally;
            // null or empty lists leave the converted values untouched.
            if (userModel.getEmails() != null && userModel.getEmails().size() > 0) {
                user.setEmail(userModel.getEmails().get(0));
            }
            if (userModel.getPhones() != null && userModel.getPhones().size() > 0) {
                user.setPhone(userModel.getPhones().get(0));
            }
            // The login flag is read from the existing local record before saving, so a refresh
            // does not reset it; if no record is stored, it becomes false.
            user.setLoginStatus(this.getLoginStatus(user.getUserId()));
            this.saveUserInfo(user);
        }
        // Returns the raw server model, which is null if the server sent none, and the result of
        // the local save is ignored.
        return userModel;
    }

    @Override
    public UserDto getLoginUserProfile(boolean isOffline) {
        UserDto userResult;
        if (!isOffline) {
            // Fetch data from server and save to database
            UserModel userModel = priRestful.getLoginUserProfile();
            // A response without a user id is treated as a failure and falls back to the cached
            // record.
            if (userModel != null && !TextUtils.isEmpty(userModel.getUserId())) {
                userResult = (UserDto) Converter.convertToEntity(userModel, UserDto.class, false);
                if (userModel.getEmails() != null && userModel.getEmails().size() > 0) {
                    userResult.setEmail(userModel.getEmails().get(0));
                }
                if (userModel.getPhones() != null && userModel.getPhones().size() > 0) {
                    userResult.setPhone(userModel.getPhones().get(0));
                }
                userResult.setLoginStatus(this.getLoginStatus(userResult.getUserId()));
                this.saveUserInfo(userResult);
            } else {
                userResult = this.getUserById(FiSharedPreference.userIdPrimary(FiApplication.getInstance().getApplicationContext()));
            }
        } else {
            userResult = this.getUserById(FiSharedPreference.userIdPrimary(FiApplication.getInstance().getApplicationContext()));
        }
        return userResult;
    }

    @Override
    public void uploadAvatar(File file, IResultAck<BaseFiModel, ?> result) {
        // The whole file is sent as one multipart part named avatar, carrying the file's own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        // The network call runs on the io scheduler and delivers on the main thread, where
        // BaseAppApi wraps the caller's IResultAck; this method returns immediately.
        restApis.uploadUserAvatar(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi(result));
    }

    @Override
    public boolean editUserInfo(String name, String userName, String status, String about, String email, String phone) {
        // Fields are set straight from the arguments, nulls included, and sent as one profile
        // update.
        UserModel user = new UserModel();
        user.setName(name);
        user.setUserName(userName);
        user.setUserStatus(status);
        user.setDescription(about);
        user.setEmail(email);
        user.setPhone(phone);
        return priRestful.editUserProfile(user);
    }

    @Override
    public boolean changePassword(String newPass, String oldPass) {
        ChangePasswordModel passwordModel = new ChangePasswordModel();
        // Both passwords are MD5-hashed before being sent.
        passwordModel.setNewPass(CommonUtils.MD5Encrypt(newPass));
        passwordModel.setOldPass(CommonUtils.MD5Encrypt(oldPass));
        return priRestful.changePassword(passwordModel);
    }

    @Override
    public boolean deleteUser(String password) {
        DeleteUserModel model = new DeleteUserModel();
        model.setPassword(CommonUtils.MD5Encrypt(password));
        return priRestful.deleteUser(model);
    }

    @Override
    public boolean deleteUserDatabase(String userId) {
        TransactionResult result = userDao.deleteUserByUserId(userId);
        return result.isSuccess;
    }

    @Override
    public void setLoginStatus(String userId, boolean isLogin) {
        // A missing local user is silently ignored; only an existing record is updated and saved
        // again.
        UserDto user = this.getUserById(userId);
        if (user != null) {
            user.setLoginStatus(isLogin);
            this.saveUserInfo(user);
        }
    }

    @Override
    public boolean getLoginStatus(String userId) {
        UserDto user = this.getUserById(userId);
        // Unknown users count as logged out.
        return user != null ? user.isLogin() : false;
    }

    @Override
    public UserDto getUser(String userId) {
        // Behaves the same as getUserById, including returning null on a miss or an error.
        return this.getUserById(userId);
    }
}
