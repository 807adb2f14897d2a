/*
 * Declares how components register a receiver for message-code strings, remove it, and send an
 * object under one or more codes. The nested MessageCode interface gathers the shared strings:
 * message codes, extra keys, and the Agree, Later and Never answers. Error and authentication-page
 * messages have their own send methods that take only the object.
 */
package com.telsavan.apis;

import android.content.BroadcastReceiver;

public interface IBroadcastMessageApi {
	/**
	 * Interests is a varargs list of message codes; unregisterBroadcast takes the receiver object
	 * back.
	 */
	void registerBroadcast(BroadcastReceiver receiver, String... interests) ;
	void unregisterBroadcast(BroadcastReceiver receiver) ;
	/**
	 * Adds an explicit key for the data, which the shorter overload omits.
	 */
	void sendBroadcastMessage(Object data, String key, String...  messageCodes) ;

	void sendBroadcastMessage(Object object, String... messageCodes) ;

	public void sendMessageErrorCode(Object object);

	void sendMessageAuthenticationPage(Object object);
	/**
	 * Senders and receivers both refer to these constants instead of repeating the raw strings.
	 */
	public static interface MessageCode {
		public static final String MESSAGE_REFRESH_MENU_INFO = "have_refresh_menu_info" ;
		public static final String BROADCAST_PUT_DATA_KEY = "broadcast_put_data_key" ;
		public static final String AGREE = "Agree" ;
		public static final String MESSAGE_MODE_ON_MAP = "message_mode_on_map" ;
		public static final String LATER = "Later" ;
		public static final String NEVER = "Never" ;
		public static final String MESSAGE_CHECK_ERROR_CODE = "message_check_error_code" ;
		public static final String MESSAGE_NAVIGATE_AUTHENTICATION_PAGE = "message_navigate_authentication_page" ;
		public static final String PUTEXTRA_MODE_ON_MAP_KEY = "putextra_mode_on_map_key" ;
		public static final String MESSAGE_CHANGE_MENU_SELECTED = "change_menu_selected" ;
		public static final String MESSAGE_REFRESH_CHECK_MERCHANT_CONNECTED = "message_refresh_check_merchant_connected" ;
		public static final String MESSAGE_CONNECT_SHOUT_CHAT = "reconnect_to_shout_chat" ;
	}
}
