/*
 * Runs the profile form end to end under Robolectric: each test logs a fresh account in, opens the
 * form from the drawer or from Settings, types into its fields, and checks both the screen and
 * what the server answers for GET me/profile. The avatar test serves a generated PNG through the
 * Gallery provider. Started activities are only recorded, so the test starts the crop screen
 * itself and hands its result back to the form. The delete test reads the server log from a mark,
 * so only requests made after the mark count. openProfile, deleteAccount, text, edit and
 * serverProfile are static so other tests can reuse them.
 */
package com.telsavan.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.view.activity.EditProfileActivity;
import com.telsavan.view.activity.ImageCropActivity;
import com.telsavan.view.activity.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile (drawer and Settings), the avatar, and deleting the account. */
public class ProfileTest extends AccountTest {

    @Test
    public void editProfileSavesWhatChanged() throws Exception {
        String email = newEmail("profile");
        Activity main = logInNewAccount(email);
        Fragment form = openProfile(main);
        assertEquals(email, text(form, R.id.edEmail));
        // Save starts disabled and, below, turns off again once the name is typed back to its
        // loaded value. The button tracks a difference from the loaded profile, not whether any
        // edit happened.
        assertFalse(form.getView().findViewById(R.id.btnSave).isEnabled());
        edit(form, R.id.edName, "Ann Changed");
        assertTrue(form.getView().findViewById(R.id.btnSave).isEnabled());
        edit(form, R.id.edName, "Ann Example");
        assertFalse(form.getView().findViewById(R.id.btnSave).isEnabled());

        String moved = newEmail("moved");
        // values and fields are paired by index, so both arrays must keep the same order and
        // length. The nanoTime suffix makes the user name differ on every run.
        String[] values = {"Ann Changed", "ann_" + System.nanoTime(), "On the road", "Likes maps", "5551234", moved};
        int[] fields = {R.id.edName, R.id.edUserName, R.id.edStatus, R.id.edAbout, R.id.edPhone, R.id.edEmail};
        for (int i = 0; i < fields.length; i++) {
            edit(form, fields[i], values[i]);
        }
        click(form.getView().findViewById(R.id.btnSave));
        // The email changes too, so the save is proven once the server issues a token for the new
        // address with the old password. The wait is a poll because the save does not finish
        // within the click.
        waitFor("the saved profile", () -> serverToken(moved, PASSWORD) != null);
        // The email is left out of the JSON checks; the token lookup above already proves it
        // moved.
        JsonObject saved = serverProfile(moved);
        assertEquals("Ann Changed", saved.get("name").getAsString());
        assertEquals(values[1], saved.get("userName").getAsString());
        assertEquals(values[2], saved.get("userStatus").getAsString());
        assertEquals(values[3], saved.get("desc").getAsString());
        assertEquals(values[4], saved.get("phone").getAsString());

        // A second way into the same form, through Settings, must load what was just saved.
        Activity edit = SettingsTest.open(main, R.string.setting_edit_profile);
        Fragment reloaded = ((FragmentActivity) edit).getSupportFragmentManager().findFragmentById(R.id.container);
        // A filled email field marks the end of loading; comparing any earlier would read empty
        // fields.
        waitFor("the reloaded profile", () -> !text(reloaded, R.id.edEmail).isEmpty());
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(reloaded, fields[i]));
        }
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        String email = newEmail("avatar");
        Activity edit = SettingsTest.open(logInNewAccount(email), R.string.setting_edit_profile);
        assertEquals(EditProfileActivity.class, edit.getClass());
        Fragment form = ((FragmentActivity) edit).getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor("the profile", () -> "Ann Example".equals(text(form, R.id.edName)));

        File photo = File.createTempFile("photo", ".png");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "png", photo);
        Gallery.path = photo.getPath();
        // Registers Gallery under the authority gallery.test, which the picked Uri below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(form.getView().findViewById(R.id.btnProfile));
        // Item 1 is the dialog's second entry, the one that starts the gallery picker checked
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        for (String type : pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)) {
            assertTrue("the picker offers images only, not " + type, type.startsWith("image/"));
        }
        // The answer names row 1, but Gallery ignores the id and returns its one path for any
        // query.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        idle();

        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Robolectric only records the crop intent, so the test starts the crop activity itself
        // from that intent.
        Activity cropper = AppHost.start(crop.intent);
        // Done is clicked again on every poll until the cropper finishes, so a click that comes
        // too early does not fail the test.
        waitFor("the crop", () -> {
            click(cropper, com.soundcloud.android.crop.R.id.btn_done);
            return cropper.isFinishing();
        });
        // The cropper's own result code and data are delivered to the edit screen as the system
        // would deliver them.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // The new photo alone enables Save.
        assertTrue(form.getView().findViewById(R.id.btnSave).isEnabled());
        // A text edited and put back leaves the new photo to save.
        edit(form, R.id.edName, "Ann Other");
        edit(form, R.id.edName, "Ann Example");
        assertTrue(form.getView().findViewById(R.id.btnSave).isEnabled());

        click(form.getView().findViewById(R.id.btnSave));
        // The profile JSON has no avatar key until the upload is done.
        waitFor("the uploaded avatar", () -> serverProfile(email).has("avatar"));
        // Fetching the stored avatar URL over plain HTTP shows the server keeps and serves an
        // image, not only a link.
        HttpURLConnection avatar = (HttpURLConnection) new URL(serverProfile(email).get("avatar").getAsString()).openConnection();
        assertEquals(200, avatar.getResponseCode());
        assertTrue(avatar.getContentType().startsWith("image/"));
    }

    @Test
    public void deleteAccountNeedsThePassword() throws Exception {
        String email = newEmail("delete");
        Activity main = logInNewAccount(email);
        Fragment form = openProfile(main);

        // An empty password is refused on the device with a toast.
        deleteAccount(form, "");
        waitForToast(R.string.alert_constraint_password);

        // The log's current length marks where this attempt's lines begin; substring(mark) then
        // sees only later lines.
        int mark = serverLog().length();
        deleteAccount(form, "wrong-secret");
        waitFor("the refusal", () -> serverLog().substring(mark).contains("DELETE /api/me/account -> 401"));
        waitForToast("The password is incorrect");
        // A wrong password must neither log out nor delete: no activity is started and the old
        // credentials still get a token.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertNotNull(serverToken(email, PASSWORD));

        deleteAccount(form, PASSWORD);
        // Logout shows up as a started activity, NewLoginActivity; after it the server issues no
        // token for the account.
        waitFor("the logout", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertNull(serverToken(email, PASSWORD));
    }

    /** Drawer item 2: the profile form, once it has loaded. */
    static Fragment openProfile(Activity main) throws Exception {
        drawer(main, 2);
        // The form is looked up by tag in the support fragment manager. It loads asynchronously,
        // so the helper returns only once the email field is filled.
        Fragment form = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("EDIT_PROFILE_TAG");
        waitFor("the profile", () -> !text(form, R.id.edEmail).isEmpty());
        return form;
    }

    static void deleteAccount(Fragment form, String password) {
        click(form.getView().findViewById(R.id.btnDeleteAccount));
        // The click must open a dialog whose view is an EditText, or the cast below throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String text(Fragment form, int id) {
        return text(form.getView(), id);
    }

    static void edit(Fragment form, int id, String text) {
        type(form.getView(), id, text);
    }

    /** GET me/profile as the server answers it, with a token of its own. */
    static JsonObject serverProfile(String email) throws Exception {
        // The token is fetched with the fixed PASSWORD, so this works only for accounts still on
        // that password.
        return call("GET", "me/profile", serverToken(email, PASSWORD), null).getAsJsonObject();
    }

    /** The device's gallery: one picture, at the path the picker's answer names. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test sets it before
         * any query reaches the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, whatever the uri, projection, selection or order
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
