package com.telsavan.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's chat socket: chat and system messages from the room, and its reconnect. */
public class ChatSocketTest extends DiscoverTest {

    @Test
    public void chatMessagesAndTheOnlineCount() throws Exception {
        signIn();
        onWifi("GreenBowl", "02:1a:33:00:00:01");
        WebSocketConnection socket = WebSocketConnection.getInstance();
        List<ShoutMessageModel> heard = new CopyOnWriteArrayList<>();
        socket.registerMessageReceive(message -> heard.add(message));
        AtomicInteger told = new AtomicInteger();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("m3".equals(intent.getStringExtra("MERCHANT_ID"))) {
                    told.incrementAndGet();
                }
            }
        }, new IntentFilter("USER_CONNECT_CHANGE"));

        socket.connectToServer("m3", "02:1a:33:00:00:01", myToken(), true);
        waitFor("my welcome", () -> socket.getCurrentConnectUserCount() == 1);
        Guest guest = guest("m3");
        waitFor("the guest in the room", () -> socket.getCurrentConnectUserCount() == 2);
        assertTrue(names(socket.getListUserOnlineFromSocket()).contains(guest.userName));

        guest.say("Fresh juice today?");
        waitFor("the guest's message", () -> heard.size() == 1);
        assertEquals(guest.userName, heard.get(0).getFrom());
        assertEquals("Fresh juice today?", socket.getMessagesInRoom().get(0).getText());

        guest.leave();
        // The socket's thread sets the count before it broadcasts the change.
        waitFor("the guest gone", () -> socket.getCurrentConnectUserCount() == 1 && told.get() >= 3);
        assertEquals("told of each change of the count, once", 3, told.get());
        assertEquals("[" + userName + "]", names(socket.getListUserOnlineFromSocket()).toString());
    }

    @Test
    public void aLostConnectionReconnectsToTheRoomOfTheHotspot() throws Exception {
        signIn();
        DiscoverApi api = new DiscoverApi();
        api.insertMerchantToDatabase(api.getMerchantByMerchantId("m2"));
        onWifi(LUMEN_SSID, LUMEN_BSSID);
        WebSocketConnection socket = WebSocketConnection.getInstance();
        socket.connectToServer("m1", LUMEN_BSSID, myToken(), true);
        waitFor("the room of Lumen Coffee", () -> joins("m1") == 1 && socket.getConnectState() == 2);

        drop(socket);
        waitFor("the room again", () -> joins("m1") == 2 && socket.getConnectState() == 2);

        // Roamed to Harbor Books' access point (a merchant the map has kept) while the old connection stayed up.
        onWifi("HarborBooks-Guest", "02:1a:22:00:00:01");
        drop(socket);
        waitFor("the room of the new hotspot", () -> joins("m2") == 1 && socket.getConnectState() == 2);

        socket.disconnectToServer();
        waitFor("the room left", () -> serverLog().contains("socket: " + userName + "@example.com left m2"));
        Thread.sleep(300);
        assertEquals("no reconnect after leaving on purpose", 1, joins("m2"));
    }

    /** The connection breaks, as when the network goes away under it. */
    static void drop(WebSocketConnection socket) throws Exception {
        WebSocketClient client = field(socket, "webSocket");
        client.getConnection().closeConnection(1006, "network lost");
    }

    int joins(String merchantId) {
        return logged("socket: " + userName + "@example.com joined " + merchantId);
    }

    static List<String> names(List<UserModel> users) {
        List<String> names = new CopyOnWriteArrayList<>();
        for (UserModel user : users) {
            names.add(user.getUserName());
        }
        return names;
    }
}
