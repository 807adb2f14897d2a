/*
 * Runs a merchant chat session. It connects and disconnects, sends and receives ShoutMessageModel
 * messages, sets whether this instance is active, loads the login user's avatar and pages chat
 * history. Codes 1 to 19 come in triples except RECEIVE_CHAT_MESSAGE at 16.
 */
package com.telsavan.controller;

import com.telsavan.entities.models.ShoutMessageModel;
import com.fenrotor.controller.IBaseController;

public interface IShoutChatController extends IBaseController {

    public final static int SEND_MESSAGE = 1;
    public final static int SEND_MESSAGE_SUCCESS = 2;
    public final static int SEND_MESSAGE_FAIL = 3;
    public final static int RECEIVE_MESSAGE = 4;
    public final static int RECEIVE_MESSAGE_SUCCESS = 5;
    public final static int RECEIVE_MESSAGE_FAIL = 6;
    public final static int CONNECT = 7;
    public final static int CONNECT_SUCCESS = 8;
    public final static int CONNECT_FAIL = 9;
    public final static int DISCONNECT = 10;
    public final static int DISCONNECT_SUCCESS = 11;
    public final static int DISCONNECT_FAIL = 12;
    /**
     * The avatar group is named USER_PROFILE_AVATAR, USER_PROFILE_SUCCESS and USER_AVATA_FAIL, so
     * use these names as they stand.
     */
    public final static int USER_PROFILE_AVATAR = 13;
    public final static int USER_PROFILE_SUCCESS = 14;
    public final static int USER_AVATA_FAIL = 15;
    /**
     * A single code with no success or failure partner.
     */
    public final static int RECEIVE_CHAT_MESSAGE = 16;
    public final static int GET_CHAT_HISTORY = 17;
    public final static int GET_CHAT_HISTORY_SUCCESS = 18;
    public final static int GET_CHAT_HISTORY_FAIL = 19;

    /**
     * Takes a whole message model, while sendMessage takes the merchant id and raw text.
     */
    public void receivedMesasge(ShoutMessageModel message);

    public void sendMessage(String merchantId, String message);

    /**
     * A boolean sets the active state, and no getter is declared here.
     */
    public void setActiveInstance(boolean status);

    /**
     * Connecting needs the merchant, the BSSID and the token, while disconnecting takes none of
     * them.
     */
    public void connectToServer(String merchantId, String bssid, String token);

    public void disconnectToServer();

    /**
     * Takes no user id.
     */
    public void getLoginUserProfileAvatar();

    /**
     * The paging values limit, offset, from, to and timezone are all strings.
     */
    public void getListChatHistory(String merchantId, String limit, String offset, String from, String to, String timezone);
}
