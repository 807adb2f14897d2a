/*
 * Drives a navigation drawer whose list header shows the current merchant's logo, cover, name,
 * Wi-Fi name and connected count, and whose list picks app sections. onCreate registers a receiver
 * for four broadcast actions, builds a menu controller that reports back through a Handler bound
 * to this fragment, and asks it for menu info. The controller's answer lands in handleMessage,
 * which switches the header between connected and not-connected states and, on success, redraws it
 * from a MerchantDto. List taps and broadcasts both go through selectItem, which records the
 * index, notifies the host activity and closes the drawer once setUp has supplied the
 * DrawerLayout.
 */
package com.telsavan.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.controller.INavigationMenuController;
import com.telsavan.controller.impl.NavigationMenuController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.view.adapter.MenuAdapter;
import com.telsavan.view.adapter.itemviews.MenuItemView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenrotor.activities.BaseFragment;

import java.util.List;

public class NavigationDrawerFragment extends BaseFragment implements Handler.Callback {

    /**
     * Host activity cast in onAttach; stays null if the host does not implement the interface and
     * is cleared in onDetach, so every use checks for null.
     */
    private NavigationDrawerCallbacks navCallback;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View fragContentView;
    /**
     * Menu index that excludes the header row, so the list row is always currentPosition + 1; -1
     * after clearSelectedItem, and restored from saved state in onCreate.
     */
    private int currentPosition = 0;
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Set to true by selectItem whenever the index changes; only read in the drawer-closed
     * callback.
     */
    private boolean isItemChange = false;
    private MenuAdapter menuAdapter;
    private INavigationMenuController menuController;
    private Context context;
    private ViewGroup rootView;
    /**
     * Last merchant shown in the header, possibly null; handed back to the controller on refreshes
     * and to gotoMerchantDetail.
     */
    private MerchantDto merchantInfo;
    private ViewHolder holder;
    private IBroadcastMessageApi broadcastApi;
    // Picasso holds its targets weakly, so the cover's target is kept here until it loads.
    private Target coverTarget;
    /**
     * BroadCast for refresh menu
     */
    private BroadcastReceiver receiveRefreshMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are matched ignoring case and must be among the four registered in initApis.
            String actionStr = intent.getAction();
            if (actionStr.equalsIgnoreCase("change_menu_selected")) {
                // A missing extra selects index 0.
                int pos = intent.getIntExtra("broadcast_put_data_key", 0);
                selectItem(pos);
            } else if (actionStr.equalsIgnoreCase("have_refresh_menu_info")
                    ||  actionStr.equalsIgnoreCase("WIFI_SCAN")) {
                // Requests fresh info only when no merchant is known, it has no hotspot, or the
                // hotspot name differs, ignoring case, from the SSID WifiConnection reports; an
                // unchanged network skips the request.
                if (merchantInfo == null || merchantInfo.getHotSpot() == null
                        || !merchantInfo.getHotSpot().getName().equalsIgnoreCase(WifiConnection.getCurrentConnectedWifiSSID(context))) {
                    menuController.getMenuInfo(merchantInfo);
                }
            } else if (actionStr.equalsIgnoreCase("USER_CONNECT_CHANGE")) {
                // A user connection change always requests fresh info, even with a matching
                // hotspot.
                menuController.getMenuInfo(merchantInfo);
            }
        }
    };

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay.
     */
    public NavigationDrawerFragment() {
    }

    /**
     * Order matters: the receiver registered in initApis uses menuController, set right after in
     * initControllers, and initData needs that controller to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored before onCreateView, where initMenuView checks the matching list row.
            currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // get context
        this.context = getActivity();

        //init apis
        initApis();

        // init controllers
        initControllers();

        // init data
        initData();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        broadcastApi.unregisterBroadcast(receiveRefreshMenu);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for onOptionsItemSelected to receive the home button that the drawer toggle
        // handles.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) rootView.findViewById(R.id.listMenu);
        // The header is inflated with the container for layout params but not attached;
        // initMenuView adds it to the list.
        View menuHeader = inflater.inflate(R.layout.main_menu_header, container, false);
        initMenuView(menuHeader);
        return rootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so the Handler's own handleMessage still runs after this callback; other
        // message codes are ignored.
        switch (msg.what) {
            case INavigationMenuController.GET_MENU_INFO_SUCCESS:
                switchConnection(true);
                needRefreshMenuInfo(msg.obj);
                break;
            case INavigationMenuController.GET_MENU_INFO_FAIL:
                // On failure only the not-connected panel is shown; merchantInfo and the header
                // text keep their old values.
                switchConnection(false);
                break;
        }
        return false;
    }

    private void initMenuView(View menuHeader) {
        holder = new ViewHolder(menuHeader);
        // The connect icon lives in the root layout, not the header, and stays hidden until a
        // first success.
        holder.ivConnect = (ImageView) rootView.findViewById(R.id.imgConnect);
        holder.ivConnect.setVisibility(View.GONE);
        holder.btnGoToNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuController.gotoMerchantDetail(merchantInfo);
            }
        });
        holder.tvFindNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(Constants.MainMenu.CONNECT_INDEX);
            }
        });

        // Added before setAdapter, an order older Android versions require for header views.
        drawerList.addHeaderView(menuHeader);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes list position 0, so row n maps to menu index n - 1 and taps on
                // the header are ignored.
                if (position > 0) {
                    selectItem(position - 1);
                }
            }
        });
        menuAdapter = new MenuAdapter(getActivity());
        drawerList.setAdapter(menuAdapter);
        // Example: a restored index of 2 checks list row 3.
        drawerList.setItemChecked(currentPosition + 1, true);
        // Passing null starts with no merchant, leaving the header views unfilled until the
        // controller answers.
        refreshMenuInfo(null);
    }

    private void initApis() {
        broadcastApi = new BroadcastMessageApi();
        broadcastApi.registerBroadcast(receiveRefreshMenu
                , "change_menu_selected"
                , "have_refresh_menu_info"
                , "USER_CONNECT_CHANGE"
                , "WIFI_SCAN");
    }

    private void initControllers() {
        menuController = new NavigationMenuController(getActivity());
        // The Handler binds to the looper of the thread running onCreate, so controller results
        // are delivered there.
        menuController.addHandler(new Handler(this));
    }

    private void initData() {
        // Results come back as the success and failure codes handled in handleMessage.
        menuController.handleMessage(INavigationMenuController.GET_MENU_INFO);
    }

    private void needRefreshMenuInfo(Object data) {
        // A success whose payload is not a MerchantDto leaves the header unchanged.
        if (data != null && data instanceof MerchantDto) {
            refreshMenuInfo((MerchantDto) data);
        }
    }

    private void refreshMenuInfo(MerchantDto currentMerchant) {
        // Skipped while detached, because the loaders and resources below need the activity.
        if (!isAdded()) {
            return;
        }
        // Overwritten even when null, so later broadcasts compare against the latest merchant.
        merchantInfo = currentMerchant;
        if (merchantInfo != null) {
            if (!TextUtils.isEmpty(merchantInfo.getAvatar())) {
                // The logo and cover pass through CommonUtils.changImageSize with different
                // suffixes, one small and one large.
                Picasso.with(getActivity()).load(CommonUtils.changImageSize(merchantInfo.getAvatar(), "-small.jpeg")).into(holder.ivLogo);
            }
            if (!TextUtils.isEmpty(merchantInfo.getCover())) {
                coverTarget = new com.squareup.picasso.Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (bitmap != null) {
                            // setBackground exists only from API 16 (Jelly Bean), so older devices
                            // use the equivalent setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                            } else {
                                rootView.setBackground(new BitmapDrawable(getResources(), bitmap));
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.with(getActivity()).load(CommonUtils.changImageSize(merchantInfo.getCover(), "-large.jpeg")).into(coverTarget);
            }
            holder.tvMerchantName.setText(merchantInfo.getName());
            holder.tvWifiName.setText(merchantInfo.getHotSpot().getName());
            holder.tvConnectedPeople.setText(String.valueOf(merchantInfo.getConnectPeople()));
            // The two log lines put the device's current SSID and BSSID next to the merchant
            // hotspot's name and BSSID list, each prefixed with the stored user id.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String userId = FiSharedPreference.userIdPrimary(context);
            AppConfig.getInstance().getLogger().log("\n" + userId + " Menu wifi info : ssid: " + wifiManager.getConnectionInfo().getSSID() + " bssid: " + wifiManager.getConnectionInfo().getBSSID());
            AppConfig.getInstance().getLogger().log("\n" + userId + " Menu merchant info : ssid: " + merchantInfo.getHotSpot().getName() + " bssid: " + merchantInfo.getHotSpot().getBssidList());
        }
    }

    /**
     * Returns false until setUp has supplied the layout and drawer view.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragContentView);
    }

    /**
     * The host calls this once its views exist; fragmentId must name this fragment's container in
     * the activity, and the activity must be an AppCompatActivity with a support action bar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        ActionBar actionBar = getActionBar();
        fragContentView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                R.drawable.ic_menu_white,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                if (isAdded()) {
                    if (isItemChange) {
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isAdded()) {
                    // Hides the soft keyboard whenever the drawer opens while attached.
                    CommonUtils.hideKeyboard(getActivity());
                }
            }
        };
        // syncState is posted so it runs after the current layout pass, when the drawer's open
        // state is known.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registers the toggle so its icon follows the drawer and the open/close overrides above
        // are called.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void selectItem(int position) {
        // Only a changed index runs handleSelectItem; choosing the current item just closes the
        // drawer.
        if (currentPosition != position) {
            currentPosition = position;
            isItemChange = true;
            handleSelectItem();
        }
        // Closes the drawer after 50 ms through a Handler on the calling thread; nothing closes if
        // setUp was never called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(fragContentView);
                }
            }
        }, 50);
    }

    /** A screen outside the menu is shown (My networks from the map), so any item opens its screen. */
    public void clearSelectedItem() {
        // With -1 stored, any later index of zero or more differs, so selectItem always opens that
        // screen.
        currentPosition = -1;
        drawerList.clearChoices();
    }

    private void handleSelectItem() {
        // currentPosition is already updated, so even the default branch changes the checked row
        // below.
        switch (currentPosition) {
            case Constants.MainMenu.CONNECT_INDEX:
                if (navCallback != null) {
                    navCallback.onNavigationDrawerItemSelected(currentPosition);
                }
                changeTitleItem(currentPosition);
                break;
            case Constants.MainMenu.HAPPENING_NOW_INDEX:
            case Constants.MainMenu.EDIT_PROFILE_INDEX:
            case Constants.MainMenu.SETTING_INDEX:
                if (navCallback != null) {
                    navCallback.onNavigationDrawerItemSelected(currentPosition);
                }
                break;
            case Constants.MainMenu.DATA_SAVING_INDEX:
                if (navCallback != null) {
                    navCallback.onNavigationDrawerItemSelected(currentPosition);
                }
                break;
            default:
                // Indices without a case show a coming-soon notice and do not notify the host.
                CommonUtils.showCommingSoon(getActivity());
                break;
        }
        if (drawerList != null) {
            // Row offset of one for the header, as in initMenuView.
            drawerList.setItemChecked(currentPosition + 1, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves navCallback null, so selections only
        // change the checked row.
        try {
            navCallback = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate after re-creation.
        outState.putInt(STATE_SELECTED_POSITION, currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first; other items go to the default handling.
        return drawerToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Implemented by the host activity to switch screens for the selected menu index.
     */
    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private void changeTitleItem(int position) {
        if (position == Constants.MainMenu.CONNECT_INDEX) {
            // For the connect index only, hands the adapter's own item list back to setMenuItems.
            List<MenuItemView> items = menuAdapter.getMenuItems();
            menuAdapter.setMenuItems(items);
        }
    }

    private ActionBar getActionBar() {
        // Casts the host, so a host that is not an AppCompatActivity throws ClassCastException
        // here.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void switchConnection(boolean isConnect) {
        // The not-connected panel and the connect icon are always shown in opposite states.
        if (!isConnect) {
            holder.rlNotConnected.setVisibility(View.VISIBLE);
            holder.ivConnect.setVisibility(View.GONE);
        } else {
            holder.rlNotConnected.setVisibility(View.GONE);
            holder.ivConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the header's views once so refreshes avoid repeated lookups; ivConnect is filled from
     * the root layout by initMenuView, not by this constructor.
     */
    private static class ViewHolder {
        private ImageView ivLogo;
        private TextView tvMerchantName;
        private TextView tvWifiName;
        private TextView tvConnectedPeople;
        private TextView tvFindNearBy;
        private ImageView ivConnect;
        private Button btnGoToNetwork;
        private RelativeLayout rlNotConnected;

        public ViewHolder(View menuHeader) {
            this.ivLogo = (ImageView) menuHeader.findViewById(R.id.imgLogo);
            this.tvMerchantName = (TextView) menuHeader.findViewById(R.id.tvConnectedTo);
            this.tvWifiName = (TextView) menuHeader.findViewById(R.id.tvWifiName);
            this.tvConnectedPeople = (TextView) menuHeader.findViewById(R.id.tvPeopleConnect);
            this.tvFindNearBy = (TextView) menuHeader.findViewById(R.id.tvFindNearBy);
            this.btnGoToNetwork = (Button) menuHeader.findViewById(R.id.btnGotoNetwork);
            this.rlNotConnected = (RelativeLayout) menuHeader.findViewById(R.id.rlNotConnect);
        }
    }
}
