/*
 * Signs in, launches from the splash, and checks that the InstanceID token is kept in preferences.
 * The server's log must then show one subscription with that token from the splash, one
 * unsubscription at logout, and a second subscription after logging in through the login form.
 */
package com.telsavan.device;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.view.activity.LoginActivity;
import com.telsavan.view.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Push registration: the InstanceID token is kept and sent at the splash and after login; logout withdraws it. */
public class PushRegistrationTest extends OnPhone {

    @Test
    public void tokenIsSentAtTheSplashAndAfterLoginAndWithdrawnAtLogout() throws Exception {
        signIn("push@example.com", "Device Test");
        Activity splash = AppHost.launch();
        // The token is read back from InstanceID so it can be compared with what the app stored
        // and sent.
        final String token = InstanceID.getInstance(app()).getToken("YOUR_GCM_SENDER_ID",
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        MainActivity main = (MainActivity) next(splash);
        assertEquals(token, FiSharedPreference.myGCMId(app()));
        final String subscription = "push subscription of push@example.com: " + token;
        waitFor("the splash's subscription", () -> logged(subscription) == 1);

        logOut(main);
        waitFor("the unsubscription", () -> logged("push unsubscription of push@example.com") == 1);

        LoginActivity login = (LoginActivity) AppHost.start(new Intent(app(), LoginActivity.class));
        type(login, R.id.edEmail, "push@example.com");
        type(login, R.id.edPassword, PASSWORD);
        click(login, R.id.btnLogin);
        // A count of two, with the same text, shows that the login sent the very same token again.
        waitFor("the login's subscription", () -> logged(subscription) == 2);
    }
}
