/*
 * Tests three screens: the My network list in the main screen, the three-step wizard that shares
 * the Wi-Fi the device is on, and the settings screen that edits or deletes a shared network.
 * Shares are seeded and approved through server helpers, then the screens are driven with
 * Robolectric shadows. Dialogs come from ShadowAlertDialog, gallery picks go through a stubbed
 * content cursor, and forResult and answer start a child screen by hand and feed its result back.
 * Results are checked on the server with myNetworks and myNetwork, and through toasts. token
 * rebuilds the stored login token, so one test can swap in a refused token and restore the real
 * one.
 */
package com.telsavan.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrotor.converter.Converter;
import com.google.gson.JsonObject;
import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.restful.RestfulApi;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityDetailBusiness;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityDetailOwner;
import com.telsavan.view.activity.MyShareNetworkNewSetupActivityInfo;
import com.telsavan.view.activity.MyShareNetworkSettingActivity;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My shared networks, sharing my Wi-Fi through the wizard, editing or deleting one. */
public class MyNetworksTest extends SharingTest {

    @Test
    public void myNetworksListedPendingOnesMarked() throws Exception {
        signIn();
        onWifi("Attic", newBssid());
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        Fragment list = openMyNetworks(main);
        // With no networks yet, the list shows its intro panel.
        waitFor("the intro", () -> list.getView().findViewById(R.id.rlShareConfirm).getVisibility() == View.VISIBLE);

        share(myToken(), "Corner Cafe", "CornerNet", newBssid(), false);
        String live = share(myToken(), "Book Nook", "NookNet", newBssid(), false);
        approve(live);
        // The broadcast makes the list reload and pick up the two shares made directly on the
        // server.
        app().sendBroadcast(new Intent("REFRESH_LIST_NETWORK"));
        ListView networks = (ListView) list.getView().findViewById(R.id.lvMyNetwork);
        // The adapter count is one more than the number of networks: two networks give 3 rows
        // here, and one network gives 2 in the other tests.
        waitFor("the two networks", () -> rows(networks).getCount() == 3);
        assertEquals(View.GONE, list.getView().findViewById(R.id.rlShareConfirm).getVisibility());
        View pendingRow = row(networks, 0);
        // The unapproved share comes first, with " (Pending)" added to its business name.
        assertEquals("Corner Cafe (Pending)", text(pendingRow, R.id.tvBusinessName));
        assertEquals("CornerNet", text(pendingRow, R.id.tvWifiName));
        View liveRow = row(networks, 1);
        assertEquals("Book Nook", text(liveRow, R.id.tvBusinessName));

        click(pendingRow.findViewById(R.id.layoutInfo));
        waitForToast(R.string.merchant_not_approved);
        // Tapping a pending network's info only shows merchant_not_approved and starts no
        // activity.
        assertNull(shadowOf(main).peekNextStartedActivity());

        click(liveRow.findViewById(R.id.layoutInfo));
        Activity page = next(main);
        assertTrue(page instanceof MerchantDetailActivity);
        // The approved network opens its detail page for that merchant id, with the setting flag
        // passed as true.
        assertEquals(live, page.getIntent().getStringExtra("MERCHANT_ID"));
        assertTrue(page.getIntent().getBooleanExtra("ENABLE_SETTING_MERCHANT_DETAIL", false));

        // The list's view made again (as on its way back from the back stack) shows the same rows.
        main.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // The ListView is fetched again because attach gives the fragment a new view, and the row
        // count must survive that.
        assertEquals(3, rows((ListView) list.getView().findViewById(R.id.lvMyNetwork)).getCount());

        // Drawer entry 0 takes the main screen back to the Find nearby map.
        drawer(main, 0);
        waitFor("Find nearby's map", () -> main.getSupportFragmentManager().findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG") != null);
    }

    @Test
    public void shareMyWifiThroughTheWizard() throws Exception {
        signIn();
        String bssid = newBssid();
        onWifi("NookNet", bssid);
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        Fragment list = openMyNetworks(main);
        waitFor("the intro", () -> list.getView().findViewById(R.id.rlShareConfirm).getVisibility() == View.VISIBLE);

        click(list.getView().findViewById(R.id.btnShare));
        Activity info = next(main);
        assertEquals(MyShareNetworkNewSetupActivityInfo.class, info.getClass());
        // The info step fills in the Wi-Fi name from the network set by onWifi.
        assertEquals("NookNet", text(info.getWindow().getDecorView(), R.id.edWifiName));
        type(info.getWindow().getDecorView(), R.id.edNetworkName, "Nook");
        type(info.getWindow().getDecorView(), R.id.edWifiPassword, "nook-2026");
        type(info.getWindow().getDecorView(), R.id.edProvider, "CityNet");
        click(info.findViewById(R.id.btnNext));

        Activity owner = next(info);
        type(owner.getWindow().getDecorView(), R.id.edOwnerName, "Nina Nook");
        type(owner.getWindow().getDecorView(), R.id.edOwnerEmail, "nina@nook.example.com");
        click(owner.findViewById(R.id.btnNext));

        Activity business = next(owner);
        View form = business.getWindow().getDecorView();
        // Positions 0 and 2 are picked. The label joins their names with ", ", and the server
        // later holds them as c1 and c3.
        chooseCategories(business, 0, 2);
        assertEquals("Cafe, Restaurant", text(form, R.id.tvCategory));
        click(business.findViewById(R.id.tvCategory));
        AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = reopened.getListView();
        // Reopening the dialog must show the earlier picks checked: true at positions 0 and 2,
        // false at 1 and 3.
        assertEquals("the chosen ones checked again", "true false true false", rows.isItemChecked(0) + " "
                + rows.isItemChecked(1) + " " + rows.isItemChecked(2) + " " + rows.isItemChecked(3));
        click(reopened.getButton(AlertDialog.BUTTON_POSITIVE));
        // The avatar and the cover are each picked through the gallery stub before the text fields
        // are filled.
        pick(business, R.id.imgAvatar, 0xff0000);
        pick(business, R.id.imgCover, 0x0000ff);
        type(form, R.id.edBusinessName, "Nook Reading Room");
        type(form, R.id.edWelcome, "Read and surf");
        // The phones text is split at the comma with the space dropped, giving two entries on the
        // server.
        type(form, R.id.edPhone, "5550111, 5550112");
        click(form.findViewById(R.id.btnDone));

        ListView networks = (ListView) list.getView().findViewById(R.id.lvMyNetwork);
        // Done saves the network and finishes the wizard. The list, still held by the main screen,
        // then has one network plus its extra row.
        waitFor("the new network in the list", () -> rows(networks).getCount() == 2);
        assertEquals("Nook Reading Room (Pending)", text(row(networks, 0), R.id.tvBusinessName));
        assertTrue(business.isFinishing());
        JsonObject network = myNetworks().get(0).getAsJsonObject();
        assertEquals("Read and surf", network.get("description").getAsString());
        assertEquals("[\"c1\",\"c3\"]", network.get("categories").toString());
        assertEquals("[\"5550111\",\"5550112\"]", network.get("phones").toString());
        assertEquals("Nina Nook", network.getAsJsonObject("ownerObj").get("name").getAsString());
        JsonObject hotspot = network.getAsJsonObject("hotspot");
        assertEquals("NookNet", hotspot.get("name").getAsString());
        // The stored BSSID is the one the device is on, since nothing in the wizard lets it be
        // typed.
        assertEquals(bssid, hotspot.get("bssid").getAsString());
        assertEquals("nook-2026", hotspot.get("password").getAsString());
        assertEquals("CityNet", hotspot.get("provider").getAsString());
        for (String image : new String[]{"avatar", "cover"}) {
            // Each uploaded picture's URL must be served with status 200 and the image/png content
            // type.
            HttpURLConnection http = (HttpURLConnection) new URL(network.get(image).getAsString()).openConnection();
            assertEquals(200, http.getResponseCode());
            assertEquals("image/png", http.getContentType());
        }
    }

    @Test
    public void editOrDeleteMyNetwork() throws Exception {
        signIn();
        onWifi("Attic", newBssid());
        locateAt(LAT, LNG);
        String id = share(myToken(), "Book Nook", "NookNet", newBssid(), false);
        approve(id);
        MainActivity main = startMain();
        ListView networks = (ListView) openMyNetworks(main).getView().findViewById(R.id.lvMyNetwork);
        waitFor("my network", () -> rows(networks).getCount() == 2);
        click(row(networks, 0).findViewById(R.id.layoutInfo));
        Activity page = next(main);
        menu(page, R.id.menuSetting);
        Activity settings = next(page);
        assertEquals(MyShareNetworkSettingActivity.class, settings.getClass());

        click(settings.findViewById(R.id.tvOwnerInfo));
        // Settings starts the owner step for a result. forResult checks that it is the right
        // screen and starts it by hand.
        Activity owner = forResult(settings, MyShareNetworkNewSetupActivityDetailOwner.class);
        // The owner step opens filled in with the network's current owner.
        assertEquals("Owner of Book Nook", text(owner.getWindow().getDecorView(), R.id.edOwnerName));
        type(owner.getWindow().getDecorView(), R.id.edOwnerName, "Bea Nook");
        click(owner.findViewById(R.id.btnNext));
        // The owner step's result goes back to settings, which then saves the change on the server
        // and shows my_network_saved.
        answer(settings, owner);
        waitFor("the new owner on the server", () -> "Bea Nook".equals(
                myNetwork(id).getAsJsonObject("ownerObj").get("name").getAsString()));
        waitForToast(R.string.my_network_saved);

        click(settings.findViewById(R.id.tvBusinessInfo));
        Activity business = forResult(settings, MyShareNetworkNewSetupActivityDetailBusiness.class);
        assertEquals("Book Nook", text(business.getWindow().getDecorView(), R.id.edBusinessName));
        type(business.getWindow().getDecorView(), R.id.edBusinessName, "Book Nook Cafe");
        click(business.findViewById(R.id.btnDone));
        answer(settings, business);
        waitFor("the new name on the server", () -> "Book Nook Cafe".equals(myNetwork(id).get("name").getAsString()));
        // Phones that the business edit did not touch keep their earlier values.
        assertEquals("[\"5550101\",\"5550102\"]", myNetwork(id).get("phones").toString());

        // A wrong password makes the delete fail with a toast and leaves the network on the
        // server.
        delete(settings, "not-my-password");
        waitForToast(R.string.my_network_save_fail);
        assertTrue(myNetwork(id) != null);

        // An edit the server refuses (the token kept here is no longer good) is not saved.
        String token = myToken();
        // The real token is held in token first, so it can be stored again once the refused save
        // has been seen.
        new TokenApi().saveToken(token("revoked"));
        // Earlier toasts are cleared, so showedToast below sees only what this edit produced.
        ShadowToast.reset();
        click(settings.findViewById(R.id.tvOwnerInfo));
        owner = forResult(settings, MyShareNetworkNewSetupActivityDetailOwner.class);
        click(owner.findViewById(R.id.btnNext));
        answer(settings, owner);
        waitForToast(R.string.my_network_save_fail);
        assertFalse(ShadowToast.showedToast(app().getString(R.string.my_network_saved)));
        // The real token is stored again before the delete, which has to succeed.
        new TokenApi().saveToken(token(token));

        delete(settings, PASSWORD);
        // With the right password the network goes, the settings screen finishes, and so does the
        // detail page beneath it.
        waitFor("the network gone", () -> myNetwork(id) == null);
        waitFor("the settings closed", settings::isFinishing);
        assertTrue(page.isFinishing());
    }

    /** The REST interface's uploads of a network's pictures (the wizard sends them its own way): each reaches the network. */
    @Test
    public void picturesUploadedThroughTheRestInterface() throws Exception {
        signIn();
        String id = share(myToken(), "Book Nook", "NookNet", newBssid(), false);
        RestfulApi api = CommonUtils.createRestfulApi(app(), RestfulApi.class, app().getString(R.string.host_release));
        RequestBody png = RequestBody.create(MediaType.parse("image/*"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        String avatar = api.uploadMerchantAvatar(id, "avatar", MultipartBody.Part.createFormData("avatar", "a.png", png))
                .toBlocking().first().getAvatar();
        String cover = api.uploadMerchantCover(id, "cover", MultipartBody.Part.createFormData("cover", "c.png", png))
                .toBlocking().first().getCover();
        // Each returned URL must carry the network id and the kind of picture. The server's
        // network record must then hold those same URLs.
        assertTrue(avatar, avatar.contains(id + "-avatar-") && cover.contains(id + "-cover-"));
        assertEquals(avatar, myNetwork(id).get("avatar").getAsString());
        assertEquals(cover, myNetwork(id).get("cover").getAsString());
    }

    @Test
    public void bssidChecks() throws Exception {
        signIn();
        String taken = newBssid();
        share(otherUser("Olivia Neighbour"), "Olivia's flat", "OliviaNet", taken, false);
        // Keeps the first 15 characters and replaces the last two with 00, or with 01 when the
        // taken one ends in 00. For example, an ending of 00 becomes 01, so the address differs
        // from the taken one only in its final part.
        onWifi("OliviaNet", taken.substring(0, 15) + (taken.endsWith("00") ? "01" : "00"));
        locateAt(LAT, LNG);
        MainActivity main = startMain();
        Fragment list = openMyNetworks(main);
        waitFor("the intro", () -> list.getView().findViewById(R.id.rlShareConfirm).getVisibility() == View.VISIBLE);
        click(list.getView().findViewById(R.id.btnShare));
        // Sharing is refused with bssid_is_in_use before the wizard opens, even though Olivia's
        // share is still unapproved.
        waitForToast(R.string.bssid_is_in_use);
        assertNull("another radio of an access point waiting for approval is in use too", shadowOf(main).peekNextStartedActivity());

        String bssid = newBssid();
        onWifi("LoftNet", bssid);
        // The info step is started directly while the device is on LoftNet.
        Activity info = AppHost.start(new Intent(app(), MyShareNetworkNewSetupActivityInfo.class));
        type(info.getWindow().getDecorView(), R.id.edWifiName, "NeighbourNet");
        click(info.findViewById(R.id.btnNext));
        // Naming a network other than the one the device is on is refused, and the next step is
        // not started.
        waitForToast(R.string.constraint_share_network);
        assertNull("only the Wi-Fi I am on can be shared", shadowOf(info).peekNextStartedActivity());

        // The business step gets a ready model as its extra, so it can be saved without running
        // the earlier steps.
        MyNetworkCreateNewModel model = new MyNetworkCreateNewModel();
        model.setNetworkWifiName("LoftNet");
        model.setNetworkBssid(bssid);
        model.setBusinessName("Loft");
        Activity business = AppHost.start(new Intent(app(), MyShareNetworkNewSetupActivityDetailBusiness.class)
                .putExtra("NEW_NETWORK_MODEL", model));
        // Another user shares the same BSSID after the step has opened, so only a check at save
        // time can catch it.
        share(otherUser("Quick Neighbour"), "Quicker", "LoftNet", bssid, false);
        click(business.findViewById(R.id.btnDone));
        waitForToast(R.string.my_network_save_fail);
        // The refused save leaves me with no networks at all.
        assertTrue("a BSSID shared meanwhile is refused", myNetworks().isEmpty());
    }

    /** The drawer's map in build mode: the map's My network button. */
    static Fragment openMyNetworks(MainActivity main) throws Exception {
        tapOnMap(main, R.id.btnMyNetwork);
        // The fragment is looked up a second time after the wait, because the lambda cannot hand
        // it back.
        waitFor("my networks", () -> main.getSupportFragmentManager().findFragmentByTag("MY_NETWORK_SHARE_TAG") != null);
        return main.getSupportFragmentManager().findFragmentByTag("MY_NETWORK_SHARE_TAG");
    }

    /** Picks these rows of the business step's category dialog, once the categories have come, and confirms. */
    static void chooseCategories(Activity business, int... positions) throws Exception {
        // The dialog is opened only after the business step's private listCategories field is set,
        // so its rows exist.
        waitFor("the categories", () -> field(business, "listCategories") != null);
        click(business.findViewById(R.id.tvCategory));
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        for (int position : positions) {
            // performItemClick with a null view and an id equal to the position toggles that row
            // as a tap would.
            categories.getListView().performItemClick(null, position, position);
        }
        click(categories.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Taps the picture and picks a one-colour PNG in the gallery. */
    static void pick(Activity screen, int id, int rgb) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // A 40 by 30 image in which only pixel (1,1) is set to rgb, and the rest stays at zero.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, rgb);
        ImageIO.write(image, "png", photo);
        // A fresh URI on each call keeps a cursor set for an earlier pick from answering this one.
        Uri uri = Uri.parse("content://gallery.sharing/" + System.nanoTime());
        // The stub accepts only a lookup of the DATA column, at index 0, and returns the temp
        // file's path, so the screen reads the PNG from disk.
        shadowOf(app().getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                assertEquals(MediaStore.Images.Media.DATA, column);
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }

            @Override
            public void close() {
            }
        });

        click(screen.findViewById(id));
        // The tap must have started a get-content picker for a result. That result is then
        // delivered as RESULT_OK with the stub's URI.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** The token kept on this device for the signed-in user, as the login keeps it. */
    static TokenDto token(String value) {
        // Builds JSON holding the given token value and the signed-in user's id. It is converted
        // to TokenModel and then to TokenDto, the form that saveToken takes.
        TokenModel model = Converter.convertToEntity(
                "{\"token\":\"" + value + "\",\"userId\":\"" + myUserId() + "\"}", TokenModel.class);
        return Converter.convertToEntity(model, TokenDto.class, false);
    }

    static Activity forResult(Activity from, Class<?> expected) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Fails if the screen started for a result is not the expected class.
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return AppHost.start(started.intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void answer(Activity to, Activity from) {
        // The child screen must be finishing, or there is no result to hand back.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    static void delete(Activity settings, String password) {
        click(settings.findViewById(R.id.btnDeleteNetwork));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found in the dialog receives the password before the positive button
        // is pressed.
        findEditText(dialog.getWindow().getDecorView()).setText(password);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static EditText findEditText(View view) {
        // Searches depth-first in child order: the first EditText found wins, and null comes back
        // when there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
