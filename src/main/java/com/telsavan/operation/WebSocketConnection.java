/*
 * Keeps one process-wide WebSocket chat connection to a merchant's room. connectToServer builds
 * the address from the socket base string, the token and the merchant id, and picks a TLS or plain
 * socket by scheme. The client's callbacks write shared state: onOpen records the room's merchant
 * and BSSID, onMessage hands text to handleMessageFromServer, which feeds listeners, the message
 * list and the online count, and onClose calls reconnectFromClosing while a BSSID is recorded.
 * disconnectToServer clears that BSSID before closing, which stops the reconnect, and callers read
 * state, messages and online users through the getters.
 */
package com.telsavan.operation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.constants.DataSample;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.utility.DateUtils;
import com.fenrotor.converter.Converter;
import com.fenrotor.network.BaseHttpProtocol;

import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.SocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WebSocketConnection instance = null;
    /**
     * Taken only with tryLock in disconnectToServer, so a disconnect that finds it held returns
     * without closing anything.
     */
    private Lock lock = null;
    private WebSocketClient webSocket;
    /**
     * Online count from the last count message that changed it; reset to 0 in onOpen when the
     * access point differs from the recorded one.
     */
    private int currentConnectUserCount;
    private boolean needToNavigateToMerchantDetail;
    /**
     * Set by callers through the setter and cleared on every ping from the server.
     */
    private boolean isNeedReConnectWebSocket;
    /**
     * Token from the last connectToServer call; reconnectFromClosing needs it non-empty to rejoin
     * the same room.
     */
    private String userToken;
    /**
     * Time of the system message that last changed the online count.
     */
    private long updateTimeStamp;
    private String networkBSSID;
    /**
     * Merchant of the open room, used by reconnectFromClosing and sent with the user-count
     * broadcast.
     */
    private String mMerchantId;
    /**
     * Replaced by a new list in onOpen when the BSSID changes, so a list taken earlier from
     * getMessagesInRoom keeps the old messages.
     */
    private List<ShoutMessageModel> messagesInRoom;
    private List<UserModel> listUserOnline;

    // 0: disconnected, 1: connecting, 2: connected
    private int connectionState;
    /**
     * Listeners called in registration order for each chat message.
     */
    private CopyOnWriteArrayList<OnMessage> messageReceive;

    public interface OnMessage {
        /**
         * handleMessageFromServer ignores the returned value.
         */
        boolean onMessageReceive(ShoutMessageModel data);
    }

    /**
     * Starts closed with an empty token, BSSID and merchant id, so the first connectToServer call
     * proceeds and the first disconnectToServer does nothing. Needs FiApplication to be running,
     * since it reads its context.
     */
    private WebSocketConnection() {
        lock = new ReentrantLock();
        currentConnectUserCount = 0;
        isNeedReConnectWebSocket = false;
        needToNavigateToMerchantDetail = false;
        userToken = "";
        updateTimeStamp = 0;
        networkBSSID = "";
        mMerchantId = "";
        messagesInRoom = new ArrayList<>();
        connectionState = Constants.Socket.CONNECTION_STATE_CLOSE;
        ((ConnectivityManager) FiApplication.getInstance().getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        messageReceive = new CopyOnWriteArrayList<>();
        listUserOnline = new ArrayList<>();
    }

    public static synchronized WebSocketConnection getInstance() {
        if (instance == null) {
            synchronized (WebSocketConnection.class) {
                instance = new WebSocketConnection();
            }
        }

        return instance;
    }

    /**
     * A listener is held once, however often it registers, until it is unregistered.
     */
    public void registerMessageReceive(OnMessage message) {
        messageReceive.addIfAbsent(message);
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void unregisterMessageReceive(OnMessage message) {
        messageReceive.remove(message);
    }

    /**
     * Returns at once unless the state is closed, then marks it connecting and starts the
     * handshake. For token "abc" and merchant "42" the address is the socket base string followed
     * by "/abc/42".
     */
    public synchronized void connectToServer(final String merchantId, final String bssid,
                                             String token, boolean isRefreshWebsocket) {
        System.out.println("dangsocket start connect");

        // An open or pending client is never replaced by a second call.
        if (connectionState == Constants.Socket.CONNECT_STATE_OPEN ||
                connectionState == Constants.Socket.CONNECTION_STATE_CONNECTING) {
            return;
        }

        System.out.println("dangsocket start connect state ok");

        if (connectionState != Constants.Socket.CONNECTION_STATE_CLOSE) {
            return;
        }

        // If any step below throws, the catch sets the state back to 0, so a later call can connect.
        connectionState = Constants.Socket.CONNECTION_STATE_CONNECTING;

        System.out.println("dangsocket start connect lock ok");

        try {
            // Stored before anything can throw, so reconnectFromClosing can reuse the token even
            // after this attempt fails.
            userToken = token;

            URI uri = new URI(FiApplication.getInstance().getApplicationContext().
                    getString(R.string.socket) + "/" + token + "/" + merchantId);

            System.out.println("dangsocket connect to merchant " + merchantId);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // The same key store is passed to the TLS socket factory below.
            KeyStore trustStore = DataSample.getTrustCertificates();
            trustManagerFactory.init(trustStore);

            // Replacing the field means the old client's onClose sees webSocket != this and does
            // not start a reconnect of its own.
            if (webSocket != null) {
                if (webSocket.isOpen()) {
                    webSocket.close();
                }

                webSocket = null;
            }

            webSocket = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    connectionState = Constants.Socket.CONNECT_STATE_OPEN;

                    // History, count and online list survive a reconnect to the same access point
                    // and are reset only for a different one.
                    if (!networkBSSID.equalsIgnoreCase(bssid)) {
                        messagesInRoom = new ArrayList<>();
                        currentConnectUserCount = 0;

                        if (listUserOnline != null) {
                            listUserOnline.clear();
                        }
                    }

                    mMerchantId = merchantId;
                    networkBSSID = bssid;

                    System.out.println("dangsocket open");
                }

                @Override
                public void onMessage(String message) {
                    handleMessageFromServer(message);
                }

                @Override
                public void onError(Exception ex) {
                    // Only logs; connectionState is changed only by onOpen, onClose,
                    // connectToServer and disconnectToServer.
                    ex.printStackTrace();
                    System.out.println("dangsocket error " + ex.getMessage());
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Set to closed before the reconnect below, so connectToServer's state check
                    // lets it through.
                    connectionState = Constants.Socket.CONNECTION_STATE_CLOSE;

                    System.out.println("dangsocket close " + reason);

                    // A connect that failed, as when the server is unreachable, waits before the
                    // next try. Only the client still in use reconnects, so a connection made in
                    // the meantime is kept.
                    if (code == CloseFrame.NEVER_CONNECTED && !TextUtils.isEmpty(networkBSSID)) {
                        try {
                            Thread.sleep(Constants.Socket.DELAY_TIME_RECONNECT);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(networkBSSID) && webSocket == this) {
                        reconnectFromClosing();
                    }
                }

                @Override
                public void onWebsocketPing(WebSocket conn, Framedata f) {
                    super.onWebsocketPing(conn, f);

                    // A ping from the server shows the link is alive.
                    isNeedReConnectWebSocket = false;
                }
            };

            // A wss address gets a TLS socket that trusts the store's certificates; a ws address a
            // plain socket.
            webSocket.setSocket("wss".equalsIgnoreCase(uri.getScheme())
                    ? new BaseHttpProtocol().createSSLSocketFactory(trustStore).createSocket()
                    : SocketFactory.getDefault().createSocket());

            // Returns without waiting for the handshake; the state stays connecting until onOpen
            // or onClose.
            webSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("dangsocket excep " + e.getMessage());
            connectionState = Constants.Socket.CONNECTION_STATE_CLOSE;
        }
    }

    /**
     * Does nothing when no room is recorded or the lock is held. The field is nulled after the
     * close, so sendMessageToServer sends nothing afterwards.
     */
    public synchronized void disconnectToServer() {
        System.out.println("dangsocket disconnect");

        if (!TextUtils.isEmpty(networkBSSID) && lock.tryLock()) {
            try {
                // An empty BSSID marks "no room". Later disconnect calls and the reconnect check
                // in onClose rely on it, so it is cleared before the close.
                networkBSSID = "";

                if (webSocket != null) {
                    connectionState = Constants.Socket.CONNECTION_STATE_CLOSE;

                    webSocket.close();
                    webSocket = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The catch takes every Throwable, so this line is always reached and the lock is
            // released.
            lock.unlock();
        }
    }

    /**
     * Serialises the object with Converter's default Gson. When there is no open connection, or
     * any step throws, the message is dropped with no error to the caller.
     */
    public synchronized void sendMessageToServer(Object object) {
        try {
            if (webSocket != null && webSocket.getConnection().isOpen()) {
                String messageSend = Converter.getGsonDefault().toJson(object);

                webSocket.send(messageSend);
            }
        }  catch (Exception e) { }
    }

    /**
     * Returns the live list, which later chat messages are appended to.
     */
    public List<ShoutMessageModel> getMessagesInRoom() {
        return messagesInRoom;
    }

    /**
     * Rebuilds the list if null was stored through setListMessageInRoom.
     */
    public void addMessageInRoom(ShoutMessageModel message) {
        if (messagesInRoom == null) {
            messagesInRoom = new ArrayList<>();
        }

        messagesInRoom.add(message);
    }

    /**
     * The given list is stored and later appended to by handleMessageFromServer.
     */
    public void setListMessageInRoom(List<ShoutMessageModel> listMessage) {
        messagesInRoom = listMessage;
    }

    public String getNetworkBSSID() {
        return networkBSSID;
    }

    public int getConnectState() {
        return connectionState;
    }

    public boolean isNeedReConnectWebSocket() {
        return isNeedReConnectWebSocket;
    }

    public void setIsNeedReConnectWebSocket(boolean isNeedReConnectWebSocket) {
        this.isNeedReConnectWebSocket = isNeedReConnectWebSocket;
    }

    /**
     * Rejoins the recorded merchant when a token is known and the device is still on the recorded
     * access point, compared ignoring case. Otherwise it asks DiscoverApi for a merchant at the
     * current SSID and BSSID. A null current BSSID never matches and takes that path.
     */
    public void reconnectFromClosing() {
        System.out.println("dangsocket reconnect " + networkBSSID + "===" +
                WifiConnection.getCurrentConnectedWifiBSSId(FiApplication.getInstance().getApplicationContext()));
        if (!TextUtils.isEmpty(userToken) && networkBSSID.equalsIgnoreCase(
                WifiConnection.getCurrentConnectedWifiBSSId(FiApplication.getInstance().getApplicationContext()))) {
            // Forced to closed so connectToServer does not return early, even if an attempt is
            // still marked connecting.
            connectionState = Constants.Socket.CONNECTION_STATE_CLOSE;

            System.out.println("dangsocket connect state close");

            connectToServer(mMerchantId, networkBSSID, userToken, true);
        } else {
            IDiscoverApi discoverApi = new DiscoverApi();

            MerchantDto dataDto = discoverApi.getFiNetworkAvailableByBSSID(
                    WifiConnection.getCurrentConnectedWifiSSID(
                            FiApplication.getInstance().getApplicationContext()), WifiConnection.
                            getCurrentConnectedWifiBSSId(FiApplication.getInstance().
                                    getApplicationContext()));

            // When no merchant is found, nothing connects and the state is left as it was.
            if (dataDto != null) {
                connectionState = Constants.Socket.CONNECTION_STATE_CLOSE;

                connectToServer(dataDto.getMerchantId(), dataDto.getHotSpot().getBssid(),
                        userToken, true);
            }
        }
    }

    /**
     * Clears in place, so lists already taken from getMessagesInRoom are emptied too.
     */
    public void clearLogDataMessage() {
        if (messagesInRoom != null) {
            messagesInRoom.clear();
        }
    }

    public int getCurrentConnectUserCount() {
        return currentConnectUserCount;
    }

    public List<UserModel> getListUserOnlineFromSocket() {
        return listUserOnline;
    }

    public boolean isNeedToNavigateToMerchantDetail() {
        return needToNavigateToMerchantDetail;
    }

    public void setNeedToNavigateToMerchantDetail(boolean needToNavigateToMerchantDetail) {
        this.needToNavigateToMerchantDetail = needToNavigateToMerchantDetail;
    }

    /**
     * Type and mode are read with parseInt, so a message whose type is not numeric throws out of
     * the onMessage callback.
     */
    private void handleMessageFromServer(String message) {
        ShoutMessageModel messageModel = (ShoutMessageModel) Converter.convertToEntity(message, ShoutMessageModel.class);

        // type 1: chat message, type 0 with mode 0 or 1: online user count update
        if (Integer.parseInt(messageModel.getType()) == Constants.ChatType.CHAT_TYPE) {
            // Listeners see each chat message before it is added to the room list.
            if (messageReceive != null && messageReceive.size() > 0) {
                for (int i = 0; i < messageReceive.size(); i++) {
                    messageReceive.get(i).onMessageReceive(messageModel);
                }
            }

            messagesInRoom.add(messageModel);
        } else if (Integer.parseInt(messageModel.getType()) == Constants.ChatType.SYSTEM_MESSAGE_TYPE &&
                (Integer.parseInt(messageModel.getMode()) == Constants.ChatType.SYSTEM_MESSAGE_TYPE_MODE_USERCOUNT ||
                        Integer.parseInt(messageModel.getMode()) == Constants.ChatType.SYSTEM_MESSAGE_TYPE_MODE_WELCOME)) {
            long messageTimeStamp = DateUtils.getTimeStampLongByDateUTC(messageModel.getTimeStamp());
            int connectUserCount = Integer.parseInt(messageModel.getData().getOnlineCount());

            // Only a change in count updates the list and broadcasts. If the count stays at 5
            // while members change, the stored list keeps the old members.
            if (connectUserCount != currentConnectUserCount) {
                updateTimeStamp = messageTimeStamp;
                currentConnectUserCount = connectUserCount;
                listUserOnline = messageModel.getData().getOnlineList();

                // Receivers get the room's merchant id as the MERCHANT_ID extra.
                Intent intentUserConnectChange = new Intent("USER_CONNECT_CHANGE");
                intentUserConnectChange.putExtra("MERCHANT_ID", mMerchantId);
                FiApplication.getInstance().getApplicationContext().sendBroadcast(intentUserConnectChange);
            }
        }
    }
}
