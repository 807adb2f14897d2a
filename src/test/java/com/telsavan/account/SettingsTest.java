/*
 * Drives the Settings screen under Robolectric. openSettings picks drawer item 4 and fetches the
 * framework PreferenceFragment by tag, and tap clicks a preference by its key and then idles. open
 * combines the two and returns the next activity, which ProfileTest also uses to reach the edit
 * form. Tests then check started intents, the login state kept by UserApi, and server log lines
 * read from a mark.
 */
package com.telsavan.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.ChangePasswordActivity;
import com.telsavan.view.activity.NewLoginActivity;
import com.telsavan.view.activity.SendFeedbackActivity;
import com.telsavan.view.activity.SendFeedbackPreviewActivity;
import com.telsavan.view.activity.WebViewActivity;
import com.telsavan.view.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' log out, change password, send feedback, terms, privacy and version. */
public class SettingsTest extends AccountTest {

    @Test
    public void logOutAsksThenClearsTheLogin() throws Exception {
        Activity main = logInNewAccount(newEmail("logout"));
        String userId = myUserId();
        PreferenceFragment settings = openSettings(main);

        tap(settings, R.string.setting_logout);
        // The negative button keeps the user logged in and starts nothing.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(new UserApi().getLoginStatus(userId));

        // Log lines after this mark belong to the confirmed logout only.
        int mark = serverLog().length();
        tap(settings, R.string.setting_logout);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the screens of the logged-in session are
        // cleared from the task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(new UserApi().getLoginStatus(userId));
        // The unsubscription finishes after the click, so it is polled while the checks above are
        // immediate.
        waitFor("the unsubscription", () -> serverLog().substring(mark).contains("POST /api/notifications/unsubscription -> 200"));
    }

    @Test
    public void changePasswordTakesTheNewOneOnly() throws Exception {
        String email = newEmail("password");
        Activity change = open(logInNewAccount(email), R.string.setting_change_password);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        assertFalse(change.findViewById(R.id.btnSave).isEnabled());

        // With only the new password filled, the old-password check answers first. Next, a wrong
        // old password with a mismatched confirmation trips the match check, so no request is sent
        // for either.
        type(change, R.id.edNewPass, "new-secret");
        click(change, R.id.btnSave);
        waitForToast(R.string.alert_constraint_old_password);
        type(change, R.id.edOldPass, "wrong-secret");
        type(change, R.id.edPassConfirm, "other-secret");
        click(change, R.id.btnSave);
        waitForToast(R.string.alert_constraint_not_match_password);

        // Only the wrong old password is left to refuse, and that happens on the server.
        int mark = serverLog().length();
        type(change, R.id.edPassConfirm, "new-secret");
        click(change, R.id.btnSave);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The refusal shows no toast to wait for here, so the progress dialog closing marks the
        // end of the request.
        waitFor("the refusal", () -> !progress.isShowing());
        assertTrue(serverLog().substring(mark).contains("POST /api/me/password -> 401"));
        assertFalse(change.isFinishing());
        // After the 401 the screen stays open and the old password still works.
        assertNotNull(serverToken(email, PASSWORD));

        type(change, R.id.edOldPass, PASSWORD);
        click(change, R.id.btnSave);
        waitForToast(R.string.change_password_success);
        assertTrue(change.isFinishing());
        // After the change the app logs in again, seen as POST /api/login in the log after the
        // same mark.
        assertTrue(serverLog().substring(mark).contains("POST /api/login -> 200"));
        assertNotNull(serverToken(email, "new-secret"));
        assertNull(serverToken(email, PASSWORD));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        String email = newEmail("feedback");
        Activity write = open(logInNewAccount(email), R.string.setting_send_feed_back);
        assertEquals(SendFeedbackActivity.class, write.getClass());
        // An empty message is refused with a toast before any preview.
        click(write, R.id.btnPreview);
        waitForToast(R.string.alert_constraint_feedback_message);

        type(write, R.id.edMessage, "The map is great");
        click(write, R.id.btnPreview);
        Activity preview = AppHost.next(write, 5000);
        assertEquals(SendFeedbackPreviewActivity.class, preview.getClass());
        click(preview, R.id.btnSend);
        // The latest dialog must be showing and hold tvOk, so another dialog shown first does not
        // end the wait.
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        assertTrue(serverLog().contains("feedback from " + email + ": The map is great"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        // OK on the thank-you dialog finishes the preview screen.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void termsPrivacyAndVersion() throws Exception {
        Activity main = logInNewAccount(newEmail("terms"));
        PreferenceFragment settings = openSettings(main);
        // The ternary pairs each URL resource with its preference, and the WebView must load
        // exactly that resource's URL.
        for (int page : new int[] {R.string.term_of_use_url, R.string.privacy_policy_url}) {
            tap(settings, page == R.string.term_of_use_url ? R.string.setting_terms : R.string.setting_privacy);
            Activity web = AppHost.next(main, 5000);
            assertEquals(WebViewActivity.class, web.getClass());
            String url = app().getString(page);
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        Preference version = settings.findPreference(app().getString(R.string.setting_version));
        // The non-empty check keeps the title check from passing on "Version " alone.
        assertFalse(CommonUtils.getVersionName().isEmpty());
        assertEquals("Version " + CommonUtils.getVersionName(), version.getTitle().toString());

        // Left for another screen, Settings take their preferences along; opened again, they hold one.
        drawer(main, 3);
        assertNull(main.getFragmentManager().findFragmentByTag("SETTING_FRAGMENT_TAG"));
        openSettings(main);
        int held = 0;
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            held += fragment instanceof SettingFragment ? 1 : 0;
        }
        assertEquals(1, held);
    }

    /** Drawer item 4: the Settings screen's preferences. */
    static PreferenceFragment openSettings(Activity main) throws Exception {
        drawer(main, 4);
        PreferenceFragment settings = (PreferenceFragment) main.getFragmentManager().findFragmentByTag("SETTING_FRAGMENT_TAG");
        // isAdded rules out a fragment that is found by tag but no longer attached.
        assertTrue(settings.isAdded());
        return settings;
    }

    /** Settings' item, tapped; returns the screen it opens. */
    static Activity open(Activity main, int item) throws Exception {
        // Settings are opened on every call, so callers may pass the main activity as it stands.
        tap(openSettings(main), item);
        return AppHost.next(main, 5000);
    }

    static void tap(PreferenceFragment settings, int key) {
        // Preferences are found by their key, the string resource's value; performClick takes the
        // preference screen they sit in.
        settings.findPreference(app().getString(key)).performClick(settings.getPreferenceScreen());
        // Idling lets the click's work run before callers look for a started activity.
        idle();
    }
}
