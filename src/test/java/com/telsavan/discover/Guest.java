package com.telsavan.discover;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Another user, on another phone, in a merchant's chat room: connected to the room's socket as the
 * app connects (see DiscoverTest.guest). Keeps the frames the room sends it.
 */
final class Guest {
    final String userName;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final WebSocketClient socket;

    Guest(String userName, String token, String merchantId) throws Exception {
        this.userName = userName;
        socket = new WebSocketClient(new URI("ws://localhost:8765/socket/" + token + "/" + merchantId)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        if (!socket.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new AssertionError(userName + " could not join " + merchantId);
        }
    }

    /** Sends a chat message as the app sends one. */
    void say(String text) {
        socket.send("{\"channel\":\"room\",\"text\":\"" + text + "\",\"type\":\"1\",\"mode\":\"1\"}");
    }

    /** Whether a frame holding this text has come. */
    boolean heard(String text) {
        for (String frame : received) {
            if (frame.contains(text)) {
                return true;
            }
        }
        return false;
    }

    void leave() throws InterruptedException {
        socket.closeBlocking();
    }
}
