package com.telsavan.discover;

import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The app's chat socket: its reconnect. */
public class ChatSocketTest extends DiscoverTest {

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
