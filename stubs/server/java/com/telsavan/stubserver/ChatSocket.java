/*
 * The constructor looks up the user by token and the merchant's room once, and keeps any refusal
 * for getHandshakeResponse; onOpen, onClose and onMessage then use both without null checks.
 * Frames that are not JSON objects with type 1 and non-blank text are dropped without a reply, and
 * a send that fails is skipped instead of closing the socket.
 */
package com.telsavan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

import java.io.IOException;
import java.util.List;

/**
 * One app's connection to a merchant's chat room, opened at /socket/{token}/{merchantId}. Joining
 * or leaving sends everyone in the room the online count and list (type 0, mode 1; the one who
 * joins first gets the welcome, mode 0); a chat message (type 1) is kept for the history and
 * passed to the others in the room, not back to its sender. A bad token or merchant refuses the
 * handshake with the usual error body.
 */
final class ChatSocket extends NanoWSD.WebSocket {

    final Store.User user;

    private final MerchantStore merchants;
    private final MerchantStore.Merchant merchant;
    private final String baseUrl;
    private final Response refusal;

    ChatSocket(IHTTPSession handshake, Store store, MerchantStore merchants) {
        super(handshake);
        this.merchants = merchants;
        baseUrl = Call.baseUrl(handshake.getHeaders().get("host"));
        String[] path = handshake.getUri().replaceAll("^/+|/+$", "").split("/+");
        Store.User who = null;
        MerchantStore.Merchant room = null;
        Response refused = null;
        try {
            if (path.length != 3 || !path[0].equals("socket")) {
                throw ApiError.notFound("No socket " + handshake.getUri());
            }
            who = store.authenticate(path[1]);
            room = merchants.require(path[2]);
        } catch (ApiError e) {
            refused = Replies.error(e);
            StubServer.log("socket " + handshake.getUri() + " refused: " + e.getMessage());
        }
        user = who;
        merchant = room;
        refusal = refused;
    }

    @Override
    public Response getHandshakeResponse() {
        return refusal != null ? refusal : super.getHandshakeResponse();
    }

    @Override
    protected void onOpen() {
        merchants.join(merchant.merchantId, this);
        StubServer.log("socket: " + user.email + " joined " + merchant.merchantId);
        send(this, presence("0"));
        JsonObject count = presence("1");
        for (ChatSocket member : merchants.room(merchant.merchantId)) {
            send(member, count);
        }
    }

    @Override
    protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
        merchants.leave(merchant.merchantId, this);
        StubServer.log("socket: " + user.email + " left " + merchant.merchantId);
        JsonObject count = presence("1");
        for (ChatSocket member : merchants.room(merchant.merchantId)) {
            send(member, count);
        }
    }

    @Override
    protected void onMessage(WebSocketFrame frame) {
        JsonObject json;
        try {
            JsonElement parsed = JsonParser.parseString(frame.getTextPayload());
            json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            json = null;
        }
        if (json == null || !"1".equals(Call.str(json, "type")) || Store.isBlank(Call.str(json, "text"))) {
            return;
        }
        MerchantStore.ChatMessage message = merchants.addChat(merchant, user, Replies.imageUrl(baseUrl, user.avatar),
                Call.str(json, "text"));
        JsonObject out = chatJson(message);
        for (ChatSocket member : merchants.room(merchant.merchantId)) {
            if (member != this) {
                send(member, out);
            }
        }
    }

    @Override
    protected void onPong(WebSocketFrame pong) {
    }

    @Override
    protected void onException(IOException exception) {
    }

    /** A chat message as the socket and GET chat/{merchantId} send it (the app's ShoutMessageModel). */
    static JsonObject chatJson(MerchantStore.ChatMessage message) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "1");
        body.addProperty("mode", "1");
        body.addProperty("channel", message.merchantId);
        body.addProperty("from", message.from);
        body.addProperty("userAvatar", message.userAvatar);
        body.addProperty("text", message.text);
        body.addProperty("timestamp", Replies.utc(message.time));
        return body;
    }

    private JsonObject presence(String mode) {
        List<Store.User> online = merchants.online(merchant.merchantId);
        JsonArray list = new JsonArray();
        for (Store.User member : online) {
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", member.id);
            entry.addProperty("userName", member.userName);
            entry.addProperty("name", member.name);
            entry.addProperty("avatar", Replies.imageUrl(baseUrl, member.avatar));
            entry.addProperty("userStatus", member.userStatus);
            entry.addProperty("desc", member.desc);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("onlineCount", String.valueOf(online.size()));
        data.add("onlineList", list);
        JsonObject body = new JsonObject();
        body.addProperty("type", "0");
        body.addProperty("mode", mode);
        body.addProperty("channel", merchant.merchantId);
        body.addProperty("timestamp", Replies.utc(System.currentTimeMillis()));
        body.add("data", data);
        return body;
    }

    private static void send(ChatSocket to, JsonObject body) {
        try {
            to.send(Replies.GSON.toJson(body));
        } catch (IOException e) {
            // the member is leaving; its close updates the room
        }
    }
}
