/*
 * PIN entry screen that checks the typed code locally, hands it to the verification controller and
 * opens MainActivity once verification succeeds. The controller receives this activity's Handler
 * and reports back through handleMessage on the main thread, so onCreate must build the views
 * before the controller can post results. A broadcast with action "active_account" takes the same
 * exit path as a successful verification. The resend link asks the controller for a new PIN with
 * no payload.
 */
package com.telsavan.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.Manifest;
import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IPinVerificationController;
import com.telsavan.controller.impl.PinVerificationController;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.fenrotor.activities.BaseActivity;

public class PinVerificationActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private IPinVerificationController pinVerificationController;

    private Button btnVefiry;
    private EditText edInputPin;
    private TextView tvResendLink;

    //Auto active
    BroadcastReceiver activeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            processAfterVefify(new ConfirmationStatusModel());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bind Layout
        setContentView(R.layout.activity_pin_verification);

        setUpView();

        initController();

        //Register auto active, only from a sender holding the app's own permission
        IntentFilter filter = new IntentFilter("active_account");
        // The permission argument means only senders holding C2D_MESSAGE can deliver this action;
        // the null scheduler delivers onReceive on the main thread.
        registerReceiver(activeReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if onCreate failed before registering it, so every Throwable is
        // caught and logged.
        try {
            if (activeReceiver != null)
                unregisterReceiver(activeReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerify:
                doVefify();
                break;
            case R.id.tvLinkResendPin:
                doResendPin();
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run too; for a plain Handler that
        // does nothing, so this callback is the only handler.
        switch (msg.what) {
            case IPinVerificationController.VERIFICATION_SUCCESS:
                processAfterVefify(msg.obj);
                break;

            case IPinVerificationController.VERIFICATION_FAIL:
                // A failure with a null payload is silent; a non-null payload must be a
                // BaseFiModel or the cast throws.
                if (msg.obj != null) {
                    Toast.makeText(this, ((BaseFiModel) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return false;
    }

    private void setUpView() {
        edInputPin = (EditText) findViewById(R.id.edInputPin);
        tvResendLink = (TextView) findViewById(R.id.tvLinkResendPin);
        btnVefiry = (Button) findViewById(R.id.btnVerify);

        setUpListener();
    }

    private void setUpListener() {
        btnVefiry.setOnClickListener(this);
        tvResendLink.setOnClickListener(this);
    }

    private void initController() {
        pinVerificationController = new PinVerificationController(this);

        pinVerificationController.addHandler(new Handler(this));
    }

    private void doVefify() {
        if (checkConstraint()) {
            Toast.makeText(this, "Verify Pin...", Toast.LENGTH_SHORT).show();

            String pin = edInputPin.getText().toString();

            // The controller reads the PIN as the first and only array element.
            Object[] data = new Object[]{pin};

            pinVerificationController.handleMessage(IPinVerificationController.VERIFICATION, data);
        }
    }

    private void doResendPin() {
        Toast.makeText(this, "Pin has been sent...", Toast.LENGTH_SHORT).show();

        // Resend carries no data, so the controller gets null instead of an array.
        pinVerificationController.handleMessage(IPinVerificationController.RESEND_PIN, null);
    }

    private void processAfterVefify(Object data) {
        // A null success payload leaves the user on this screen.
        if (data != null) {
            //START DEFAULT SCREEN
            Intent intentMain = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK wipes the current task, so Back from MainActivity cannot
            // return to this screen.
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentMain);
        }
    }

    private boolean checkConstraint() {
        // Checks run in order: empty input, then exact length. With Constants.Pin.PIN_LENGHTH as
        // n, a PIN of n-1 or n+1 characters shows the "not valid" alert, and only exactly n
        // characters returns true.
        boolean isConstraint = false;

        if (TextUtils.isEmpty(edInputPin.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.alert_constraint_pin), Toast.LENGTH_SHORT).show();
        } else if (edInputPin.getText().toString().length() != Constants.Pin.PIN_LENGHTH) {
            Toast.makeText(this, getResources().getString(R.string.alert_constraint_pin_not_valid), Toast.LENGTH_SHORT).show();
        } else {
            isConstraint = true;
        }
        return isConstraint;
    }
}
