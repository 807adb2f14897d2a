/*
 * Checks the merchant detail page, opened from the map or by intent. It covers the header, the
 * info pager and the content list, and connecting to, following and unfollowing the merchant. It
 * also covers directions, call and website, reporting a problem, the list of connected users, and
 * inviting friends. The static helpers at the end find the page's pieces, mostly by reading
 * private fields such as holder and mMerchant with field(), and other discover tests reuse
 * openFromMap and detail. Most tests start from signedInMain, so the user is at Lumen Coffee with
 * the markers loaded.
 */
package com.telsavan.discover;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.MerchantDetailFragment;
import com.telsavan.view.activity.MerchantDetailUserListActivity;
import com.telsavan.view.activity.WebViewActivity;
import com.telsavan.view.adapter.MerchantFragmentAdapter;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.fenrotor.converter.Converter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's page, its Wi-Fi, follow, directions/call/web, report, users, invite. */
public class MerchantPageTest extends DiscoverTest {

    @Test
    public void merchantPage() throws Exception {
        MerchantDetailActivity page = openFromMap(signedInMain(), "m1");
        MerchantDetailFragment detail = detail(page);
        List<HappeningNowResponseModel> happening = field(detail, "listItemsHappening");
        waitFor("the happening-now list", () -> happening.size() >= 5);
        // The header shows the merchant's name and its network name, and the info pager's first
        // page counts 2 deals.
        assertEquals("Lumen Coffee", text(header(detail), R.id.tv_merchant_name));
        assertEquals("LumenCoffee", text(header(detail), R.id.tvWifiName));
        assertEquals("2", text(infoPager(detail), R.id.tvDealCount));
        List<HappeningNowResponseModel> featured = field(detail, "listItemsFeature");
        assertEquals(1, featured.size());
        assertEquals("Half-price second latte", featured.get(0).getDescription());
        List<List<HappeningNowResponseModel>> next = new ArrayList<>();
        // Asked for the featured page after the first one, the API answers with an empty list.
        new DiscoverApi().getListFeatureContentMerchant("m1", "10", "1", (items, error) -> next.add(items));
        waitFor("the featured page after the first", () -> !next.isEmpty());
        assertTrue(next.get(0).isEmpty());

        // A load-more answered with message 5 (no more rows, as a failure is answered) leaves the
        // next scroll to the end free to ask again.
        ListView content = field(field(detail, "holder"), "lvContentMerchant");
        // Waits for the first page to finish loading before counting feed requests, so the count
        // starts from a quiet state.
        waitFor("the first page", () -> !AppTest.<Boolean>field(detail, "isLoading"));
        int asked = logged("GET /api/feed/m1 ");
        // Two rounds with asked = N: the first scroll must raise the count to N + 1 and the second
        // to N + 2, each ending with isLoading false again. A loading flag left set by the first
        // empty reply would stop the second request.
        for (int more = 1; more <= 2; more++) {
            int after = asked + more;
            // A touch-scroll state comes first, then a scroll whose visible rows reach the last
            // one: first visible 0, and visible count equal to the item count.
            detail.onScrollStateChanged(content, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            detail.onScroll(content, 0, content.getCount(), content.getCount());
            waitFor("load-more " + more, () -> logged("GET /api/feed/m1 ") == after && !AppTest.<Boolean>field(detail, "isLoading"));
        }

        // The featured tab holding rows of every kind: a row the list hands back is one of the same kind.
        HappeningNowResponseModel said = new Gson().fromJson(new Gson().toJson(happening.get(0)), HappeningNowResponseModel.class);
        said.setType("11");
        featured.add(said);
        // The featured list now holds the original featured row, the type 11 copy and every
        // happening row, so several view types are present.
        featured.addAll(happening);
        ((View) field(field(detail, "holder"), "rlButtonHeader")).findViewById(R.id.btnFeatureContent).performClick();
        MerchantFragmentAdapter rows = field(detail, "merchantBodyAdapter");
        // For every pair of rows from position 1 on with the same view type, row j is rendered
        // into the view made for row i, as list recycling does. Each such reuse must not throw.
        for (int i = 1; i < rows.getCount(); i++) {
            for (int j = 1; j < rows.getCount(); j++) {
                if (rows.getItemViewType(i) == rows.getItemViewType(j)) {
                    rows.getView(j, rows.getView(i, null, null), null);
                }
            }
        }

        // Shown again before it has slid away (the spark count tapped right after closing it), the menu stays.
        View menu = detail.getView().findViewById(R.id.rl_spark_menu);
        // Opens the spark menu, lets its animation run for a second, then closes it again.
        detail.getView().findViewById(R.id.iv_icon_spark_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        detail.getView().findViewById(R.id.iv_icon_spark_menu).performClick();
        // Reopens the menu at once through the spark count. After another second it must be fully
        // shown at translation 0, not slid away by the close.
        infoPager(detail).findViewById(R.id.llSparkCount).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(0f, menu.getTranslationY(), 0f);

        // A feed row opens the page of its merchant by id.
        Intent byId = new Intent(app(), MerchantDetailActivity.class).putExtra("MERCHANT_ID", "m2");
        // Started with only the MERCHANT_ID extra, so the page has to load the merchant itself.
        MerchantDetailFragment fromFeed = detail((MerchantDetailActivity) AppHost.start(byId));
        waitFor("the merchant by id", () -> field(fromFeed, "mMerchant") != null);
        assertEquals("Harbor Books", text(header(fromFeed), R.id.tv_merchant_name));
    }

    @Test
    public void aMerchantWithoutItsHotspotYet() throws Exception {
        signIn();
        // Green Bowl (m3) as the server gives it, turned into a MerchantDto and stripped of its
        // hotspot before it goes in as MERCHANT_OBJECT.
        MerchantDto green = Converter.convertToEntity(new DiscoverApi().getMerchantByMerchantId("m3"), MerchantDto.class, false);
        green.setHotSpot(null);
        MerchantDetailFragment detail = detail(AppHost.start(new Intent(app(), MerchantDetailActivity.class)
                .putExtra("MERCHANT_OBJECT", green)));
        // The name shows at once from the passed object, and the hotspot must then be fetched.
        assertEquals("Green Bowl Kitchen", text(header(detail), R.id.tv_merchant_name));
        waitFor("its hotspot from the server", () -> AppTest.<MerchantDto>field(detail, "mMerchant").getHotSpot() != null);
    }

    @Test
    public void connectToItsWifi() throws Exception {
        MerchantDetailFragment detail = detail(openFromMap(signedInMain(), "m2"));
        // Connect must add a configuration for the network with its quoted name and key and enable
        // it, and the control switches to Connecting….
        detail.getView().findViewById(R.id.btn_connect).performClick();
        idle();

        // get(0) expects this network to be the only configured one on the device.
        WifiConfiguration added = wifi().getConfiguredNetworks().get(0);
        assertEquals("\"HarborBooks-Guest\"", added.SSID);
        assertEquals("\"readmore\"", added.preSharedKey);
        assertTrue(shadowOf(wifi()).isNetworkEnabled(added.networkId));
        assertShows(detail.getView().findViewById(R.id.rlbtn_connecting), "Connecting…");

        // The access point answers: the system reports the network connected.
        joinWifi("HarborBooks-Guest", "02:1a:22:00:00:01");
        idle();
        // Once the system reports the network joined, the control must show Connected.
        assertShows(detail.getView().findViewById(R.id.rlbtn_connected), "Connected");
    }

    /** A state of the Connect control: shown, with its word. */
    private static void assertShows(View state, String word) {
        // Each state is a ViewGroup whose first child is the TextView holding its word.
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(word, ((TextView) ((ViewGroup) state).getChildAt(0)).getText().toString());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        MerchantDetailFragment detail = detail(openFromMap(signedInMain(), "m3"));
        View follow = detail.getView().findViewById(R.id.rlbtn_follow_network);
        View unfollow = detail.getView().findViewById(R.id.rlbtn_unfollow_network);
        // Reads the follower count from the header before any tap, so the checks work whatever
        // count the merchant starts with.
        int before = followers(detail);
        assertEquals(View.VISIBLE, follow.getVisibility());

        detail.getView().findViewById(R.id.btn_follow).performClick();
        waitFor("the unfollow button", () -> unfollow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.getVisibility());
        assertEquals(before + 1, followers(detail));
        // The server's copy of m3 must show the same count, not just the page.
        MapResponseModel kept = new DiscoverApi().getMerchantByMerchantId("m3");
        assertEquals(before + 1, ((MerchantDto) Converter.convertToEntity(kept, MerchantDto.class, false)).getFollowerCount());

        // Unfollowing restores both the page's count and the server's.
        detail.getView().findViewById(R.id.btn_unfollow).performClick();
        waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals(before, followers(detail));
        kept = new DiscoverApi().getMerchantByMerchantId("m3");
        assertEquals(before, ((MerchantDto) Converter.convertToEntity(kept, MerchantDto.class, false)).getFollowerCount());
    }

    @Test
    public void directionsCallAndWebsite() throws Exception {
        MainActivity main = signedInMain();
        MerchantDetailActivity page = openFromMap(main, "m1");
        View info = infoPager(detail(page));
        info.findViewById(R.id.tvGetDirection).performClick();
        Intent directions = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), directions.getComponent().getClassName());
        // With the device at LAT, LNG and Lumen at the same point, the URL is
        // saddr=10.7769,106.7009&daddr=10.7769,106.7009, opened in WebViewActivity.
        assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LNG + "&daddr=10.7769,106.7009",
                directions.getStringExtra("WEBVIEW"));

        info.findViewById(R.id.tvPhone).performClick();
        // Without CALL_PHONE the first tap only requests the permission; once it is granted, a
        // second tap dials.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        info.findViewById(R.id.tvPhone).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+84 28 3800 0101", call.getDataString());

        TextView web = (TextView) info.findViewById(R.id.tvWeb);
        // Clicks the first link span of the web text, as a tap on it would.
        links(web)[0].onClick(web);
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://lumencoffee.example.com", site.getStringExtra("WEBVIEW"));

        // Green Bowl has no website: nothing to open.
        TextView none = (TextView) infoPager(detail(openFromMap(main, "m3"))).findViewById(R.id.tvWeb);
        // No website means no link span at all.
        assertEquals(0, links(none).length);
    }

    @Test
    public void reportAProblem() throws Exception {
        MerchantDetailActivity page = openFromMap(signedInMain(), "m1");
        ViewPager info = infoPager(detail(page));
        // The report button is on the info pager's third page, index 2.
        info.setCurrentItem(2);
        idle();
        info.findViewById(R.id.btnReportProblem).performClick();
        // Picks the first problem in the dialog; the server log must then hold the report with
        // that choice's text.
        ShadowDialog.getLatestDialog().findViewById(R.id.report1).performClick();
        waitForToast(R.string.report_success);
        assertTrue(serverLog().contains("report on m1 from " + userName + "@example.com: "
                + app().getString(R.string.report_problem_1)));
    }

    @Test
    public void whoIsConnected() throws Exception {
        // The guest joins m4's room first and leaves in finally, so its socket closes even when a
        // check fails.
        Guest guest = guest("m4");
        try {
            MainActivity main = signedInMain();
            Activity users = userList(openFromMap(main, "m4"));
            ListView list = (ListView) users.findViewById(R.id.lvUser);
            waitFor("the connected users", () -> list.getAdapter().getCount() > 0);
            // Finds the guest's row by user name; if several rows match, the last one is used.
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (guest.userName.equals(((UserModel) list.getAdapter().getItem(i)).getUserName())) {
                    position = i;
                }
            }
            list.performItemClick(null, position, 0);
            // Tapping the row opens a dialog showing that user's name.
            assertEquals(guest.userName, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvUserName)).getText().toString());

            // m3 has no connected users, and a toast says so.
            FragmentActivity none = (FragmentActivity) userList(openFromMap(main, "m3"));
            waitForToast(R.string.no_user);
            // The menu built again after the empty reply shows no spinner.
            none.supportInvalidateOptionsMenu();
            // After the menu is rebuilt, the refresh spinner must be hidden.
            idle();
            assertFalse(AppTest.<MenuItem>field(none.getSupportFragmentManager().getFragments().get(0), "menuRefresh").isVisible());

            // On Pixel Arcade's own Wi-Fi, the list is the room's socket's, with no request.
            onWifi("PixelArcade", "02:1a:44:00:00:01");
            // Connects the app's socket to m4 while on its Wi-Fi; the room then counts 2 users,
            // the guest and this user.
            WebSocketConnection.getInstance().connectToServer("m4", "02:1a:44:00:00:01", myToken(), true);
            waitFor("me in the room", () -> WebSocketConnection.getInstance().getCurrentConnectUserCount() == 2);
            // Counts users requests before reopening the list, so the equality below proves the
            // list came from the socket.
            int asked = logged("/m4/users");
            ListView onTheSpot = (ListView) userList(openFromMap(main, "m4")).findViewById(R.id.lvUser);
            assertEquals(2, onTheSpot.getAdapter().getCount());
            assertEquals(asked, logged("/m4/users"));
        } finally {
            guest.leave();
        }
    }

    @Test
    public void inviteFriends() throws Exception {
        // A mail app that answers ACTION_SEND with text/plain, so the chooser has one app to offer
        // alongside SMS.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
        Activity users = userList(openFromMap(signedInMain(), "m3"));
        users.findViewById(R.id.tvInviteFriend).performClick();

        Intent chooser = shadowOf(users).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's main intent is an SMS carrying the invite message as sms_body.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(app().getString(R.string.invite_friend_message), sms.getStringExtra("sms_body"));
        // The single extra intent targets the registered mail package and carries the same message
        // as EXTRA_TEXT.
        Parcelable[] apps = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, apps.length);
        assertEquals("com.google.android.gm", ((Intent) apps[0]).getPackage());
        assertEquals(app().getString(R.string.invite_friend_message), ((Intent) apps[0]).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The page's user count opens who is connected. */
    static Activity userList(MerchantDetailActivity page) throws Exception {
        // Taps the user count on the info pager and expects the user list screen to come next.
        infoPager(detail(page)).findViewById(R.id.llUserCount).performClick();
        Activity users = next(page);
        assertTrue(users instanceof MerchantDetailUserListActivity);
        return users;
    }

    /** Opens the merchant's page from its marker, as a tap on the marker and then its info window does. */
    static MerchantDetailActivity openFromMap(MainActivity main, String merchantId) throws Exception {
        GoogleMapFragment map = map(main);
        for (Map.Entry<Marker, MerchantDto> entry : markers(map).entrySet()) {
            if (entry.getValue().getMerchantId().equals(merchantId)) {
                // Calls the fragment's listeners in the order a user would trigger them: the
                // marker, then its info window.
                map.onMarkerClick(entry.getKey());
                map.onInfoWindowClick(entry.getKey());
                MerchantDetailActivity page = (MerchantDetailActivity) next(main);
                MerchantDetailFragment detail = detail(page);
                // Waits until mMerchant is a different object from the marker's merchant, which
                // shows the page has loaded the merchant from the server.
                waitFor("the merchant from the server", () -> field(detail, "mMerchant") != entry.getValue());
                return page;
            }
        }
        // If no marker has the id, the test fails here.
        throw new AssertionError("no marker for " + merchantId);
    }

    static ClickableSpan[] links(TextView text) {
        // Text that is not Spanned holds no links, so an empty array is returned for it.
        return text.getText() instanceof Spanned
                ? ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    static int followers(MerchantDetailFragment detail) throws Exception {
        // The first word of the follower text is the number, so a text starting with 12 and a
        // space gives 12.
        return Integer.parseInt(text(header(detail), R.id.tvUserNetwork).split(" ")[0]);
    }

    static MerchantDetailFragment detail(Activity page) {
        // Looks the fragment up by its tag, merchant_detail.
        return (MerchantDetailFragment) ((MerchantDetailActivity) page).getSupportFragmentManager()
                .findFragmentByTag("merchant_detail");
    }

    static View header(MerchantDetailFragment detail) throws Exception {
        // Reached through two private fields, the fragment's view holder and its rlHeader.
        return field(field(detail, "holder"), "rlHeader");
    }

    static ViewPager infoPager(MerchantDetailFragment detail) throws Exception {
        return (ViewPager) header(detail).findViewById(R.id.vp_detail);
    }
}
