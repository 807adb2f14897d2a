/*
 * Drives the merchant's chat room and the Wi-Fi link to a merchant, with a guest on the chat
 * server as the other party. chatInTheRoom opens the chat from the merchant page while on the
 * merchant's Wi-Fi and checks history, presence and messages in both directions. It then repeats
 * the steps off that Wi-Fi, and finally checks that destroying the chat removes its handler from
 * the shared WebSocketConnection singleton. The Wi-Fi tests join the merchant's network and expect
 * its page to open and the drawer header to show the merchant and the user count. While the app is
 * hidden, the page must wait until MainActivity resumes.
 */
package com.telsavan.discover;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.MerchantDetailActivity;
import com.telsavan.view.activity.MerchantShoutActivity;
import com.telsavan.view.activity.NavigationDrawerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant's chat room, and the merchant whose Wi-Fi I'm on. */
public class RoomTest extends DiscoverTest {

    @Test
    public void chatInTheRoom() throws Exception {
        // The guest speaks before the app joins, so that message must come back as the room's
        // single history entry; the finally block makes the guest leave even when an assertion
        // fails.
        Guest guest = guest("m1");
        try {
            guest.say("Anyone here from earlier?");
            MainActivity main = signedInMain();
            MerchantDetailActivity page = MerchantPageTest.openFromMap(main, "m1");
            // The merchant's Wi-Fi is set before the chat opens; later the same page opened on
            // another network gets no history and no socket.
            onWifi(LUMEN_SSID, LUMEN_BSSID);
            MerchantShoutActivity chat = openChat(page);
            List<ShoutMessageModel> shown = field(chat, "listMessageModels");
            waitFor("the room's history", () -> shown.size() == 1);
            assertEquals("Anyone here from earlier?", shown.get(0).getText());
            waitFor("the room's socket", () -> WebSocketConnection.getInstance().getConnectState() == 2);
            waitFor("the guest seeing me come in", () -> guest.heard(userName));
            // Both the signed-in user and the guest must appear in the socket's online list.
            assertTrue(ChatSocketTest.names(WebSocketConnection.getInstance().getListUserOnlineFromSocket())
                    .containsAll(Arrays.asList(userName, guest.userName)));

            EditText box = (EditText) chat.findViewById(R.id.chatBox);
            // Send is checked as disabled before any text is typed in the box.
            assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
            box.setText("Hello from the app");
            chat.findViewById(R.id.btnSend).performClick();
            waitFor("the guest hearing me", () -> guest.heard("Hello from the app"));
            // The guest's raw frame must name the app's user in its from field.
            assertTrue(guest.heard("\"from\":\"" + userName + "\""));
            guest.say("Hi app!");
            // Three entries must appear in this order: the history message, the app's own message,
            // then the guest's reply.
            waitFor("the guest's answer", () -> shown.size() == 3);
            assertEquals("Hello from the app", shown.get(1).getText());
            assertEquals("Hi app!", shown.get(2).getText());
            assertEquals(guest.userName, shown.get(2).getFrom());

            // With the whole history already shown, a refresh must toast that there is no more and
            // add nothing.
            chat.onRefresh();
            waitForToast(R.string.no_more_chat_history);
            assertEquals(3, shown.size());

            // Back from a dialog over it (paused, not stopped), the chat shows what comes next.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(chat);
            guest.say("Still here?");
            waitFor("the answer after the dialog", () -> shown.size() == 4);

            guest.leave();
            waitFor("the guest gone", () -> WebSocketConnection.getInstance().getCurrentConnectUserCount() == 1);
            assertEquals("[" + userName + "]", ChatSocketTest.names(WebSocketConnection.getInstance()
                    .getListUserOnlineFromSocket()).toString());

            onWifi("HomeNet", "0a:00:00:00:00:09");
            MerchantShoutActivity away = openChat(page);
            // The history request count is taken before refreshing off the merchant's Wi-Fi; the
            // same count afterwards shows the refresh asked the server nothing, and sending then
            // gives the not-connected toast.
            int histories = logged("GET /api/chat/m1 ");
            away.onRefresh();
            drain();
            assertEquals(histories, logged("GET /api/chat/m1 "));
            ((EditText) away.findViewById(R.id.chatBox)).setText("Can anyone hear me?");
            away.findViewById(R.id.btnSend).performClick();
            assertTrue(toasted(R.string.not_connect_socket));

            // Closed, the chat screen is no longer held by the room's connection.
            Object handler = field(field(chat, "shoutChatController"), "messageHandler");
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(chat);
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat);
            assertFalse(AppTest.<List<?>>field(WebSocketConnection.getInstance(), "messageReceive").contains(handler));
        } finally {
            guest.leave();
        }
    }

    @Test
    public void theMerchantWhoseWifiImOn() throws Exception {
        MainActivity main = signedInMain();
        joinWifi(LUMEN_SSID, LUMEN_BSSID);
        // Joining the Wi-Fi alone must start the merchant detail page, with merchant m1 passed as
        // MERCHANT_OBJECT.
        Activity page = next(main);
        assertEquals("m1", ((MerchantDto) page.getIntent().getSerializableExtra("MERCHANT_OBJECT")).getMerchantId());

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        Object header = field(drawer, "holder");
        waitFor("the drawer's merchant", () -> "Lumen Coffee".equals(text(header, "tvMerchantName")));
        // The header's people count must equal the socket's live count, and that count must be
        // above zero.
        waitFor("its user count", () -> WebSocketConnection.getInstance().getCurrentConnectUserCount() > 0
                && text(header, "tvConnectedPeople").equals("" + WebSocketConnection.getInstance().getCurrentConnectUserCount()));
        AppTest.<View>field(header, "btnGoToNetwork").performClick();
        assertTrue(next(main) instanceof MerchantDetailActivity);

        // Away from the app when the Wi-Fi connects again: the page opens on the way back.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        int away = lookups();
        wifiConnected();
        waitFor("the lookup", () -> lookups() > away);
        // The sleep and the idle give any delayed start a chance to run before the test asserts
        // that none happened.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        int back = lookups();
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertTrue(next(main) instanceof MerchantDetailActivity);
        assertTrue("looked up again on the way back", lookups() > back);
    }

    @Test
    public void aJoinAfterAStartOffWifiOpensTheMerchantsPage() throws Exception {
        // The app is launched after sign-in and location but before any Wi-Fi, so the join happens
        // while MainActivity is already running.
        signIn();
        locateAt(LAT, LNG);
        MainActivity main = (MainActivity) next(AppHost.launch());
        joinWifi(LUMEN_SSID, LUMEN_BSSID);
        Activity page = next(main);
        assertEquals("m1", ((MerchantDto) page.getIntent().getSerializableExtra("MERCHANT_OBJECT")).getMerchantId());
    }

    /**
     * Counts log lines of lookups for the merchant's BSSID; callers compare the count before and
     * after an action.
     */
    static int lookups() {
        return logged("merchants at " + LUMEN_BSSID);
    }

    static String text(Object holder, String name) throws Exception {
        return AppTest.<TextView>field(holder, name).getText().toString();
    }

    /**
     * Clicks the chat entry in the page's detail fragment and returns the activity that click
     * started.
     */
    static MerchantShoutActivity openChat(MerchantDetailActivity page) throws Exception {
        MerchantPageTest.detail(page).getView().findViewById(R.id.ll_chat).performClick();
        return (MerchantShoutActivity) next(page);
    }
}
