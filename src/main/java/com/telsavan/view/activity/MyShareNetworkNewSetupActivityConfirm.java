package com.telsavan.view.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.controller.IMyNetworkController;
import com.telsavan.controller.impl.MyNetworkController;
import com.fenrotor.activities.BaseFragmentActivity;

/**
 * Intro page for sharing a network. Sharing proceeds only when the host intent does not flag the
 * BSSID as in use.
 */
public class MyShareNetworkNewSetupActivityConfirm extends Fragment implements View.OnClickListener {

	private IMyNetworkController myNetworkController;
	private ViewHolder holder;
	private boolean isBssidInUse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_my_network_intro, container, false);
		// When not attached, no listener is set and the button does nothing.
		if (isAdded()) {
			// The host intent must carry extras. A missing flag counts as not in use.
			isBssidInUse = getActivity().getIntent().getExtras().getBoolean("IS_BSSID_IN_USES", false);
			initController();
			initView(rootView);
			initListener();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			if (!isBssidInUse) {
				myNetworkController.startCreateNewNetworkActivityInfo(getActivity());
			} else
				Toast.makeText(getActivity(), getString(R.string.bssid_is_in_use), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void initView(View rootView) {
		((BaseFragmentActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.ic_menu_black);
		holder = new ViewHolder();
		holder.btnGo = (Button) rootView.findViewById(R.id.btnShare);
	}

	private void initListener() {
		holder.btnGo.setOnClickListener(this);
	}

	private void initController() {
		myNetworkController = new MyNetworkController(getActivity());
	}

	private static class ViewHolder {
		private Button btnGo;
	}
}
