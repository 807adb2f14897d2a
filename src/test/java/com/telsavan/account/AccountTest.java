package com.telsavan.account;

import android.app.Activity;
import android.content.Intent;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.view.activity.LoginActivity;

/** Base of the account tests: accounts made on the stand-in server, the screens driven as a user would. */
public abstract class AccountTest extends AppTest {

    /** The login screen filled in and sent; returns the screen it moves on to. */
    static Activity logIn(String email, String password) throws Exception {
        Activity login = AppHost.start(new Intent(app(), LoginActivity.class));
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, password);
        click(login, R.id.btnLogin);
        return next(login);
    }

    /** A new confirmed account, logged in through the login screen; returns the screen it moves on to. */
    static Activity logInNewAccount(String email) throws Exception {
        newAccount(email, "Ann Example", true);
        return logIn(email, PASSWORD);
    }
}
