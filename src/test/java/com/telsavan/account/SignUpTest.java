/*
 * Walks the sign-up and login screens under Robolectric, each test making its own account with
 * newEmail and usually newAccount. Tests type into the forms, wait for validation toasts, then
 * check the next activity, the state UserApi keeps, and server log lines for registrations, PINs,
 * push subscriptions and temporary passwords. Values that only the server makes, the PIN and the
 * mailed password, are read back from that log. forgotPassword fills the dialog raised by the
 * forgot-password link.
 */
package com.telsavan.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.view.activity.AgreementActivity;
import com.telsavan.view.activity.LoginActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.NewLoginActivity;
import com.telsavan.view.activity.PinVerificationActivity;
import com.telsavan.view.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, register, PIN, log in and forgot password, from the screens to the stand-in server. */
public class SignUpTest extends AccountTest {

    @Test
    public void startLandsOnLoginThenOnMainOnceLoggedIn() throws Exception {
        // A first launch with no login lands on NewLoginActivity.
        assertEquals(NewLoginActivity.class, next(AppHost.launch()).getClass());

        String email = newEmail("start");
        // The name is set on the server only. Right after login it is still null on the device,
        // and a later launch must fill it from GET me/profile.
        String userId = newAccount(email, "Ann Example", true);
        assertEquals(MainActivity.class, logIn(email, PASSWORD).getClass());
        assertEquals(null, new UserApi().getUser(userId).getName());

        // A relaunch with a saved login goes straight to Main, and the profile refresh comes in
        // afterwards, hence the poll.
        assertEquals(MainActivity.class, next(AppHost.launch()).getClass());
        waitFor("the profile refreshed from GET me/profile", () -> "Ann Example".equals(new UserApi().getUser(userId).getName()));
    }

    @Test
    public void registerFromAgreementToPinScreen() throws Exception {
        // The push registration id, as the splash keeps it.
        FiSharedPreference.updateSharedPreferrence(app(), "FI_GCM_ID", "gcm-registration-1");
        Activity agreement = AppHost.start(new Intent(app(), AgreementActivity.class));
        click(agreement, R.id.btnJoin);
        Activity register = AppHost.next(agreement, 5000);
        assertEquals(RegisterActivity.class, register.getClass());

        click(register, R.id.btnRegister);
        waitForToast(R.string.alert_constraint_email);
        // An address without an @ is refused as invalid, a different toast from the empty one.
        type(register, R.id.edEmail, "ann.example.com");
        click(register, R.id.btnRegister);
        waitForToast(R.string.alert_constraint_email_invalid);
        String email = newEmail("register");
        type(register, R.id.edEmail, email);
        click(register, R.id.btnRegister);
        waitForToast(R.string.alert_constraint_password);

        int mark = serverLog().length();
        type(register, R.id.edPassword, PASSWORD);
        click(register, R.id.btnRegister);
        // One register tap both registers and logs in, as the two log lines after the mark show,
        // then opens the PIN screen.
        assertEquals(PinVerificationActivity.class, next(register).getClass());
        String log = serverLog().substring(mark);
        assertTrue(log, log.contains("POST /api/registration -> 200"));
        assertTrue(log, log.contains("POST /api/login -> 200"));
        // Exactly one matching line, so a repeated subscription would also fail.
        waitFor("the push registration", () -> logged("push subscription of " + email + ": gcm-registration-1") == 1);
        assertTrue(pinFor(email) != null);
        assertNotNull(serverToken(email, PASSWORD));
    }

    @Test
    public void pinConfirmsTheAccount() throws Exception {
        String email = newEmail("pin");
        // With false the login below lands on the PIN screen, while the tests that pass true reach
        // Main.
        newAccount(email, "Ann Example", false);
        Activity pin = logIn(email, PASSWORD);
        assertEquals(PinVerificationActivity.class, pin.getClass());

        click(pin, R.id.btnVerify);
        waitForToast(R.string.alert_constraint_pin);
        // "12" is refused as not valid without a server call, unlike the empty field refused
        // above.
        type(pin, R.id.edInputPin, "12");
        click(pin, R.id.btnVerify);
        waitForToast(R.string.alert_constraint_pin_not_valid);

        String first = pinFor(email);
        // Picks a code sure to differ from the real PIN: 1111 when it is 0000, otherwise 0000.
        type(pin, R.id.edInputPin, first.equals("0000") ? "1111" : "0000");
        click(pin, R.id.btnVerify);
        waitForToast("The PIN is incorrect");

        // Counts the PIN lines for this email so far; a resend must add exactly one.
        int pins = logged("PIN for " + email + " ");
        click(pin, R.id.tvLinkResendPin);
        waitFor("a new PIN", () -> logged("PIN for " + email + " ") == pins + 1);
        type(pin, R.id.edInputPin, pinFor(email));
        click(pin, R.id.btnVerify);
        assertEquals(MainActivity.class, next(pin).getClass());
    }

    @Test
    public void onlyTheAppItselfActivatesTheAccount() throws Exception {
        String email = newEmail("active");
        newAccount(email, "Ann Example", false);
        Activity pin = logIn(email, PASSWORD);
        // Another app installed on the phone, which does not hold the app's own permission.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(other);
        app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("active_account"));
        idle();
        // A broadcast sent from that package's context must leave the PIN screen where it is.
        assertNull(shadowOf(pin).getNextStartedActivity());

        // The app itself (its push handler) holds it, as its manifest asks.
        app().sendBroadcast(new Intent("active_account"));
        // The same action sent by the app itself moves the PIN screen on to Main.
        assertEquals(MainActivity.class, next(pin).getClass());
    }

    @Test
    public void logInMovesOnToMain() throws Exception {
        String email = newEmail("login");
        newAccount(email, "Ann Example", true);
        Activity login = AppHost.start(new Intent(app(), LoginActivity.class));
        click(login, R.id.btnLogin);
        waitForToast(R.string.alert_constraint_email);
        type(login, R.id.edEmail, email);
        click(login, R.id.btnLogin);
        waitForToast(R.string.alert_constraint_password);
        type(login, R.id.edPassword, "wrong-password");
        click(login, R.id.btnLogin);
        // The server's refusal shows as a literal message, not a string resource.
        waitForToast("The email or password is incorrect");
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        type(login, R.id.edPassword, PASSWORD);
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class, next(login).getClass());
        // A successful login is stored, so UserApi reports the user as logged in.
        assertTrue(new UserApi().getLoginStatus(myUserId()));
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        String email = newEmail("forgot");
        newAccount(email, "Ann Example", true);
        Activity login = AppHost.start(new Intent(app(), LoginActivity.class));

        forgotPassword(login, "");
        waitForToast(R.string.alert_constraint_email);
        forgotPassword(login, "ann.example.com");
        waitForToast(R.string.alert_constraint_email_invalid);
        forgotPassword(login, newEmail("nobody"));
        waitForToast(R.string.confirm_for_gotpassword_fail);

        forgotPassword(login, email);
        waitForToast(R.string.confirm_for_gotpassword_success);
        // Pattern.quote keeps the dots in the email literal; the group takes the word characters
        // after the colon.
        Matcher sent = Pattern.compile("temporary password for " + Pattern.quote(email) + ": (\\w+)").matcher(serverLog());
        assertTrue(sent.find());
        assertNotEquals(PASSWORD, sent.group(1));
        // The mailed password differs from the old one and already works for a login.
        assertNotNull(serverToken(email, sent.group(1)));
    }

    private static void forgotPassword(Activity login, String email) {
        click(login, R.id.tvForgotPassword);
        // The link must open a dialog whose view is an EditText, or the cast below throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
