/*
 * Shows a chat room for one merchant, passed in the intent as MERCHANT_OBJECT, and only loads,
 * sends or pages messages while the device's Wi-Fi matches that merchant's hotspot. A
 * ShoutChatController does the network work and reports back through a Handler bound to this
 * activity, so avatar, incoming-message and history results all arrive in handleMessage. The
 * displayed list and the WebSocketConnection singleton's room list are separate lists kept in step
 * by whole-list copies. The room seeds the view on create and resume, and merged history is copied
 * back into the room. Sent messages are added to both lists directly.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IShoutChatController;
import com.telsavan.controller.impl.ShoutChatController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.telsavan.view.adapter.ChatAdapter;
import com.fenrotor.activities.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MerchantShoutActivity extends BaseFragmentActivity implements Handler.Callback, TextWatcher,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Backing list of the adapter, created only in initDataForListView. History pages are inserted
	 * at index 0 and new or sent messages are appended at the end.
	 */
	private List<ShoutMessageModel> listMessageModels;
	private IShoutChatController shoutChatController;
	private ChatAdapter chatAdapter;
	private ViewHolder viewHolder;
	private MerchantDto mMerchant;
	/**
	 * Page size sent with every history request.
	 */
	final int LIMIT_COUNT = 20;
	/**
	 * Gate for sending and paging, rewritten as a side effect of each
	 * checkIsCorrectMerchantFromBssid call.
	 */
	private boolean isEnableActionDueToCorrectMerchant = false;
	/**
	 * Avatar of the logged-in user, filled when the profile reply arrives and stamped onto each
	 * message sent from here; empty until then.
	 */
	private String userAvata = "";
	/**
	 * Set only on the hotspot path of onCreate; otherwise it stays empty and is still passed as-is
	 * in each history request.
	 */
	private String fromDate = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_merchant_shout);
		// Get data passed from previous screens
		mMerchant = (MerchantDto) getIntent().getExtras().get("MERCHANT_OBJECT");

		// The controller must exist before the branch below, because getLoginUserProfileAvatar and
		// connectToServer use it.
		initController();

		// When this fails, the view holder and list are never created and the screen ends at once.
		if (mMerchant != null) {
			initView();
			initListener();

			// If user is not connected to the Merchant's HotSpot, just display an empty chat
			if (!checkIsCorrectMerchantFromBssid(mMerchant)) {
				initDataForListView(null);
			} else {
				initApi();
				getLoginUserProfileAvatar();
				// Seeds the list from messages the socket singleton already holds for the room, so
				// a reopened screen shows them before any history reply.
				initDataForListView(WebSocketConnection.getInstance().getMessagesInRoom());
				connectToServer(mMerchant.getMerchantId());
				// Lower bound of the chat history requested from the server
				fromDate = DateUtils
						.getDateUTCByMinusOrPlusCurrentTime(
								DateUtils
										.getCurrentDateUTCByFormatDefault(System
												.currentTimeMillis()), false,
								12);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checking also refreshes the send and paging gate. The room is copied again to pick up
		// anything merged by processAfterGetChatHistory, and an empty result starts a history load
		// instead.
		if (checkIsCorrectMerchantFromBssid(mMerchant)) {
			convertSocketChatToListViewOrReverse(WebSocketConnection.getInstance().getMessagesInRoom(),
					listMessageModels);
			if (listMessageModels.size() > 0) {
				if (chatAdapter != null) {
					chatAdapter.notifyDataSetChanged();
				}
			} else {
				setVisibleSwipeRefresh(true);
			}
		}
	}

	/**
	 * Get server Chat History
	 * 
	 * @param fromTime
	 *            upper bound of the requested history
	 */
	private void doGetChat(String fromTime) {
		// Asks for up to 20 messages between fromDate and fromTime; the reply comes back as
		// GET_CHAT_HISTORY_SUCCESS or GET_CHAT_HISTORY_FAIL in handleMessage.
		shoutChatController.getListChatHistory(mMerchant.getMerchantId(), String.valueOf(LIMIT_COUNT),
				"0", fromDate, fromTime, "");
	}

	/**
	 * Check if current Connected BSSID == Merchant's
	 */
	private boolean checkIsCorrectMerchantFromBssid(MerchantDto merchant) {
		// Compares the merchant's hotspot with the current Wi-Fi BSSID and SSID and stores the
		// result, so every caller also updates isEnableActionDueToCorrectMerchant.
		isEnableActionDueToCorrectMerchant = CommonUtils.compareBSSID(merchant.getHotSpot(),
				WifiConnection.getCurrentConnectedWifiBSSId(this), WifiConnection.getCurrentConnectedWifiSSID(this));
		return isEnableActionDueToCorrectMerchant;
	}

	public void initApi() {
	}

	public void getLoginUserProfileAvatar() {
		// The result returns as USER_PROFILE_SUCCESS in handleMessage.
		shoutChatController.handleMessage(IShoutChatController.USER_PROFILE_AVATAR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (shoutChatController != null) {
			// Marks this instance active with the controller; onStop clears the mark.
			shoutChatController.setActiveInstance(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (shoutChatController != null) {
			shoutChatController.setActiveInstance(false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IShoutChatController.USER_PROFILE_SUCCESS:
			processAfterGetUserAvata(msg.obj);
			break;
		case IShoutChatController.RECEIVE_MESSAGE_SUCCESS:
			onReceiveMessage((ShoutMessageModel) msg.obj);
			break;
		case IShoutChatController.GET_CHAT_HISTORY_SUCCESS:
			processAfterGetChatHistory(msg.obj);
			// Both history outcomes stop the spinner started by a pull or by
			// setVisibleSwipeRefresh.
			setVisibleSwipeRefresh(false);
			break;
		case IShoutChatController.GET_CHAT_HISTORY_FAIL:
			Toast.makeText(this, getString(R.string.no_more_chat_history), Toast.LENGTH_SHORT).show();
			setVisibleSwipeRefresh(false);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text enables the button, but processSendChatLog then ignores it after
		// trimming.
		if (TextUtils.isEmpty(s)) {
			enableBtnChat(false);
		} else {
			enableBtnChat(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onRefresh() {

		// Pages backwards, using the oldest loaded message's timestamp as the upper bound. An
		// empty list starts from now. Off the merchant's hotspot nothing is loaded.
		if (!isEnableActionDueToCorrectMerchant) {
			viewHolder.swipeLayout.setRefreshing(false);
		} else if (listMessageModels.size() > 0) {
			// Example: with 3 messages shown, the first one's timestamp becomes the upper bound,
			// and the reply is prepended ahead of those 3.
			doGetChat(listMessageModels.get(0).getTimeStamp());
		} else {
			doGetChat(DateUtils.getCurrentDateUTCByFormatDefault(System.currentTimeMillis()));
		}
	}

	private void processAfterGetUserAvata(Object data) {
		if (data != null) {
			// Kept so that later sent messages carry the avatar, and handed to the adapter for
			// display.
			userAvata = ((UserModel) data).getAvatar();
			chatAdapter.setUserProfile(userAvata);
		}
	}

	private void processAfterGetChatHistory(Object data) {
		if (data != null) {
			@SuppressWarnings("unchecked")
			List<ShoutMessageModel> listHistory = (List<ShoutMessageModel>) data;
			// Prepending keeps history above existing messages; 3 shown plus 20 returned gives 23,
			// with the returned ones at positions 0 to 19.
			listMessageModels.addAll(0, listHistory);
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged();
				viewHolder.lvChat.smoothScrollToPosition(0);
			}
			// Copies the merged list back into the socket room, so the room also holds the history
			// and onResume restores it.
			convertSocketChatToListViewOrReverse(listMessageModels, WebSocketConnection.getInstance()
					.getMessagesInRoom());
		}
	}

	private void setVisibleSwipeRefresh(final boolean isShow) {
		if (viewHolder.swipeLayout != null) {
			// Posting defers the change until the layout can take it. Calling setRefreshing(true)
			// from code does not fire OnRefreshListener, so onRefresh is called by hand to start
			// the load.
			viewHolder.swipeLayout.post(new Runnable() {
				@Override
				public void run() {
					viewHolder.swipeLayout.setRefreshing(isShow);
					if (isShow) {
						onRefresh();
					}
				}
			});
		}
	}

	private void connectToServer(String merchantId) {
		// The merchant id and current BSSID travel together as the CONNECT payload.
		Object[] data = { merchantId, WifiConnection.getCurrentConnectedWifiBSSId(this) };
		shoutChatController.handleMessage(IShoutChatController.CONNECT, data);
	}

	private void initController() {
		shoutChatController = new ShoutChatController();
		// The Handler is created on the UI thread without an explicit Looper, so controller
		// results reach handleMessage on the main thread.
		shoutChatController.addHandler(new Handler(this));
	}

	private void initView() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tvScreenTitle)).setText(getString(R.string.merchant_detail_page_message_now));
		viewHolder = new ViewHolder();
		viewHolder.chatBox = (EditText) findViewById(R.id.chatBox);
		viewHolder.btnSend = (Button) findViewById(R.id.btnSend);
		viewHolder.lvChat = (ListView) findViewById(R.id.lvChat);

		viewHolder.chatBox.addTextChangedListener(this);
		// The box starts empty, so sending stays off until onTextChanged sees text.
		enableBtnChat(false);
		viewHolder.swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		viewHolder.swipeLayout.setOnRefreshListener(this);
		viewHolder.swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	private void enableBtnChat(boolean isEnable) {
		if (viewHolder.btnSend != null) {
			if (isEnable) {
				viewHolder.btnSend.setEnabled(true);
			} else {
				viewHolder.btnSend.setEnabled(false);
			}
		}
	}

	private void initDataForListView(List<ShoutMessageModel> messages) {
		listMessageModels = new ArrayList<ShoutMessageModel>();
		// Any exception while copying is ignored; the adapter is then built over whatever was
		// copied, possibly nothing.
		try {
			convertSocketChatToListViewOrReverse(messages, listMessageModels);
		} catch (Exception e) {
		}
		chatAdapter = new ChatAdapter(this, listMessageModels);
		viewHolder.lvChat.setAdapter(chatAdapter);
	}

	private void convertSocketChatToListViewOrReverse(List<ShoutMessageModel> fromListMessages,
			List<ShoutMessageModel> toListMessage) {
		// The target is always cleared first, so a null or empty source leaves it empty rather
		// than unchanged.
		toListMessage.clear();
		if (fromListMessages != null && fromListMessages.size() > 0) {
			for (ShoutMessageModel log : fromListMessages) {
				toListMessage.add(log);
			}
		}
	}

	private void initListener() {
		viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check if correct Merchant Hotspot and connect Server is ok -> Do send Chat
				if (isEnableActionDueToCorrectMerchant
						&& WebSocketConnection.getInstance().getConnectState() == Constants.Socket.CONNECT_STATE_OPEN) {
					processSendChatLog();
				} else {
					Toast.makeText(MerchantShoutActivity.this, getString(R.string.not_connect_socket),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void processSendChatLog() {
		// Text is checked and shown trimmed, but sent to the server untrimmed.
		if (!TextUtils.isEmpty(viewHolder.chatBox.getText().toString().trim())) {
			sendMessageToServer(viewHolder.chatBox.getText().toString());
			ShoutMessageModel messageModel = new ShoutMessageModel();
			messageModel.setFrom(getString(R.string.shout_me_label));
			messageModel.setText(viewHolder.chatBox.getText().toString().trim());
			messageModel.setUserType(Constants.UserType.LOGIN_USER);
			messageModel.setTimeStampLong(System.currentTimeMillis());
			messageModel.setUserAvata(userAvata);
			// The message goes into the socket room here and into the displayed list through
			// onReceiveMessage, since the two lists are separate between copies.
			WebSocketConnection.getInstance().addMessageInRoom(messageModel);
			onReceiveMessage(messageModel);
			viewHolder.chatBox.setText("");
		}
	}

	private void sendMessageToServer(String msg) {
		Object[] data = { mMerchant.getMerchantId(), msg };
		shoutChatController.handleMessage(IShoutChatController.SEND_MESSAGE, data);
	}

	/**
	 * Display a received or sent message on the UI.
	 * 
	 * @param chatModel
	 *            message to append
	 */
	private void onReceiveMessage(final ShoutMessageModel chatModel) {
		// The list change and the adapter refresh run together on the UI thread, as the adapter
		// requires.
		runOnUiThread(new Runnable() {
			public void run() {
				listMessageModels.add(chatModel);
				chatAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * An additional class for viewHolder component
	 */
	private static class ViewHolder {
		/**
		 * Views looked up once in initView; the holder stays null when onCreate ended without a
		 * merchant.
		 */
		private ListView lvChat;
		private EditText chatBox;
		private Button btnSend;
		private SwipeRefreshLayout swipeLayout;
	}
}
