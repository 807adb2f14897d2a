/*
 * Drives PIN confirmation and PIN resending for the primary user. handleMessage first checks
 * connectivity, then routes VERIFICATION and RESEND_PIN to the authentication API, whose callbacks
 * turn each outcome into a notifyMessage code. When offline, it posts a toast on the UI thread and
 * sends NO_INTERNET instead of calling any API. updateVariable is separate and queues a variable
 * fetch on QueueManager.
 */
package com.telsavan.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IAuthenticateApi;
import com.telsavan.apis.IVariableApi;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.VariableApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IPinVerificationController;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

public class PinVerificationController extends MyBaseController implements IPinVerificationController {

    /**
     * handleMessage casts this to Activity for runOnUiThread, so it has to be an Activity whenever
     * the device is offline.
     */
    Context context;

    private IAuthenticateApi authApi;
    private IVariableApi variableApi;

    public PinVerificationController(Context context) {
        super(context);
        this.context = FiApplication.getInstance().getApplicationContext();
        this.context = context;

        initApis();
    }

    @Override
    public void initApis() {
        authApi = new AuthenticateApi();
        variableApi = new VariableApi();
    }

    @Override
    public boolean handleMessage(int what, Object data) {
        if (!CommonUtils.checkInternetIsConnected(context)) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show());
            notifyMessage(NO_INTERNET, 0, 0, null);
        } else {
            // Codes other than the two below are ignored, and false is returned in every case.
            switch (what) {
                case VERIFICATION:
                    processVerify(data);
                    break;
                case RESEND_PIN:
                    processResend();
                    break;
            }
        }

        return false;
    }

    /**
     * Expects an Object[] whose first element is the PIN string; null data does nothing. The user
     * id comes from shared preferences, not from the message.
     */
    private void processVerify(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String pin = (String) dataObjs[0];
            verify(FiSharedPreference.userIdPrimary(context), pin);
        }
    }

    private void processResend() {
        resendPin();
    }

    @Override
    public void verify(String userId, String pin) {
        // An error goes to handleRestfulError and posts VERIFICATION_FAIL with no payload. A
        // non-null model posts VERIFICATION_SUCCESS when isEnable() is true, else
        // VERIFICATION_FAIL with the model attached; a null model with no error posts nothing.
        authApi.confirm(userId, pin, (returns, error) -> {
            ConfirmationStatusModel returnModel = returns;
            if (error != null) {
                BaseFiModel errorData = error.getData();
                handleRestfulError(errorData);
                notifyMessage(VERIFICATION_FAIL, 0, 0, null);
            } else if (returnModel != null) {
                if (returnModel != null && returnModel.isEnable()) {
                    notifyMessage(VERIFICATION_SUCCESS, 0, 0, returnModel);
                } else {
                    notifyMessage(VERIFICATION_FAIL, 0, 0, returnModel);
                }
            }
        });
    }

    @Override
    public void resendPin() {
        // Same shape as verify: an error leads to RESEND_FAIL, a non-null result is forwarded as
        // RESEND_SUCCESS, and null with no error posts nothing.
        authApi.resendPin((returns, error) -> {
            BaseFiModel returnModel = returns;
            if (error != null) {
                BaseFiModel errorData = error.getData();
                handleRestfulError(errorData);
                notifyMessage(RESEND_FAIL, 0, 0, null);
            } else if (returnModel != null) {
                notifyMessage(RESEND_SUCCESS, 0, 0, returnModel);
            }
        });
    }

    @Override
    public void updateVariable() {
        ITask task = new ITask() {
            @Override
            public void action() {
                variableApi.getVariable();
            }
        };
        QueueManager.getInstance().addTask(task);
    }

}
