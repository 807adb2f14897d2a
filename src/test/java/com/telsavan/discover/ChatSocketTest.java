/*
 * Drives the singleton WebSocketConnection against the local chat server and counts joins and
 * leaves in the server log. After a dropped connection it must rejoin the room of the hotspot the
 * phone is on at that moment, and after a deliberate disconnect it must stay away. A malformed
 * room id must not block the next connect. An unreachable server must get one immediate try and
 * then a pause.
 */
package com.telsavan.discover;

import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The app's chat socket: its reconnect, and its failed connects. */
public class ChatSocketTest extends DiscoverTest {

    @Test
    public void aLostConnectionReconnectsToTheRoomOfTheHotspot() throws Exception {
        signIn();
        DiscoverApi api = new DiscoverApi();
        // Stores Harbor Books (m2) on the device so its access point can be matched to a merchant
        // after the roam below.
        api.insertMerchantToDatabase(api.getMerchantByMerchantId("m2"));
        onWifi(LUMEN_SSID, LUMEN_BSSID);
        WebSocketConnection socket = WebSocketConnection.getInstance();
        socket.connectToServer("m1", LUMEN_BSSID, myToken(), true);
        // A join counts as done once the server has logged it and the socket reports state 2.
        waitFor("the room of Lumen Coffee", () -> joins("m1") == 1 && socket.getConnectState() == 2);

        drop(socket);
        waitFor("the room again", () -> joins("m1") == 2 && socket.getConnectState() == 2);

        // Roamed to Harbor Books' access point (a merchant the map has kept) while the old connection stayed up.
        onWifi("HarborBooks-Guest", "02:1a:22:00:00:01");
        drop(socket);
        // The same kind of broken connection on new Wi-Fi: the rejoin goes to m2, not back to m1.
        waitFor("the room of the new hotspot", () -> joins("m2") == 1 && socket.getConnectState() == 2);

        socket.disconnectToServer();
        waitFor("the room left", () -> serverLog().contains("socket: " + userName + "@example.com left m2"));
        // Gives any reconnect 300 ms to show up in the log before the count is checked.
        Thread.sleep(300);
        assertEquals("no reconnect after leaving on purpose", 1, joins("m2"));
    }

    @Test
    public void failedConnectsNeitherStickNorLoop() throws Exception {
        signIn();
        onWifi(LUMEN_SSID, LUMEN_BSSID);
        WebSocketConnection socket = WebSocketConnection.getInstance();
        // A room id that the socket's address cannot hold: that connect fails, the next one goes through.
        socket.connectToServer("m 1", LUMEN_BSSID, myToken(), true);
        socket.connectToServer("m1", LUMEN_BSSID, myToken(), true);
        waitFor("the room of Lumen Coffee", () -> joins("m1") == 1 && socket.getConnectState() == 2);

        // The server out of reach: once the connection breaks, one try at once, then a pause.
        ProxySelector direct = ProxySelector.getDefault();
        AtomicInteger tries = new AtomicInteger();
        // Opening and closing a server socket yields a local address with nothing listening, so
        // any connect routed there fails.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        // java.net.Socket asks the default ProxySelector with a URI of scheme socket. Those
        // requests are counted and sent through a SOCKS proxy at the dead address, while every
        // other scheme keeps the usual route.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!"socket".equals(uri.getScheme())) {
                    return direct.select(uri);
                }
                tries.incrementAndGet();
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, gone.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            drop(socket);
            waitFor("a try", () -> tries.get() > 0);
            // A full second after the first try the count must still be 1, so no second try came
            // within that time.
            Thread.sleep(1000);
            assertEquals(1, tries.get());
        } finally {
            // Restored in finally so later tests connect directly even when an assertion fails.
            ProxySelector.setDefault(direct);
        }
    }

    /** The connection breaks, as when the network goes away under it. */
    static void drop(WebSocketConnection socket) throws Exception {
        // Closes the private client's connection with code 1006, the WebSocket code for an
        // abnormal closure, so the socket sees a broken connection.
        WebSocketClient client = field(socket, "webSocket");
        client.getConnection().closeConnection(1006, "network lost");
    }

    /**
     * Counts the server's join lines for this test's user in the given room.
     */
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
