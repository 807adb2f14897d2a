/*
 * Sends the account requests (register, PIN confirmation, login, PIN resend, agreement acceptance,
 * forgot password) through the RxJava `RestfulApi` built below. Each call runs its network work on
 * the io scheduler and hands the result, on the main thread, to a `BaseAppApi`, which calls the
 * caller's `IResultAck`. A successful login stores the token through `tokenApi`, the user record
 * through `userApi`, and the email and user id in shared preferences. Registration, once it
 * succeeds, does a blocking login through `pubRestful` and then registers for GCM. The async and
 * blocking logins repeat the same storage steps, so a change to one must be made to both.
 */
package com.telsavan.apis.impl;

import android.content.Context;
import android.text.TextUtils;

import com.telsavan.R;
import com.telsavan.apis.IAuthenticateApi;
import com.telsavan.apis.IGCMApi;
import com.telsavan.apis.IResultAck;
import com.telsavan.apis.ITokenApi;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.IVariableApi;
import com.telsavan.application.FiApplication;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.AcceptAgreementModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.entities.models.LoginModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.IPublicRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.restful.PublicRestful;
import com.telsavan.restful.RestfulApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.converter.Converter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implement interface {@see IAuthenticateApi}
 */
public class AuthenticateApi extends BaseApi implements IAuthenticateApi {

    /**
     * Field initializers run in source order, so this line must stay above `restApis`, whose
     * initializer reads `context`; if it were moved below, `context` would still be null there and
     * construction would throw.
     */
    private Context context = FiApplication.getInstance().getApplicationContext();

    private IPublicRestful pubRestful = new PublicRestful();
    private IPrivateRestful priRestful = new PrivateRestful();
    private IUserApi userApi = new UserApi();
    private ITokenApi tokenApi = new TokenApi();
    private IVariableApi variableApi = new VariableApi();
    private IGCMApi gcmApi = new GCMApi();

    /**
     * The base host of every `restApis` call comes from the `host_release` string resource.
     */
    private RestfulApi restApis = CommonUtils.createRestfulApi(context, RestfulApi.class, context.getResources().getString(R.string.host_release));

    @Override
    public void register(String email, String phone, String password, String userName, String actualName, IResultAck<UserModel, ?> result) {
        // The caller passes the number without the leading 1, e.g. "5551234567" is sent as
        // "15551234567".
        String usPhone = "1" + phone;

        RegisterModel regModel = new RegisterModel();
        regModel.setEmail(email);
        regModel.setPhone(usPhone);
        regModel.setUserName(userName);
        regModel.setActualName(actualName);
        // Only the request carries the hash; the raw password is kept for the login below, which
        // hashes it itself, so passing the hashed value there would hash it twice.
        regModel.setPassword(CommonUtils.MD5Encrypt(password));

        // Because of `subscribeOn(Schedulers.io())`, this map runs on an io thread, which is why
        // the blocking login inside it does not stall the UI.
        restApis.registration(regModel)
                .map(userModel -> {
                    // If register successfully, login and registerGCM mechanism automatically
                    if (userModel != null) {
                        String deviceId = CommonUtils.getHardwareDeviceID(context);
                        // The blocking login overload is used, with remember-login off, so the
                        // token and user info are stored before the registration result reaches
                        // the callback.
                        TokenModel userDetailModel = login(email, password, deviceId, false);
                        if (userDetailModel != null) {
                            // GCM registration happens only after a non-null login result and uses
                            // the GCM id already stored in preferences.
                            gcmApi.registerGCM(FiSharedPreference.myGCMId(context));
                        }
                    }
                    // The caller gets the registration result even when the automatic login
                    // returned null.
                    return userModel;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi<>(result));
    }

    @Override
    public void confirm(String userId, String pin, IResultAck<ConfirmationStatusModel, ?> result) {
        ConfirmationModel confirmationModel = new ConfirmationModel();
        confirmationModel.setUserId(userId);
        confirmationModel.setPin(pin);
        restApis.confirm(confirmationModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi<>(result));
    }

    @Override
    public void login(String email, String password, String deviceId, boolean isRememberLogin, IResultAck<TokenModel, ?> result) {
        // The email is stored before the request is sent, so it is updated even when the login
        // fails.
        FiSharedPreference.updateSharedPreferrence(FiApplication.getInstance().getApplicationContext(), "FI_PRIMARY_EMAIL", email);
        LoginModel loginModel = new LoginModel();
        loginModel.setEmail(email);
        loginModel.setPassword(CommonUtils.MD5Encrypt(password));
        loginModel.setDeviceId(deviceId);
        loginModel.setDeviceOs("Android");

        restApis.login(loginModel)
                .map(tokenModel -> {
                    // A response with an empty user id is passed to the caller unchanged, and
                    // nothing is stored.
                    if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getUserId())) {
                        TokenDto tokenDto = (TokenDto) Converter.convertToEntity(tokenModel, TokenDto.class, false);
                        // User info and the id preference are written only if the token was
                        // stored, so a failed save leaves the previous user record in place.
                        boolean isTokenSaved = tokenApi.saveToken(tokenDto);
                        if (isTokenSaved) {
                            // If the token is saved, keep user information
                            UserDto userDto = new UserDto();
                            userDto.setUserId(tokenDto.getUserId());
                            userDto.setEmail(email);
                            userDto.setLoginStatus(isRememberLogin);
                            userApi.saveUserInfo(userDto);
                            FiSharedPreference.updateSharedPreferrence(FiApplication.getInstance().getApplicationContext(), "FI_PRIMARY_ID", tokenDto.getUserId());
                        }
                        // This runs whenever the user id is present, even if saving the token
                        // failed.
                        variableApi.saveUserEnable();
                    }
                    return tokenModel;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi<>(result));
    }

    /**
     * Sends no body, so the request carries only what `restApis` adds itself.
     */
    @Override
    public void resendPin(IResultAck<BaseFiModel, ?> result) {
        restApis.resendPin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi<>(result));
    }

    @Override
    public void acceptAgreement(String value, IResultAck<BaseFiModel, ?> result) {
        AcceptAgreementModel acceptAgreementModel = new AcceptAgreementModel();
        acceptAgreementModel.setValue(value);

        restApis.acceptAgreement(acceptAgreementModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi<>(result));
    }

    @Override
    public void forgotPassword(String email, IResultAck<BaseFiModel, ?> result) {
        // The email is passed straight to `restApis` without building a model.
        restApis.forgotPassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAppApi<>(result));
    }

    /**
     * Blocking variant of the login above: it waits on `pubRestful.login` on the calling thread,
     * so callers such as `register` must already be off the main thread. It returns the raw
     * response whether or not storing succeeded.
     */
    @Override
    public TokenModel login(String email, String password, String deviceId, boolean isRememberLogin) {
        FiSharedPreference.updateSharedPreferrence(FiApplication.getInstance().getApplicationContext(), "FI_PRIMARY_EMAIL", email);
        LoginModel loginModel = new LoginModel();
        loginModel.setEmail(email);
        loginModel.setPassword(CommonUtils.MD5Encrypt(password));
        loginModel.setDeviceId(deviceId);
        loginModel.setDeviceOs("Android");

        TokenModel tokenModel = pubRestful.login(loginModel);
        if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getUserId())) {
            TokenDto tokenDto = (TokenDto) Converter.convertToEntity(tokenModel, TokenDto.class, false);
            boolean isTokenSaved = tokenApi.saveToken(tokenDto);
            if (isTokenSaved) {
                // If the token is saved, keep user information
                UserDto userDto = new UserDto();
                userDto.setUserId(tokenDto.getUserId());
                userDto.setEmail(email);
                userDto.setLoginStatus(isRememberLogin);
                userApi.saveUserInfo(userDto);
                FiSharedPreference.updateSharedPreferrence(FiApplication.getInstance().getApplicationContext(), "FI_PRIMARY_ID", tokenDto.getUserId());
            }
            variableApi.saveUserEnable();
        }
        return tokenModel;
    }
}
