/*
 * Sign-up screen that reads email, phone and password, lets the controller validate them and then
 * sends them as a REGISTRATION message. A loading dialog stays up while the request runs; the
 * controller replies through this activity's Handler with a success or fail message, and both
 * paths close the dialog. On a non-null success payload the controller itself starts PIN
 * verification; on failure the server message is shown as a toast. A checkbox switches the
 * password field between masked and plain text.
 */
package com.telsavan.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.controller.IRegisterController;
import com.telsavan.controller.impl.RegisterController;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.activities.BaseActivity;

public class RegisterActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private Dialog progDailog;

    private EditText edInputEmail;
    private EditText edInputPassword;
    private EditText edInputPhone;
    private Button btnRegister;
    private IRegisterController registerController;
    private CheckBox cbShowPass;

    /**
     * Unchecked masks the password with dots; checked shows plain text, with
     * HideReturnsTransformationMethod also hiding line breaks.
     */
    private CompoundButton.OnCheckedChangeListener showPassChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                edInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                edInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bind Layout
        setContentView(R.layout.activity_register);

        initViews();

        initController();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                doRegister();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IRegisterController.REGISTRATION_SUCCESS:
                processAfterRegistration(msg.obj);
                break;
            case IRegisterController.REGISTRATION_FAIL:
                processRegistrationFail(msg.obj);
                break;
            default:
                break;
        }

        return false;
    }

    private void initViews() {
        progDailog = CommonUtils.createScreenLoadingTopBar(RegisterActivity.this);

        edInputEmail = (EditText) findViewById(R.id.edEmail);
        edInputPassword = (EditText) findViewById(R.id.edPassword);
        edInputPhone = (EditText) findViewById(R.id.edPhone);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        cbShowPass = (CheckBox) findViewById(R.id.cbShowPass);

        setUpListener();
    }

    private void setUpListener() {
        btnRegister.setOnClickListener(this);
        cbShowPass.setOnCheckedChangeListener(showPassChange);
    }

    private void initController() {
        registerController = new RegisterController(this);

        registerController.addHandler(new Handler(this));
    }

    private void doRegister() {
        // Only the email is trimmed; spaces in the phone or password are sent as typed.
        String strEmail = edInputEmail.getText().toString().trim();
        String strPhone = edInputPhone.getText().toString();
        String strPass = edInputPassword.getText().toString();

        // Validation takes email, password, phone in that order, while the payload below uses
        // email, phone, password, so the two orders must not be mixed up.
        if (registerController.checkConstrainRegisterValue(strEmail, strPass, strPhone)) {
            progDailog.show();
            // The controller reads positions 0 to 2; the last three slots are sent as null.
            Object[] data = new Object[]{strEmail, strPhone, strPass, null, null, null};

            registerController.handleMessage(IRegisterController.REGISTRATION, data);
        }
    }

    private void processAfterRegistration(Object data) {
        progDailog.dismiss();
        // A null success payload only closes the dialog and does not move on to PIN verification.
        if (data != null) {
            registerController.startPinVerification();
        }
    }

    private void processRegistrationFail(Object data) {
        progDailog.dismiss();
        if (data != null) {
            // The payload must be a BaseFiModel; its message text is what the user sees.
            Toast.makeText(this, ((BaseFiModel) data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
