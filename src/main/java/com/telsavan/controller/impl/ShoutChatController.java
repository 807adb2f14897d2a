/*
 * Runs one merchant's chat channel over the shared WebSocketConnection singleton. CONNECT fetches
 * a token for the primary user and connects, registering messageHandler. Incoming messages reach
 * listeners only while setActiveInstance(true) is in effect, and only if their type equals
 * Constants.ChatType.CHAT_TYPE. SEND_MESSAGE builds a ShoutChatModel and sends it on the socket,
 * while avatar and history loads run as QueueManager tasks. isActiveChatActivity and
 * isRoomListener are the state shared by connecting, the handler and screen activation.
 */
package com.telsavan.controller.impl;

import android.text.TextUtils;

import com.telsavan.apis.IChatApi;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.ITokenApi;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.impl.ChatApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IShoutChatController;
import com.telsavan.entities.models.ShoutChatModel;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.controller.BaseController;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.util.Collections;
import java.util.List;

public class ShoutChatController extends BaseController implements IShoutChatController {

    ITokenApi tokenApi;
    IDiscoverApi discoverApi;
    IUserApi userApi;
    IChatApi chatApi;

    /**
     * Read by messageHandler; while false, incoming messages are not forwarded and the handler
     * returns false.
     */
    boolean isActiveChatActivity = false;

    /**
     * Set once this controller has joined a room, so its handler is registered again when its
     * screen is active again.
     */
    boolean isRoomListener = false;

    public ShoutChatController() {
        initApis();
    }

    private void initApis() {
        tokenApi = new TokenApi();
        discoverApi = new DiscoverApi();
        userApi = new UserApi();
        chatApi = new ChatApi();
    }

    @Override
    public boolean handleMessage(int what, Object data) {
        switch (what) {
            case SEND_MESSAGE:
                processSendMessage(data);
                break;
            case CONNECT:
                processConnectToServer(data);
                break;
            // Closes the shared socket only; isRoomListener stays set and messageHandler is not
            // unregistered here.
            case DISCONNECT:
                disconnectToServer();
                break;
            case USER_PROFILE_AVATAR:
                getLoginUserProfileAvatar();
                break;
        }
        return false;
    }

    /**
     * process when button send is pressed
     *
     * @param data
     */
    private void processSendMessage(Object data) {
        // Expects an Object[] holding the merchant id and then the message text; null data sends
        // nothing.
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String merchantId = (String) dataObjs[0];
            String message = (String) dataObjs[1];
            sendMessage(merchantId, message);
        }
    }

    /**
     * process connecting to the chat server
     *
     * @param data
     */
    private void processConnectToServer(Object data) {
        if (data != null) {
            Object[] dataObjs = (Object[]) data;
            String merchantId = (String) dataObjs[0];
            String bssid = (String) dataObjs[1];
            // The token is fetched synchronously for the primary user id in shared preferences, so
            // handling CONNECT waits for that API call.
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(FiApplication.getInstance().getApplicationContext())).getToken();
            connectToServer(merchantId, bssid, token);
        }
    }


    @Override
    public void sendMessage(String merchantId, String message) {
        try {
            // The merchant id becomes the channel, and type and mode are fixed to "1". Any
            // throwable is printed and swallowed, so a send failure posts no message.
            ShoutChatModel chatModel = new ShoutChatModel();
            chatModel.setChannel(merchantId);
            chatModel.setText(message);
            chatModel.setType("1");
            chatModel.setMode("1");
            WebSocketConnection.getInstance().sendMessageToServer(chatModel);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void receivedMesasge(ShoutMessageModel message) {
        // The type string is parsed as an int; types other than CHAT_TYPE are dropped without a
        // message.
        if (Integer.parseInt(message.getType()) == Constants.ChatType.CHAT_TYPE) {
            notifyMessage(RECEIVE_MESSAGE_SUCCESS, 0, 0, message);
        }
    }

    WebSocketConnection.OnMessage messageHandler = new WebSocketConnection.OnMessage() {

        @Override
        public boolean onMessageReceive(ShoutMessageModel data) {
            // Returns true only when the message was passed on to receivedMesasge.
            if ((data != null) && isActiveChatActivity) {
                receivedMesasge(data);
                return true;
            }
            return false;
        }
    };

    @Override
    public void connectToServer(String merchantId, String bssid, String token) {

        // Set before registering so that a later setActiveInstance(true) registers the handler
        // again after the screen was inactive.
        isRoomListener = true;
        WebSocketConnection.getInstance().registerMessageReceive(messageHandler);
        WebSocketConnection.getInstance().connectToServer(merchantId, bssid, token, true);
    }

    @Override
    public void disconnectToServer() {
        WebSocketConnection.getInstance().disconnectToServer();
    }

    @Override
    public void getLoginUserProfileAvatar() {

        ITask mCurrentTask = new ITask() {
            @Override
            public void action() {

                UserModel userModel = userApi.getLoginUserProfileAvatar();
                // USER_PROFILE_SUCCESS is posted in both branches; a null payload means no user or
                // an empty avatar.
                if (userModel != null && !TextUtils.isEmpty(userModel.getAvatar())) {
                    notifyMessage(USER_PROFILE_SUCCESS, 0, 0, userModel);
                } else {
                    notifyMessage(USER_PROFILE_SUCCESS, 0, 0, null);
                }
            }
        };

        QueueManager.getInstance().addTask(mCurrentTask, true);
    }

    @Override
    public void setActiveInstance(boolean isActive) {
        isActiveChatActivity = isActive;
        // The shared connection holds the handler only while its screen is active, so a paused or
        // closed screen is not kept by it.
        if (!isActive) {
            WebSocketConnection.getInstance().unregisterMessageReceive(messageHandler);
        } else if (isRoomListener) {
            WebSocketConnection.getInstance().registerMessageReceive(messageHandler);
        }
    }

    @Override
    public void getListChatHistory(String merchantId, String limit, String offset, String from, String to, String timezone) {
        ITask mCurrentTask = new ITask() {
            @Override
            public void action() {
                List<ShoutMessageModel> listData = chatApi.getListChatHistory(merchantId, limit, offset, from, to, timezone);
                // An empty list posts GET_CHAT_HISTORY_FAIL, the same as null. The list is
                // reversed in place, so listeners get it in the opposite order to the API's.
                if (listData != null && listData.size() > 0) {
                    Collections.reverse(listData);
                    notifyMessage(GET_CHAT_HISTORY_SUCCESS, 0, 0, listData);
                } else {
                    notifyMessage(GET_CHAT_HISTORY_FAIL, 0, 0, null);
                }
            }
        };
        QueueManager.getInstance().addTask(mCurrentTask, true);
    }

}
