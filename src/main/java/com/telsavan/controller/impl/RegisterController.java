/*
 * Handles sign-up. handleMessage checks connectivity and routes REGISTRATION data to registration,
 * which calls the authentication API, reports the outcome through notifyMessage and then uploads
 * an optional avatar. The two check methods validate form fields synchronously and show a toast
 * for the first failing one. startPinVerification opens PinVerificationActivity. When offline, it
 * shows a toast on the UI thread and posts NO_INTERNET instead of registering.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IAuthenticateApi;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.IVariableApi;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.apis.impl.VariableApi;
import com.telsavan.controller.IRegisterController;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.PinVerificationActivity;

import java.io.File;

public class RegisterController extends MyBaseController implements IRegisterController {

    /**
     * Cast to Activity for runOnUiThread in handleMessage and used to start
     * PinVerificationActivity.
     */
    private Context context;

    private IAuthenticateApi authApi;
    private IUserApi userApi;
    private IVariableApi variableApi;


    public RegisterController(Context context) {
        super(context);
        this.context = context;
        initApis();
    }

    @Override
    public void initApis() {
        authApi = new AuthenticateApi();
        userApi = new UserApi();
        variableApi = new VariableApi();
    }

    @Override
    public boolean handleMessage(int what, Object data) {
        if (!CommonUtils.checkInternetIsConnected(context)) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show());
            notifyMessage(NO_INTERNET, 0, 0, null);
        } else {
            // Only REGISTRATION is routed; other codes are ignored, and false is always returned.
            switch (what) {
                case REGISTRATION:
                    processRegistration(data);
                    break;
            }
        }

        return false;
    }

    @Override
    public void registration(String email, String phone, String password, final String userName, final String actualName, File avatar) {
        // Success needs a non-empty user id; a model without one posts REGISTRATION_FAIL with the
        // model, and a null model with no error posts nothing. REGISTRATION_SUCCESS is sent before
        // the avatar upload starts, and an upload error only reaches handleRestfulError, with no
        // message code.
        authApi.register(email, phone, password, userName, actualName, (returns, error) -> {
            UserModel userResult = returns;
            if (error != null) {
                BaseFiModel errorData = error.getData();
                handleRestfulError(errorData);
                notifyMessage(REGISTRATION_FAIL, 0, 0, null);
            } else if (userResult != null) {
                if (userResult != null && !TextUtils.isEmpty(userResult.getUserId())) {
                    notifyMessage(REGISTRATION_SUCCESS, 0, 0, userResult);
                    // The avatar is optional: a null file or one that does not exist skips the
                    // upload.
                    if (avatar != null && avatar.exists()) {
                        userApi.uploadAvatar(avatar, (uploadResult, uploadError) -> {
                            if (uploadError != null) {
                                BaseFiModel errorData = uploadError.getData();
                                handleRestfulError(errorData);
                            }
                        });
                    }

                } else {
                    notifyMessage(REGISTRATION_FAIL, 0, 0, userResult);
                }
            }
        });
    }

    @Override
    public boolean checkConstrainRegisterValue(String email, String password, String phone) {
        // Checks email presence, then email format, then password presence, stopping at the first
        // failure so only one toast shows; phone is not checked. Example: an empty email with an
        // empty password shows only the email toast and returns false.
        boolean result = true;
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, context.getResources().getString(R.string.alert_constraint_email), Toast.LENGTH_SHORT).show();
            result = false;
        } else if (!CommonUtils.isValidEmail(email)) {
            Toast.makeText(context, context.getResources().getString(R.string.alert_constraint_email_invalid), Toast.LENGTH_SHORT).show();
            result = false;
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, context.getResources().getString(R.string.alert_constraint_password), Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override
    public boolean checkConstrainRegisterSocialValue(String userName, String actualName) {
        // Starts false so an empty name fails without calling the validator; otherwise the result
        // is CommonUtils.isValidUserName. Either failure shows one toast with its matching
        // message.
        boolean result = false;
        String messageError = "";
        if (TextUtils.isEmpty(userName)) {
            messageError = context.getResources().getString(R.string.alert_constraint_username_empty);
        }
        else {
            result = CommonUtils.isValidUserName(userName);
            if (!result) {
                messageError = context.getResources().getString(R.string.alert_constraint_username_problematic);
            }
        }

        if (!result) {
            Toast.makeText(context, messageError, Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    private void processRegistration(Object data) {
        if (data != null) {
            // Expects an Object[] of six elements in order: email, phone, password, user name,
            // actual name, and an avatar File that may be null. Null data does nothing.
            Object[] dataObjs = (Object[]) data;
            String email = (String) dataObjs[0];
            String phone = (String) dataObjs[1];
            String password = (String) dataObjs[2];
            String username = (String) dataObjs[3];
            String actualname = (String) dataObjs[4];
            File file = (File) dataObjs[5];
            registration(email, phone, password, username, actualname, file);
        }
    }

    @Override
    public void startPinVerification() {
        Intent intentPin = new Intent(context, PinVerificationActivity.class);
        context.startActivity(intentPin);
    }

}
