/*
 * Shows the users connected at one merchant in a list, under a header that holds the user count
 * and an invite link. The merchant must be set through setArgumentMerchantDetail before the view
 * is built, or nothing loads. Users come from one of two sources. If the device's current Wi-Fi
 * matches the merchant's hotspot, they are read from the web socket's online list. Otherwise they
 * are requested from the user controller, whose reply arrives as a Handler message and is copied
 * into the list the adapter shows. A USER_CONNECT_CHANGE broadcast for this merchant reloads the
 * list, and onStop broadcasts the merchant so listeners can refresh.
 */
package com.telsavan.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.controller.IUserController;
import com.telsavan.controller.impl.UserController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.UserModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MerchantDetailUserListActivity;
import com.telsavan.view.adapter.UserListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetailUserListFragment extends Fragment implements Handler.Callback,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View headerView;
	private ListView lvUser;
	private ViewHolder holder;
	private Dialog progDialog;
	private MenuItem menuRefresh;
	/**
	 * Starts true, so a menu built before any load result shows the loading indicator.
	 */
	private boolean isShowMenuRefresh = true;

	private IUserController userController;
	private IBroadcastMessageApi broadcastMessageApi;

	// Object
	private MerchantDto mMerchant;

	private UserListAdapter mUserAdapter;
	/**
	 * This is the same list instance given to UserListAdapter, so it is updated in place (clear,
	 * then addAll, then notifyDataSetChanged); assigning a new list would leave the adapter
	 * showing the old one.
	 */
	private List<UserModel> listUser;

	public MerchantDetailUserListFragment() {
		// Required empty public constructor
	}

	/**
	 * Must be called before onCreateView; with a null merchant the view is built, but listUser,
	 * the adapter and the first load are never created.
	 */
	public void setArgumentMerchantDetail(MerchantDto merchant) {
		this.mMerchant = merchant;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.merchant_detail_list_user_pager_fi_user, container, false);
		setHasOptionsMenu(true);
		// The controller must exist before loadDataFirst, which may call doGetUserList, and
		// initView must fill holder before initListener attaches to its views.
		initController();
		initView(viewRoot);
		initListener();
		initApis();

		if (mMerchant != null) {
			loadDataFirst();
			initData();
		}
		return viewRoot;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops any items the host already added, so only the loading item remains.
		menu.clear();
		inflater.inflate(R.menu.menu_loading, menu);
		menuRefresh = menu.findItem(R.id.menuRefresh);
		CommonUtils.createMenuLoadingTopBar(getActivity(), menuRefresh);
		// The menu can be built after the data has arrived, with or without users. The loading
		// indicator then shows as the last showHideMenuRefresh call asked.
		showHideMenuRefresh(isShowMenuRefresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IUserController.GET_LIST_USER_MERCHANT_SUCCESS:
			processAfterGetMerchantUserList(msg.obj);
			break;
		case IUserController.GET_LIST_USER_MERCHANT_FAIL:
			// A failure goes through the same path as a success with null data, which shows the
			// no-user toast and hides the indicator.
			processAfterGetMerchantUserList(null);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too; a plain Handler built as
		// new Handler(this) does nothing there.
		return false;
	}

	private void initApis() {
		broadcastMessageApi = new BroadcastMessageApi();
		// Registered here and released only in onDestroy.
		broadcastMessageApi.registerBroadcast(merchantReceiver, "USER_CONNECT_CHANGE");
	}

	public void initView(View viewRoot) {
		holder = new ViewHolder();
		lvUser = (ListView) viewRoot.findViewById(R.id.lvUser);

		headerView = viewRoot.findViewById(R.id.listHeader);
		holder.tvConnectPeople = (TextView) headerView.findViewById(R.id.tvConnectPeople);
		holder.tvInviteFriend = (TextView) headerView.findViewById(R.id.tvInviteFriend);

		progDialog = CommonUtils.createScreenLoadingTopBar(getActivity());
	}

	public void initData() {
		holder.tvConnectPeople.setText(String.valueOf(mMerchant.getConnectPeople()));
		// The cast requires the host to be MerchantDetailUserListActivity; the isAdded check skips
		// this while the fragment is detached.
		if (isAdded()) {
			((MerchantDetailUserListActivity) getActivity()).setMerchant(mMerchant);
		}
	}

	public void initListener() {
		holder.tvInviteFriend.setOnClickListener(this);
		lvUser.setOnItemClickListener(this);
	}

	public void loadDataFirst() {
		listUser = new ArrayList<UserModel>();
		mUserAdapter = new UserListAdapter(getActivity(), listUser);
		lvUser.setAdapter(mUserAdapter);

		// start get data
		chooseBetweenSocketAndService();
	}

	/**
	 * <p>
	 * Choose between socket(Wifi) or service(3G) to get list connected user on
	 * the merchant.
	 * </p>
	 * 
	 */
	private void chooseBetweenSocketAndService() {
		// The merchant hotspot is compared with the current BSSID and SSID; a match reads users
		// from the socket, and any other result asks the server with the indicator shown.
		if (CommonUtils.compareBSSID(mMerchant.getHotSpot(), WifiConnection.getCurrentConnectedWifiBSSId(getActivity()),
				WifiConnection.getCurrentConnectedWifiSSID(getActivity()))) {
			getListUserFromSocket();
		} else {
			doGetUserList(false);
		}
	}

	public void getListUserFromSocket() {
		listUser.clear();
		listUser.addAll(WebSocketConnection.getInstance().getListUserOnlineFromSocket());
		mUserAdapter.notifyDataSetChanged();
		// The socket list is read synchronously, so the indicator can be hidden at once.
		showHideMenuRefresh(false);
	}

	/**
	 * <p>
	 * Get list connected user from server
	 * </p>
	 * 
	 * @param isBackGround
	 *            true to load without showing the loading indicator.
	 * 
	 */
	public void doGetUserList(boolean isBackGround) {
		if (!isBackGround) {
			showHideMenuRefresh(true);
		}
		// The merchant id is the only element of the data array sent with GET_LIST_USER_MERCHANT.
		Object[] data = { mMerchant.getMerchantId() };
		userController.handleMessage(IUserController.GET_LIST_USER_MERCHANT, data);
	}

	public void initController() {
		userController = new UserController(getActivity());
		// A Handler built without a Looper binds to the calling thread; called from onCreateView,
		// replies are handled on the main thread.
		userController.addHandler(new Handler(this));
	}

	public void processAfterGetMerchantUserList(Object data) {
		// Any List is accepted and its elements are taken as UserModel.
		if (data != null && data instanceof List<?>) {
			listUser.clear();
			listUser.addAll((List<UserModel>) data);
			mUserAdapter.notifyDataSetChanged();

			// update number connect people
			mMerchant.setConnectPeople(listUser.size());
			initData();

		} else {
			// getString needs an attached fragment, so the toast is skipped once it is detached.
			if (isAdded()) {
				Toast.makeText(getActivity(), getString(R.string.no_user), Toast.LENGTH_SHORT).show();
			}
		}
		showHideMenuRefresh(false);
	}

	public void showHideMenuRefresh(boolean isShow) {
		// menuRefresh is null until the options menu exists, so earlier calls are only kept for
		// onCreateOptionsMenu.
		isShowMenuRefresh = isShow;
		if (menuRefresh != null) {
			if (isShow) {
				menuRefresh.setVisible(true);
			} else {
				menuRefresh.setVisible(false);
			}
		}
	}

	public void showUserDialog(int position) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_user_detail);

		TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
		TextView tvUsername = (TextView) dialog.findViewById(R.id.tvUserName);
		TextView tvStatus = (TextView) dialog.findViewById(R.id.tvStatus);
		TextView tvAbout = (TextView) dialog.findViewById(R.id.tvAbout);
		ImageView iconClose = (ImageView) dialog.findViewById(R.id.iconCLose);
		ImageView imgAvata = (ImageView) dialog.findViewById(R.id.ivAvata);

		// The header is a separate view in the layout, not a ListView header, so position indexes
		// listUser directly.
		tvUsername.setText(listUser.get(position).getUserName());
		tvName.setText(listUser.get(position).getName());
		tvStatus.setText(listUser.get(position).getUserStatus());
		tvAbout.setText(listUser.get(position).getDescription());
		if (!TextUtils.isEmpty(listUser.get(position).getAvatar())) {
			Picasso.with(getActivity())
					.load(CommonUtils.changImageSize(listUser.get(position).getAvatar(), "-small.jpeg"))
					.into(imgAvata);
		}
		iconClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		showUserDialog(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvInviteFriend:
			// The dialog is shown first and then handed to startInviteFriend along with the
			// activity.
			progDialog.show();
			userController.startInviteFriend(getActivity(), progDialog);
			break;
		default:
			break;
		}
	}

	private static class ViewHolder {
		private TextView tvConnectPeople;
		private TextView tvInviteFriend;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastMessageApi.unregisterBroadcast(merchantReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every stop broadcasts the current merchant under MERCHANT_OBJECT with the
		// MERCHANT_USER_REFRESH action, so listeners get the latest connect count.
		sendMerchantUserChangeToListener();
	}

	private void sendMerchantUserChangeToListener() {
		IBroadcastMessageApi broadcastMessageApi = new BroadcastMessageApi();
		broadcastMessageApi.sendBroadcastMessage(mMerchant, "MERCHANT_OBJECT",
				new String[] { "MERCHANT_USER_REFRESH" });
	}

	private BroadcastReceiver merchantReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				// Merchant ids are compared ignoring case; a missing MERCHANT_ID extra defaults to
				// the empty string.
				if (action.equalsIgnoreCase("USER_CONNECT_CHANGE") && mMerchant
						.getMerchantId().equalsIgnoreCase(intent.getExtras().getString("MERCHANT_ID", ""))) {
					// The count is taken from the socket right away, before the list itself
					// reloads through chooseBetweenSocketAndService.
					mMerchant.setConnectPeople(WebSocketConnection.getInstance().getCurrentConnectUserCount());
					initData();
					chooseBetweenSocketAndService();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
}
