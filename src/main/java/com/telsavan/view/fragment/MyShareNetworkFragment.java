/*
 * Lists the networks the user shares and, when the list request fails, shows an introduction to
 * sharing one. Two controller requests run independently. The BSSID-in-use check for the current
 * Wi-Fi starts in onCreateView. The list fetch starts the first time the options menu is built,
 * because doGetListNetwork needs menuRefresh. Both reply through handleMessage, and
 * handleCreateNewNetwork acts only once the fetch has failed and the check has finished, whichever
 * comes first. A REFRESH_LIST_NETWORK broadcast hides the introduction and fetches again.
 */
package com.telsavan.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.adapter.MyNetworkListAdapter;
import com.fenrotor.activities.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyShareNetworkFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

	// menu
	private MenuItem menuRefresh;

	// Objects
	private MyNetworkListAdapter mNetworkAdapter;

	private List<MerchantDto> listMerchant;
	private ViewHolder holder;
	/**
	 * Keeps loadDataFirst to one run per fragment instance, even when the menu is rebuilt.
	 */
	private boolean isFirstTimeLoading = true;
	private boolean isEmptyListNetwork = false;
	/**
	 * Together with isEmptyListNetwork, this gates handleCreateNewNetwork, so the introduction
	 * needs both results.
	 */
	private boolean isDoneChekingBssidInUse = false;
	/**
	 * Set only in handleCreateNewNetwork, so it stays false, and the share button opens creation,
	 * until both gating flags are true.
	 */
	private boolean isBssidInUse = false;
	private IMyNetworkController myNetworkController;
	private IBroadcastMessageApi broadcastMessageApi;

	public MyShareNetworkFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_my_network_list, container, false);
		setHasOptionsMenu(true);

		// Setup runs only while attached, since the controller, receiver and title all need the
		// activity.
		if (isAdded()) {
			initController();
			initApis();
			initView(rootView);
			checkNetworkInUse();
		}
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_loading, menu);
		menuRefresh = menu.findItem(R.id.menuRefresh);
		CommonUtils.createMenuLoadingTopBar(getActivity(), menuRefresh);
		if (isFirstTimeLoading) {
			menuRefresh.setVisible(true);
			// Loading is started from here because doGetListNetwork uses menuRefresh, which stays
			// null until this menu exists.
			loadDataFirst();
			isFirstTimeLoading = false;
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IMyNetworkController.GET_LIST_SHARE_NETWORK_SUCCESS:
			processAfterGetListNetwork(msg.obj);
			break;
		case IMyNetworkController.GET_LIST_SHARE_NETWORK_FAIL:
			processAfterGetNetworkFail();
			break;
		case IMyNetworkController.BSSID_IN_USE_SUCCESS:
			processAfterCheckNetwork(true);
			break;
		case IMyNetworkController.BSSID_IN_USE_FAIL:
			processAfterCheckNetwork(false);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			if (!isBssidInUse) {
				myNetworkController.startCreateNewNetworkActivityInfo(getActivity());
			} else {
				Toast.makeText(getActivity(), getString(R.string.bssid_is_in_use), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void initApis() {
		// This receiver API is built with the activity as its context.
		broadcastMessageApi = new BroadcastMessageApi(getActivity());
		broadcastMessageApi.registerBroadcast(mainReceiver, "REFRESH_LIST_NETWORK");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastMessageApi.unregisterBroadcast(mainReceiver);
	}

	private void initView(View view) {
		holder = new ViewHolder();
		holder.lvMyNetwork = (ListView) view.findViewById(R.id.lvMyNetwork);
		// A view made again takes the adapter the first load made (none before it), so the list
		// keeps its rows.
		holder.lvMyNetwork.setAdapter(mNetworkAdapter);

		holder.networkIntro = view.findViewById(R.id.rlShareConfirm);
		holder.btnGo = (Button) view.findViewById(R.id.btnShare);
		holder.btnGo.setOnClickListener(this);

		// set title/logo
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setScreenTitle(getString(R.string.my_network_screen));
			((MainActivity) getActivity()).setTopBarLogoVisible(View.GONE);
		}
	}

	private void loadDataFirst() {
		// set list network
		listMerchant = new ArrayList<MerchantDto>();
		// The adapter gets the controller as well as the list, and setListData binds listMerchant,
		// which later results update in place.
		mNetworkAdapter = new MyNetworkListAdapter(getActivity(), myNetworkController);
		mNetworkAdapter.setListData(listMerchant);
		holder.lvMyNetwork.setAdapter(mNetworkAdapter);
		doGetListNetwork();
	}

	private void doGetListNetwork() {
		menuRefresh.setVisible(true);
		myNetworkController.getListShareNetwork();
	}

	private void initController() {
		myNetworkController = new MyNetworkController(getActivity());
		myNetworkController.addHandler(new Handler(this));
	}

	private void checkNetworkInUse() {
		// Cleared before each check, so handleCreateNewNetwork waits for this new answer.
		isDoneChekingBssidInUse = false;
		myNetworkController.isBssidInUse(WifiConnection.getCurrentConnectedWifiBSSId(getActivity()),
				WifiConnection.getCurrentConnectedWifiSSID(getActivity()));
	}

	/**
	 * Shows or hides the introduction on sharing a network.
	 * 
	 * @param isEnable
	 *            true to show the introduction, false to hide it.
	 */
	private void enableIntroduction(boolean isEnable) {
		if (holder.networkIntro != null) {
			if (isEnable) {
				holder.networkIntro.setVisibility(View.VISIBLE);
				((MainActivity) getActivity()).setNavigationMenuIcon(R.drawable.ic_menu_black);
			} else {
				holder.networkIntro.setVisibility(View.GONE);
				((MainActivity) getActivity()).setNavigationMenuIcon(R.drawable.ic_menu_white);
			}
		}
	}

	/* Private Class */
	private static class ViewHolder {
		private ListView lvMyNetwork;
		private View networkIntro;
		private Button btnGo;
	}

	private void processAfterGetListNetwork(Object data) {
		// The indicator is hidden first; null data leaves the current rows as they are.
		menuRefresh.setVisible(false);
		if (data != null) {
			listMerchant.clear();
			listMerchant.addAll((List<MerchantDto>) data);
			mNetworkAdapter.setListData(listMerchant);
			mNetworkAdapter.notifyDataSetChanged();
		}
	}

	private void processAfterCheckNetwork(boolean isInUse) {
		// The adapter exists only after the first menu build, so a check answer that arrives
		// earlier is ignored and isDoneChekingBssidInUse stays false.
		if (isAdded() && mNetworkAdapter != null) {
			if (isInUse) {
				mNetworkAdapter.setEnableCreateNetwork(false);
			} else {
				mNetworkAdapter.setEnableCreateNetwork(true);
			}
			isDoneChekingBssidInUse = true;
			handleCreateNewNetwork();
		}
	}

	private void processAfterGetNetworkFail() {
		menuRefresh.setVisible(false);
		isEmptyListNetwork = true;
		handleCreateNewNetwork();
	}

	private void handleCreateNewNetwork() {
		// Example: the fetch fails first and sets isEmptyListNetwork, but this returns early; when
		// the check answers, it sets the done flag and calls again, and the introduction shows.
		if (isEmptyListNetwork && isDoneChekingBssidInUse) {
			if (mNetworkAdapter != null) {
				// The in-use flag is derived from the adapter: a BSSID_IN_USE_SUCCESS set creation
				// off, which makes isBssidInUse true.
				isBssidInUse = !mNetworkAdapter.getEnableCreateNetwork();
				enableIntroduction(true);
			}
		}
	}

	private BroadcastReceiver mainReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("REFRESH_LIST_NETWORK")) {
				// If the new fetch fails again, both flags are still true from before, so the
				// introduction comes back.
				enableIntroduction(false);
				doGetListNetwork();
			}
		}
	};
}
