/*
 * Shows one merchant's detail over the map: a header panel with merchant info, wifi connect and
 * follow buttons, over a list that pages in happening-now items and feature content. A caller
 * first passes either a full merchant or only its id through setArgumentMerchantDetail, which also
 * registers the broadcast receiver, and only then does onCreateView build the views. The
 * controller receives requests as message codes with Object arrays, and its results come back
 * through controllerHandler into handleMessage, which fills the lists and adapters. Drags and
 * flings on the header, and scrolling of the list, move the info panel through moveLayout, which
 * also tells the parent map fragment to lock its pager and zoom its circle. mMerchant, the paging
 * offset and the isLoading and isLoadMore flags are shared by the request, reply and scroll paths.
 */
package com.telsavan.view.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.ISettingsApi;
import com.telsavan.apis.ITokenApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.apis.impl.SettingsApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.controller.impl.MerchantDetailFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.DateUtils;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.view.adapter.MerchantBodyDetailPagerAdapter;
import com.telsavan.view.adapter.MerchantFragmentAdapter;
import com.telsavan.view.adapter.itemviews.SparkMenuView;
import com.telsavan.view.customviews.CustomDisableListView;
import com.telsavan.view.customviews.CustomRelativeLayout;
import com.telsavan.view.customviews.CustomViewPager;
import com.telsavan.view.customviews.PageIndicator;
import com.telsavan.view.fragment.GoogleMapFragment;
import com.squareup.picasso.Picasso;
import com.fenrotor.activities.BaseFragment;
import com.fenrotor.converter.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant detail shown over the map. A header panel slides up over the list or down off-screen.
 * Controller results arrive through handleMessage on controllerHandler, and wifi and user-count updates
 * arrive through broadcasts.
 */
public class MerchantDetailFragment extends BaseFragment implements
        OnClickListener, Callback, OnScrollListener {

    /**
     * Holds the wall-clock time in milliseconds of the latest follow or unfollow press; being
     * static, it is shared by every instance of this fragment.
     */
    public static long startFollow = 0;
    private MenuItem menuSetting;
    private View viewRoot;
    private MerchantFragmentAdapter merchantBodyAdapter;
    private List<HappeningNowResponseModel> listItemsHappening;
    private List<HappeningNowResponseModel> listItemsFeature;
    private MerchantDto mMerchant;
    /**
     * Set from the pager adapter through processWhenReceiveNotifyPagerOnScroll; while true,
     * moveUpListener ignores header touches so swiping the pager does not also drag the panel.
     */
    private boolean isDisableMerchantDetailUp = false;
    private String currentTime;
    private MerchantBodyDetailPagerAdapter pageAdapter;
    /**
     * Number of happening-now items already loaded, sent as the offset of the next page request;
     * reset to 0 for a fresh load and set to the list size after each reply.
     */
    private int currentHappeningNowOffset = 0;
    /**
     * Guards against asking for a second page while one request is still pending; set in
     * getDataHappening and cleared when a success or failure reply is handled.
     */
    private boolean isLoading = false;
    /**
     * Turned on when the user starts a touch scroll and off when scrolling goes idle, so onScroll
     * only asks for more pages during user scrolling; a fling state leaves it unchanged.
     */
    private boolean enableLoadMore = false;
    /**
     * Tells processAfterGetMerchantBody to append the reply instead of replacing the happening
     * list.
     */
    private boolean isLoadMore = false;
    private IMerchantDetailFragmentController merchantController;
    private GoogleMapFragment fragmentParent;
    /**
     * Recomputed in onScroll as true when the list shows at most two rows, and forced to true by
     * the back paths; moveLayout(true) does nothing while it is false.
     */
    private boolean isEnableMoveDown = true;
    /**
     * Records whether the happening/feature tab bar is currently pinned into rlback rather than
     * living inside the list.
     */
    private boolean isHappeningOnTop = false;
    /**
     * Screen y position used when a drag ends: a panel whose top is above it snaps up, otherwise
     * it slides down.
     */
    private int thresHold = 0;
    /**
     * Starts from AppConfig and is replaced by the measured root view height once the info panel
     * has been laid out.
     */
    private int windowHeight = 0;
    private GestureDetector gestureScanner;
    private boolean isEnableSetting = false;
    private String merchantId;
    private Activity mContext;
    private Dialog progDailog;
    /**
     * Created once in initController with this fragment as its callback, so every controller reply
     * is delivered to handleMessage.
     */
    private Handler controllerHandler;
    private SparkMenuView sparkMenuView;
    private IBroadcastMessageApi broadcastApi;
    /**
     * All four actions are handled inside one try block, so a missing extra or a merchant not yet
     * loaded only prints a stack trace instead of crashing the receiver.
     */
    private BroadcastReceiver merchantReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equalsIgnoreCase("WIFI_SCAN")) {
                } else if (action
                        .equalsIgnoreCase("WIFI_CONNECT")) {
                    // Both calls read the same intent: first the connect buttons are updated from
                    // the new wifi state, then the controller is asked to refresh the
                    // connected-people count.
                    processAfterWifiConnected(intent);
                    processWifiConnect(intent);
                } else if (action
                        .equalsIgnoreCase("USER_CONNECT_CHANGE")) {
                    // Only updates for this merchant are applied; the count itself is read from
                    // the WebSocketConnection singleton, not from the intent. A missing
                    // MERCHANT_ID extra defaults to an empty string.
                    if (mMerchant.getMerchantId().equalsIgnoreCase(
                            intent.getExtras().getString("MERCHANT_ID", ""))) {
                        mMerchant
                                .setConnectPeople(WebSocketConnection
                                        .getInstance()
                                        .getCurrentConnectUserCount());
                        // The controller keeps its own merchant reference, so it is given the
                        // updated object before it is asked to refresh the connected-people
                        // display.
                        merchantController.updateMerchantInstance(mMerchant);
                        merchantController
                                .handleMessage(IMerchantDetailFragmentController.REFRESH_CONNECT_PEOPLE);
                    }
                } else if (action
                        .equalsIgnoreCase("MERCHANT_USER_REFRESH")) {
                    // Applied only while the fragment is attached and the device is not on this
                    // merchant's hotspot according to compareBSSID; otherwise the update is
                    // skipped.
                    if (isAdded()
                            && !CommonUtils.compareBSSID(
                                    mMerchant.getHotSpot(),
                                    WifiConnection
                                            .getCurrentConnectedWifiBSSId(mContext),
                                    WifiConnection
                                            .getCurrentConnectedWifiSSID(mContext))) {
                        Object obj = intent.getExtras().get("MERCHANT_OBJECT");
                        // Extras that are not a MerchantDto, or that carry another merchant's id,
                        // are ignored; only the connected-people count is copied across.
                        if (obj != null && obj instanceof MerchantDto) {
                            MerchantDto merchant = (MerchantDto) obj;
                            if (merchant.getMerchantId().equalsIgnoreCase(
                                    mMerchant.getMerchantId())) {
                                mMerchant.setConnectPeople(merchant
                                        .getConnectPeople());
                                merchantController
                                        .updateMerchantInstance(mMerchant);
                                merchantController
                                        .handleMessage(IMerchantDetailFragmentController.REFRESH_CONNECT_PEOPLE);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used when the full merchant is already known: onCreateView can render it at once, and it
     * fetches the merchant again only inside MerchantDetailActivity. Must be called before the
     * fragment's view is created, because the receiver is registered here.
     */
    public void setArgumentMerchantDetail(GoogleMapFragment fragmentParent,
            MerchantDto merchant, boolean isEnableSetting) {
        this.mMerchant = merchant;
        this.fragmentParent = fragmentParent;
        this.isEnableSetting = isEnableSetting;
        initApis();
    }

    /**
     * Used when only the id is known: mMerchant stays null until the GET_MERCHANT_BY_ID_SUCCESS
     * reply converts the server response and runs callInit.
     */
    public void setArgumentMerchantDetail(GoogleMapFragment fragmentParent,
            String merchantId, boolean isEnableSetting) {
        this.merchantId = merchantId;
        this.fragmentParent = fragmentParent;
        this.isEnableSetting = isEnableSetting;
        initApis();
    }

    /**
     * The handler is built with this fragment as Handler.Callback and bound to the looper of the
     * calling thread, here the main thread of onCreateView, and it is attached to the controller
     * only when first created.
     */
    private void initController() {
        merchantController = new MerchantDetailFragmentController(mContext);
        if (controllerHandler == null) {
            controllerHandler = new Handler(this);
            merchantController.addHandler(controllerHandler);
        }
    }

    /**
     * Detaches the handler so the controller stops delivering replies to this fragment, and
     * unregisters the receiver registered in initApis.
     */
    public void onDestroy() {
        super.onDestroy();
        if (controllerHandler != null && merchantController != null) {
            merchantController.removeHandler(controllerHandler);
        }
        if (broadcastApi != null) {
            broadcastApi.unregisterBroadcast(merchantReceiver);
        }
    };

    /**
     * The order matters: mContext is needed by the gesture detector, the controller and the views;
     * the controller must exist before initView because SparkMenuView receives it; and initView
     * must fill the holder before callInit writes into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_merchant_detail,
                container, false);
        mContext = getActivity();
        if (mContext instanceof MerchantDetailActivity) {
            setHasOptionsMenu(true);
        }
        // For example, with a window height of 1920 and a ratio of 0.5 the snap threshold would be
        // 960 pixels from the top.
        windowHeight = AppConfig.getInstance().getWindowHeight();
        thresHold = (int) (windowHeight * Constants.MerchantDetailFragmentConfig.THRES_HOLD_RATIO);
        gestureScanner = new GestureDetector(mContext, gestureListener);
        initController();
        initView(viewRoot);
        // Three cases: with a merchant object the detail is rendered at once, with only an id it
        // is requested first, and with neither nothing is loaded.
        if (mMerchant != null) {
            callInit();
            if (mContext instanceof MerchantDetailActivity) {
                if (!TextUtils.isEmpty(mMerchant.getMerchantId()))
                    doGetMerchantById(mMerchant.getMerchantId());
            }
        } else if (!TextUtils.isEmpty(merchantId)) {
            doGetMerchantById(merchantId);
        }
        return viewRoot;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The settings item exists only when enabled by the caller, and is shown only once a
        // merchant is known; handleMessage invalidates the menu after a fetch so the item can
        // reappear.
        if (isEnableSetting) {
            inflater.inflate(R.menu.menu_setting, menu);
            menuSetting = menu.findItem(R.id.menuSetting);
            menuSetting.setIcon(R.drawable.ic_menu_settings);
            if (mMerchant != null) {
                menuSetting.setVisible(true);
            } else {
                menuSetting.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by identity against the one stored in onCreateOptionsMenu.
        if (item == menuSetting && mMerchant != null) {
            merchantController.startMerchantSettingNetwork(mContext, mMerchant);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Resets paging and stamps the current time used as the upper bound of the happening request,
     * asks for the first happening page and the deals, fills the header, then slides the panel up
     * only inside MerchantDetailActivity. Needs mMerchant set, because getDataDeals and initData
     * read it without a null check.
     */
    public void callInit() {
        currentHappeningNowOffset = 0;
        updateCurrentTime();
        getDataHappening();
        getDataDeals();
        initData();
        checkToDetailUp();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_thanks_dialog:
                showFirstTimeDiaglog(false);
                break;

            case R.id.iv_icon_spark_menu:
                // Toggles the spark menu against its current visibility.
                showHideOptionMenu(!sparkMenuView.isVisibleView());
                break;
            case R.id.imgBack:
                btnBackClick();
                break;

            case R.id.btn_connect:
                // The connecting state is shown, and the hotspot's first BSSID recorded as
                // connectingBssid, before the controller starts the wifi connection.
                swapStatusLayoutConnect(true, false);
                actionConnectWifi();
                break;

            case R.id.btn_follow:
                // The press time is stored before the request so it marks the start of the follow
                // or unfollow action.
                startFollow = System.currentTimeMillis();
                processFollowNetwork();
                break;

            case R.id.btn_unfollow:
                startFollow = System.currentTimeMillis();
                processUnFollowNetwork();
                break;

            default:
                break;
        }

    }

    /**
     * Drag handler for the header panel. The gesture detector sees every event first; when it
     * reports a fling, onFling has already moved the panel and this listener returns false.
     */
    OnTouchListener moveUpListener = new OnTouchListener() {
        // Raw screen y of the previous event, so each move applies only the distance since the
        // last event rather than since the press.
        private float lastY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureScanner.onTouchEvent(event)) {
                return false;
            }
            if (isDisableMerchantDetailUp) {
                return false;
            }
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    _yDelta = Y;
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps on release: a panel top above thresHold opens fully, anything lower
                    // slides down.
                    if (holder.llMerchantInfo.getY() < thresHold) {
                        moveLayout(false);
                    } else {
                        moveLayout(true);
                    }
                    System.out.println("move layout touch up");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative delta means the finger moved up. For example lastY 800 and a new
                    // y of 780 give -20, so a panel at y 1000 moves to 980.
                    final float deltaY = event.getRawY() - lastY;
                    if (deltaY < 0) {
                        if (holder.llMerchantInfo.getVisibility() == View.GONE) {
                            holder.llMerchantInfo.setVisibility(View.VISIBLE);
                        }
                        // The panel is raised only while the list itself is disabled and the panel
                        // top is still below windowHeight minus the panel height.
                        if (holder.lvContentMerchant.isDisable()
                                && holder.llMerchantInfo.getY() > (windowHeight - holder.llMerchantInfo
                                        .getHeight())) {
                            holder.llMerchantInfo.setY(holder.llMerchantInfo.getY()
                                    - Math.abs(deltaY * 1f));
                        }
                    } else {
                        // Once the list is scrolled to its top, list scrolling is switched off so
                        // further downward movement drags the panel instead of the list.
                        if (listIsAtTop(holder.lvContentMerchant)) {
                            holder.lvContentMerchant.setDisable(true);
                        }
                        if (holder.lvContentMerchant.isDisable()) {
                            // The panel follows the finger down only while its top is still above
                            // the bottom of the window.
                            if (holder.llMerchantInfo.getY() < windowHeight) {
                                holder.llMerchantInfo.setY(holder.llMerchantInfo.getY()
                                        + Math.abs(deltaY * 1f));
                            } else {
                                System.out
                                        .println("move layout touch move");
                            }
                        }
                    }
                    lastY = event.getRawY();
                    break;
                default:
                    // Other actions, such as cancel or extra pointers, are not consumed.
                    return false;
            }
            return true;
        }
    };
    /**
     * Only the fling callback acts; it returns true so moveUpListener stops handling that event.
     * The end point lying lower on screen than the start means a downward fling, which closes the
     * panel.
     */
    GestureDetector.OnGestureListener gestureListener = new OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (e1.getRawY() < e2.getRawY()) {
                moveLayout(true);
            } else {
                moveLayout(false);
            }
            System.out.println("move layout fling");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    private int _yDelta;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling state keeps whatever value the preceding touch scroll set; only idle clears it.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            enableLoadMore = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            enableLoadMore = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Row 0 is the list header; once it has scrolled away the tab bar is pinned on top, and it
        // is moved back into the list when row 0 becomes visible again.
        if (firstVisibleItem == 0 && isHappeningOnTop) {
            switchHappeningLabel(false);
        } else if (firstVisibleItem >= 1 && !isHappeningOnTop) {
            switchHappeningLabel(true);
        }

        // Moving the panel down is allowed only while the list shows two rows or fewer.
        if (visibleItemCount <= 2) {
            isEnableMoveDown = true;
        } else {
            isEnableMoveDown = false;
        }

        if (enableLoadMore && merchantBodyAdapter != null
                && merchantBodyAdapter.getCount() != 0) {
            // For example firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12 give 12,
            // which reaches the end and requests the next page unless one is already loading.
            int lastVisibleItem = visibleItemCount + firstVisibleItem;
            if (lastVisibleItem >= totalItemCount && !isLoading) {
                isLoadMore = true;
                getDataHappening();
            }
        }
    }

    /**
     * Runs on the handler's thread for each controller reply. Returning false lets the Handler's
     * own handleMessage run as well, which for the plain Handler created here does nothing.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IMerchantDetailFragmentController.MERCHANT_FEARTURE_CONTENT_SUCCESS:
                processAfterGetMerchantBody(msg.obj);
                break;
            case IMerchantDetailFragmentController.GET_MERCHANT_BY_ID_SUCCESS:
                // The reply may arrive after the fragment has been detached, so it is only applied
                // while added; the response is converted into a MerchantDto, pushed to the
                // controller and spark menu, and the whole detail is initialised.
                if (isAdded()) {
                    mContext.invalidateOptionsMenu();
                    if (msg.obj instanceof MapResponseModel) {
                        mMerchant = (MerchantDto) Converter
                                .convertToEntity(msg.obj, MerchantDto.class,
                                        false);
                        merchantController.updateMerchantInstance(mMerchant);
                        if (sparkMenuView != null) {
                            sparkMenuView.bindData(mMerchant);
                        }
                        callInit();
                    }
                }
                break;
            case IMerchantDetailFragmentController.REFRESH_CONNECT_PEOPLE:
                refreshData();
                break;
            case IMerchantDetailFragmentController.MERCHANT_FEARTURE_CONTENT_FAIL:
                // The no-data view appears only when nothing is loaded yet; a failed later page
                // keeps the existing rows, and the next scroll to the end asks again.
                if (currentHappeningNowOffset == 0) {
                    merchantBodyAdapter.setDisplayNodata(true);
                    merchantBodyAdapter.notifyDataSetChanged();
                }
                // The loading bar is hidden and both paging flags cleared whether or not rows were
                // already shown.
                showBarHappening(false);
                isLoadMore = false;
                isLoading = false;
                break;
            case IMerchantDetailFragmentController.GET_FEATURE_CONTENT_MERCHANT_SUCCESS:
                processAfterGetMerchantDeals(msg.obj);
                break;
            case IMerchantDetailFragmentController.FOLLOW_MERCHANT_SUCCESS:
                // The follow layout is switched only when the reply matches this merchant, while
                // the follower count is raised by one on every success reply.
                processAfterFollowAction(true, msg.obj);
                addRemoveFollowerCount(true);
                break;
            case IMerchantDetailFragmentController.FOLLOW_MERCHANT_FAIL:
                // swapLayoutFollow also re-enables both buttons and hides both progress bars.
                swapLayoutFollow(true);
                break;
            case IMerchantDetailFragmentController.UNFOLLOW_MERCHANT_SUCCESS:
                processAfterFollowAction(false, msg.obj);
                addRemoveFollowerCount(false);
                break;
            case IMerchantDetailFragmentController.UNFOLLOW_MERCHANT_FAIL:
                swapLayoutFollow(false);
                break;
            case IMerchantDetailFragmentController.BACK_PRESSED:
                // Collapses the panel through checkBeforeBack.
                checkBeforeBack();
                break;
        }
        return false;
    }

    private void doGetMerchantById(String merchantId) {
        // The id is sent as a one-element array; the matching success case in handleMessage
        // converts the reply.
        Object[] data = new Object[] {
                merchantId
        };
        merchantController
                .handleMessage(IMerchantDetailFragmentController.GET_MERCHANT_BY_ID,
                        data);
    }

    private void processWifiConnect(Intent intent) {
        // The receiver is registered in setArgumentMerchantDetail, before onCreateView creates the
        // controller, so a wifi broadcast can arrive while the controller is still null.
        if (merchantController != null) {
            merchantController.refreshConnectPeople(mMerchant, intent);
        }
    }

    private void initApis() {
        // Called from both setArgumentMerchantDetail variants; the same receiver listens for all
        // four action names.
        broadcastApi = new BroadcastMessageApi();
        broadcastApi.registerBroadcast(merchantReceiver,
                "WIFI_SCAN", "WIFI_CONNECT",
                "USER_CONNECT_CHANGE",
                "MERCHANT_USER_REFRESH");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressWarnings("deprecation")
    private void initView(final View rootView) {
        // Builds the holder, wires listeners and sizes views; the header and tab bar are inflated
        // with the list as parent only for layout parameters and are not attached by the inflater.
        holder = new ViewHolder();
        LayoutInflater inf = LayoutInflater.from(mContext);
        holder.lvContentMerchant = (CustomDisableListView) rootView
                .findViewById(R.id.lv_content_merchant);
        holder.lvContentMerchant.setOnScrollListener(this);
        // The list starts disabled so that early drags move the header panel rather than scrolling
        // the list.
        holder.lvContentMerchant.setDisable(true);
        holder.rlHeader = (CustomRelativeLayout) inf.inflate(
                R.layout.header_merchant_detail, holder.lvContentMerchant, false);
        holder.rlButtonHeader = (LinearLayout) inf
                .inflate(
                        R.layout.merchant_detail_fragment_body_header_happening_feature,
                        holder.lvContentMerchant, false);

        holder.lvContentMerchant.setItemsCanFocus(true);

        // Needs rlButtonHeader already inflated, since the listeners are attached to its two
        // buttons.
        initListener();

        // The indicator width depends on the window width, which is only
        // known after layout
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The width of the screen has been calculated here
                        // If the fragment has no activity yet, the listener stays registered and
                        // retries on the next layout. Half the decor width suits the two tabs, for
                        // example 1080 → 540.
                        if (mContext != null) {
                            RelativeLayout.LayoutParams paramsIndicator = (RelativeLayout.LayoutParams) holder.rlButtonHeader
                                    .findViewById(R.id.viewIndicator)
                                    .getLayoutParams();
                            paramsIndicator.width = mContext.getWindow()
                                    .getDecorView().getWidth() / 2;
                            holder.rlButtonHeader
                                    .findViewById(R.id.viewIndicator)
                                    .setLayoutParams(paramsIndicator);
                            rootView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        // The happening loading bar lives in the tab bar, so it moves with the bar when it is
        // pinned or returned to the list.
        holder.barHappening = (ProgressBar) holder.rlButtonHeader
                .findViewById(R.id.barHappening);
        holder.llViewNetwork = (LinearLayout) holder.rlHeader
                .findViewById(R.id.ll_view_network);
        holder.llViewNetwork.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the network area opens the panel.
                moveLayout(false);
            }
        });
        holder.llMerchantInfo = (RelativeLayout) holder.rlHeader
                .findViewById(R.id.ll_merchant_info);
        holder.rlHeader.setOnTouchListener(moveUpListener);
        // The header view is added before any adapter is set on the list, which happens later in
        // initData.
        holder.lvContentMerchant.addHeaderView(holder.rlHeader);
        listItemsHappening = new ArrayList<HappeningNowResponseModel>();
        listItemsFeature = new ArrayList<HappeningNowResponseModel>();
        holder.pager = (CustomViewPager) holder.rlHeader.findViewById(R.id.vp_detail);
        holder.bodyPagerIndicator = (PageIndicator) holder.rlHeader
                .findViewById(R.id.bodyIndicator);

        holder.rlback = (RelativeLayout) rootView.findViewById(R.id.rlBack);
        holder.ivBack = (ImageView) rootView.findViewById(R.id.imgBack);
        holder.ivBack.setOnClickListener(this);
        holder.imgLogo = (ImageView) holder.rlHeader
                .findViewById(R.id.imgv_icon_merchant);
        holder.tvMerchantName = (TextView) holder.rlHeader
                .findViewById(R.id.tv_merchant_name);
        holder.tvWifiName = (TextView) holder.rlHeader.findViewById(R.id.tvWifiName);
        holder.tvConnectPeopleCount = (TextView) holder.rlHeader
                .findViewById(R.id.tvPeopleConnect);
        holder.tvUserNetwork = (TextView) holder.rlHeader
                .findViewById(R.id.tvUserNetwork);

        holder.rlSparkMenu = (RelativeLayout) rootView
                .findViewById(R.id.rl_spark_menu);
        holder.imgSparkMenu = (ImageView) rootView
                .findViewById(R.id.iv_icon_spark_menu);

        // mMerchant may still be null here when only an id was given; the
        // GET_MERCHANT_BY_ID_SUCCESS case binds the spark menu again once the merchant is loaded.
        sparkMenuView = new SparkMenuView(mContext, merchantController);
        sparkMenuView.bindData(holder.rlSparkMenu, mMerchant);
        sparkMenuView.bindActionMenuButton(holder.imgSparkMenu);
        holder.imgSparkMenu.setOnClickListener(this);

        holder.rlConnect = (RelativeLayout) rootView.findViewById(R.id.rlbtn_connect);
        holder.rlConnecting = (RelativeLayout) rootView
                .findViewById(R.id.rlbtn_connecting);
        holder.rlConnected = (RelativeLayout) rootView
                .findViewById(R.id.rlbtn_connected);
        Button btnConnect = (Button) rootView.findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(this);

        holder.rlFollow = (RelativeLayout) rootView
                .findViewById(R.id.rlbtn_follow_network);
        holder.rlUnFollow = (RelativeLayout) rootView
                .findViewById(R.id.rlbtn_unfollow_network);

        holder.btnUnFollow = (Button) rootView.findViewById(R.id.btn_unfollow);
        holder.btnUnFollow.setOnClickListener(this);
        holder.btnFollow = (Button) rootView.findViewById(R.id.btn_follow);
        holder.btnFollow.setOnClickListener(this);

        holder.followBar = (ProgressBar) rootView.findViewById(R.id.followBar);
        holder.unFollowBar = (ProgressBar) rootView.findViewById(R.id.unFollowBar);

        holder.rlFirstTimeDialog = (RelativeLayout) rootView
                .findViewById(R.id.fistTimeDialog);
        rootView.findViewById(R.id.tv_first_thanks_dialog).setOnClickListener(
                this);

        // Inside MerchantDetailActivity the background and circle are shown, the circle starting
        // at its default scale, and the back bar is visible while its back arrow is hidden.
        if (mContext instanceof MerchantDetailActivity) {
            holder.ivBackground = (ImageView) rootView
                    .findViewById(R.id.ivBackground);
            holder.ivCircle = (RelativeLayout) rootView.findViewById(R.id.layoutcircle);
            holder.ivCircle.setVisibility(View.VISIBLE);
            holder.ivCircle.setScaleX(Constants.Animation.CIRCLE_DEFAULT_SCALE);
            holder.ivCircle.setScaleY(Constants.Animation.CIRCLE_DEFAULT_SCALE);
            holder.ivBackground.setVisibility(View.VISIBLE);
            holder.rlback.setVisibility(View.VISIBLE);
            holder.ivBack.setVisibility(View.GONE);
        }

        // Created once here and later shown or dismissed through showHideLoadingDialog.
        progDailog = CommonUtils.createScreenLoadingTopBar(mContext);

        holder.llMerchantInfo.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // After the first layout the root height becomes windowHeight, and the
                        // panel is parked at that y so it starts just off the bottom of the
                        // screen.
                        windowHeight = holder.llMerchantInfo.getRootView()
                                .getHeight();
                        if (windowHeight != 0) {
                            holder.llMerchantInfo.setY(windowHeight);
                            // Float.compare returns 0 only on an exact match of the
                            // height-to-width ratio, which gives the pager 34% of the height;
                            // every other ratio gives 26%, for example 1920 × 0.26 = 499 pixels.
                            if (Float.compare((float)windowHeight / AppConfig.getInstance().getWindowWidth(), 2.0555556f) == 0) {
                                RelativeLayout.LayoutParams layoutPagerParams = (RelativeLayout.LayoutParams) holder.pager
                                        .getLayoutParams();
                                layoutPagerParams.height = (int) (windowHeight * 0.34f);
                                holder.pager
                                        .setLayoutParams(layoutPagerParams);
                            }else{
                                RelativeLayout.LayoutParams layoutPagerParams = (RelativeLayout.LayoutParams) holder.pager
                                        .getLayoutParams();
                                layoutPagerParams.height = (int) (windowHeight * 0.26f);
                                holder.pager
                                        .setLayoutParams(layoutPagerParams);
                            }
                        }
                        // Removed after the first pass even if the height was still 0, so the
                        // sizing runs only once.
                        holder.llMerchantInfo.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void initListener() {
        // Each tab button switches the adapter between happening and feature content and slides
        // the indicator to that button's x position.
        holder.rlButtonHeader.findViewById(R.id.btnHappeningNow)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        merchantBodyAdapter
                                .switchBetweenHappeningAndFearture(true);
                        holder.rlButtonHeader
                                .findViewById(R.id.viewIndicator)
                                .animate()
                                .translationX(
                                        holder.rlButtonHeader
                                                .findViewById(R.id.btnHappeningNow)
                                                .getX());
                    }
                });
        holder.rlButtonHeader.findViewById(R.id.btnFeatureContent)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        merchantBodyAdapter
                                .switchBetweenHappeningAndFearture(false);
                        holder.rlButtonHeader
                                .findViewById(R.id.viewIndicator)
                                .animate()
                                .translationX(
                                        holder.rlButtonHeader
                                                .findViewById(R.id.btnFeatureContent)
                                                .getX());
                    }
                });
    }

    public void checkToDetailUp() {
        // Only inside MerchantDetailActivity does the panel open by itself.
        if (mContext instanceof MerchantDetailActivity) {
            moveLayout(false);
        }
    }

    private void initData() {
        // The adapters are created on the first call and only refreshed with the new merchant on
        // later calls, so the list and pager keep their adapters across reloads.
        if (merchantBodyAdapter == null) {
            merchantBodyAdapter = new MerchantFragmentAdapter(mContext,
                    holder.rlButtonHeader, mMerchant, merchantController);
            holder.lvContentMerchant.setAdapter(merchantBodyAdapter);
        } else {
            merchantBodyAdapter.setMerchantData(mMerchant);
            merchantBodyAdapter.notifyDataSetChanged();
        }

        if (pageAdapter == null) {
            pageAdapter = new MerchantBodyDetailPagerAdapter(mContext,
                    mMerchant, merchantController, this, holder.pager);
            holder.pager.setAdapter(pageAdapter);
            holder.bodyPagerIndicator.setViewPager(holder.pager);
        } else {
            pageAdapter.setMerchantData(mMerchant);
            pageAdapter.notifyDataSetChanged();
        }
        System.out.println("debug soc init data: wifi: "
                + WifiConnection
                        .getCurrentConnectedWifiSSID(mContext)
                + " bssid: "
                + WifiConnection
                        .getCurrentConnectedWifiBSSId(mContext));
        if (mMerchant.getHotSpot() != null)
            System.out
                    .println("debug soc init data: merchant: "
                            + mMerchant.getHotSpot().getName() + " bssid: "
                            + mMerchant.getHotSpot().getBssidList());
        // When the current wifi matches the merchant's hotspot, the connected-people count is
        // taken from the socket and the connected state is shown, which also opens the socket
        // connection.
        if (mMerchant.getHotSpot() != null
                && CommonUtils.compareBSSID(mMerchant.getHotSpot(),
                        WifiConnection.getCurrentConnectedWifiBSSId(mContext),
                        WifiConnection.getCurrentConnectedWifiSSID(mContext))) {
            mMerchant
                    .setConnectPeople(WebSocketConnection.getInstance()
                            .getCurrentConnectUserCount());
            swapStatusLayoutConnect(false, true);
        } else {
            swapStatusLayoutConnect(false, false);
        }

        if (!TextUtils.isEmpty(mMerchant.getAvatar())) {
            // The avatar URL is rewritten by changImageSize with a small size suffix before
            // Picasso loads it.
            Picasso.with(mContext)
                    .load(CommonUtils.changImageSize(mMerchant.getAvatar(),
                            "-small.jpeg")).into(holder.imgLogo);
        }

        holder.tvMerchantName.setText(mMerchant.getName());
        if (mMerchant.getHotSpot() != null) {
            holder.tvWifiName.setText(mMerchant.getHotSpot().getName());
        }
        holder.tvConnectPeopleCount
                .setText(String.valueOf(mMerchant.getConnectPeople()));
        // Each "*" in the user_in_fi_net string is replaced with the follower count.
        holder.tvUserNetwork.setText(getString(R.string.user_in_fi_net).replace("*",
                String.valueOf(mMerchant.getFollowerCount())));
        if (mContext instanceof MerchantDetailActivity) {
            if (!TextUtils.isEmpty(mMerchant.getCover())) {
                Picasso.with(mContext)
                        .load(CommonUtils.changImageSize(mMerchant.getCover(),
                                "-1080x1920.jpeg")).into(holder.ivBackground);
            }
        }

        // The follow buttons reflect the merchant's current follow flag, and this call also
        // re-enables them.
        swapLayoutFollow(mMerchant.isFollow());
    }

    private void refreshData() {
        // Needs both adapters already created by initData; the pager is also asked to rebuild its
        // views.
        holder.tvConnectPeopleCount
                .setText(String.valueOf(mMerchant.getConnectPeople()));
        merchantBodyAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
        pageAdapter.refreshDataView();
    }

    /**
     * A view can have only one parent, so the tab bar is removed from its current parent before
     * being pinned into rlback or handed back to the adapter; any error is caught and printed.
     */
    private void switchHappeningLabel(boolean isTop) {
        try {
            if (holder.rlButtonHeader.getParent() != null) {
                ((ViewGroup) holder.rlButtonHeader.getParent())
                        .removeView(holder.rlButtonHeader);
            }
            if (isTop) {
                holder.rlback.addView(holder.rlButtonHeader);
                // The back arrow is brought in front so the pinned tab bar does not cover it.
                holder.ivBack.bringToFront();
                isHappeningOnTop = true;
            } else {
                merchantBodyAdapter.addSubView();
                isHappeningOnTop = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void getDataHappening() {
        // Nothing is requested until a merchant is known.
        if (mMerchant != null) {
            showBarHappening(true);
            // Stays true until processAfterGetMerchantBody or message 5 handles a reply.
            isLoading = true;
            // Arguments in the order the controller expects: merchant id, offset, page size, a
            // fixed start value, the stored current time and an empty string. For example after a
            // first page of 10 items the next request uses offset 10.
            Object[] data = new Object[] {
                    mMerchant.getMerchantId(), currentHappeningNowOffset, Constants.ListViewLoadMore.LIMIT_LOAD,
                    "2000-1-1", currentTime, ""
            };
            merchantController.handleMessage(
                    IMerchantDetailFragmentController.MERCHANT_FEARTURE_CONTENT,
                    data);
        }
    }

    private void getDataDeals() {
        // Always asks for the first page of deals, offset 0; unlike getDataHappening it has no
        // null check for mMerchant.
        Object[] data = new Object[] {
                mMerchant.getMerchantId(), Constants.ListViewLoadMore.LIMIT_LOAD, 0
        };
        merchantController.handleMessage(
                IMerchantDetailFragmentController.GET_FEATURE_CONTENT_MERCHANT, data);
    }

    public void setEnableBtnFollowUnfollow(boolean isEnable) {
        // Both buttons are disabled together while a follow or unfollow request is in flight.
        holder.btnUnFollow.setEnabled(isEnable);
        holder.btnFollow.setEnabled(isEnable);
    }

    private void processFollowNetwork() {
        // The progress bar is shown and both buttons locked until a reply calls swapLayoutFollow.
        holder.followBar.setVisibility(View.VISIBLE);
        setEnableBtnFollowUnfollow(false);
        merchantController.followMerchant(mMerchant.getMerchantId(), true);
    }

    private void processUnFollowNetwork() {
        holder.unFollowBar.setVisibility(View.VISIBLE);
        setEnableBtnFollowUnfollow(false);
        merchantController.followMerchant(mMerchant.getMerchantId(), false);
    }

    /**
     * Shows the button for the opposite action, so a followed merchant shows unfollow, then
     * re-enables both buttons and hides both progress bars.
     */
    private void swapLayoutFollow(boolean isFollow) {
        setEnableBtnFollowUnfollow(true);
        if (isFollow) {
            holder.rlFollow.setVisibility(View.GONE);
            holder.rlUnFollow.setVisibility(View.VISIBLE);
        } else {
            holder.rlFollow.setVisibility(View.VISIBLE);
            holder.rlUnFollow.setVisibility(View.GONE);
        }
        holder.followBar.setVisibility(View.GONE);
        holder.unFollowBar.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void processAfterFollowAction(boolean isFollow, Object data) {
        // Replies for a different merchant, for example a late reply after another merchant was
        // loaded, leave the layout and follow flag unchanged.
        FollowResponseModel response = (FollowResponseModel) data;
        if (response.getMerchantID().equalsIgnoreCase(mMerchant.getMerchantId())) {
            swapLayoutFollow(isFollow);
            mMerchant.setFollow(isFollow);
        }
    }

    /**
     * Called with a Boolean that is unboxed into the flag; a null value is ignored and leaves the
     * flag as it was.
     */
    public void processWhenReceiveNotifyPagerOnScroll(Object data) {
        if (data != null) {
            boolean isScroll = (boolean) data;
            isDisableMerchantDetailUp = isScroll;
        }
    }

    private void addRemoveFollowerCount(boolean isAdd) {
        try {
            // The count changes by exactly one with no bounds check, for example 5 becomes 6 on
            // follow and 4 on unfollow; any error is caught and printed.
            if (isAdd) {
                mMerchant.setFollowerCount(mMerchant.getFollowerCount() + 1);
            } else {
                mMerchant.setFollowerCount(mMerchant.getFollowerCount() - 1);
            }
            holder.tvUserNetwork.setText(mContext.getString(R.string.user_in_fi_net)
                    .replace("*", String.valueOf(mMerchant.getFollowerCount())));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean listIsAtTop(CustomDisableListView listView) {
        // An empty list counts as being at the top; otherwise the first visible child's top edge
        // must be exactly 0.
        return listView.getChildCount() == 0
                || listView.getChildAt(0).getTop() == 0;
    }

    /**
     * true - move down, false - move up
     */
    private void moveLayout(boolean isDown) {
        // While the spark menu is open, neither direction does anything.
        if (!sparkMenuView.isVisibleView()) {
            if (fragmentParent != null) {
                // The parent's pager is locked while the panel is up and released when it moves
                // down.
                fragmentParent.disableViewpager(!isDown);
            }
            if (fragmentParent != null) {
                if (isDown) {
                    // Moving down zooms the parent's circle only when moving down is allowed,
                    // matching the check below.
                    if (isEnableMoveDown) {
                        fragmentParent.zoomCurrentCircle(true);
                    }
                } else {
                    fragmentParent.zoomCurrentCircle(false);
                }
            }
            if (isDown) {
                if (isEnableMoveDown) {
                    holder.llViewNetwork.setVisibility(View.VISIBLE);
                    startAnimLayout(true, holder.llMerchantInfo);
                    doActionWhenZoomCirlcle(true);
                    holder.lvContentMerchant.setDisable(true);
                }
            } else {
                // Opening the panel shows the first-time dialog when needed, reloads the first
                // happening page with a new time stamp, gives the adapter the current lists and
                // enables list scrolling.
                checkFirstTimeDialog();
                currentHappeningNowOffset = 0;
                updateCurrentTime();
                getDataHappening();
                merchantBodyAdapter.setItemsHappening(listItemsHappening);
                merchantBodyAdapter.setItemsFearture(listItemsFeature);
                doActionWhenZoomCirlcle(false);
                startAnimLayout(false, holder.llMerchantInfo);
                holder.llViewNetwork.setVisibility(View.GONE);
                holder.lvContentMerchant.setDisable(false);
            }
        }
    }

    /**
     * Get Time to request server
     */
    public void updateCurrentTime() {
        // The timestamp is formatted as a UTC date string by DateUtils and becomes the upper time
        // bound of the next happening request.
        long currentTimeMilis = System.currentTimeMillis();
        if (currentTimeMilis > 0) {
            currentTime = DateUtils
                    .getCurrentDateUTCByFormatDefault(currentTimeMilis);
        }
    }

    /**
     * Each call sets a new listener on the view's animator, replacing the one from the previous
     * call, so only the current direction's callbacks run.
     */
    private void startAnimLayout(boolean down, final View view) {
        try {
            if (down) {
                view.animate().setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the panel has slid down, the adapter's lists are cleared so the
                        // hidden list holds no rows.
                        merchantBodyAdapter.setItemsHappening(null);
                        merchantBodyAdapter.setItemsFearture(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
                // Slides the panel down by windowHeight pixels from its laid-out position.
                view.animate().translationY(windowHeight);
            } else {
                view.animate().setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                // Slides the panel back to its laid-out position.
                view.animate().translationY(0f);
                // When both lists have items, the list scrolls a quarter of the window after one
                // animation duration, taking four durations to do so; for example a 1920-pixel
                // height and 300 ms give 480 pixels over 1200 ms, starting 300 ms later.
                if (listItemsFeature.size() > 0 && listItemsHappening.size() >0){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.lvContentMerchant.smoothScrollBy((int) (windowHeight / 4.0),(int)view.animate().getDuration()*4);
                        }
                    }, view.animate().getDuration());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void doActionWhenZoomCirlcle(boolean isZoomIn) {
        // Inside MainActivity the toolbar and back bar swap visibility; elsewhere only the spark
        // icon changes and this fragment's own circle zooms. isZoomIn is true when the panel moves
        // down.
        if (mContext instanceof MainActivity) {
            if (isZoomIn) {
                ((MainActivity) mContext).setToolbarVisible(View.VISIBLE);
                holder.rlback.setVisibility(View.GONE);
                holder.imgSparkMenu.setVisibility(View.GONE);
            } else {
                ((MainActivity) mContext).setToolbarVisible(View.GONE);
                holder.rlback.setVisibility(View.VISIBLE);
                holder.imgSparkMenu.setVisibility(View.VISIBLE);
            }
        } else {
            if (isZoomIn) {
                holder.imgSparkMenu.setVisibility(View.GONE);
            } else {
                holder.imgSparkMenu.setVisibility(View.VISIBLE);
            }
            zoomCurrentCircle(isZoomIn);
        }
    }

    private void btnBackClick() {
        // Inside MerchantDetailActivity back leaves the activity; elsewhere the list scrolls to
        // the top and the panel is forced down.
        if (mContext instanceof MerchantDetailActivity) {
            ((MerchantDetailActivity) mContext).onBackPressed();
        } else {
            holder.lvContentMerchant.smoothScrollToPosition(0);
            isEnableMoveDown = true;
            moveLayout(true);
        }
    }

    public void showHideOptionMenu(boolean isShow) {
        // The spark menu view decides how it is shown or hidden.
        sparkMenuView.showHideSparkMenu(isShow);
    }

    /**
     * Swap connecting layout
     * 
     * @param isConnecting
     * @param isConnected
     */
    private void swapStatusLayoutConnect(boolean isConnecting,
            boolean isConnected) {
        // Three exclusive states: connecting records the hotspot's first BSSID in connectingBssid,
        // connected clears it and opens the socket, and anything else shows only the connect
        // button. Each call also logs the wifi details.
        System.out.println("debug soc layout : isConnecting: "
                + String.valueOf(isConnecting) + " isConnected"
                + String.valueOf(isConnected));
        logEntries();
        if (isConnecting) {
            if (mMerchant != null && mMerchant.getHotSpot() != null
                    && mMerchant.getHotSpot().getBssidList() != null
                    && mMerchant.getHotSpot().getBssidList().size() > 0) {
                AppConfig.getInstance().connectingBssid = mMerchant
                        .getHotSpot().getBssidList().get(0);
            }
            holder.rlConnect.setVisibility(View.GONE);
            holder.rlConnecting.setVisibility(View.VISIBLE);
        } else if (isConnected) {
            AppConfig.getInstance().connectingBssid = "";
            holder.rlConnecting.setVisibility(View.GONE);
            holder.rlConnected.setVisibility(View.VISIBLE);
            holder.rlConnect.setVisibility(View.GONE);
            connectSocket();
        } else {
            holder.rlConnecting.setVisibility(View.GONE);
            holder.rlConnected.setVisibility(View.GONE);
            holder.rlConnect.setVisibility(View.VISIBLE);
        }
    }

    private void connectSocket() {
        // The socket is opened for the primary user's token and the merchant's hotspot BSSID, so
        // it needs a merchant with a hotspot.
        ITokenApi tokenApi = new TokenApi();
        String token = tokenApi.getTokenByUser(
                FiSharedPreference.userIdPrimary(FiApplication.getInstance()
                        .getApplicationContext())).getToken();
        WebSocketConnection.getInstance().connectToServer(
                mMerchant.getMerchantId(), mMerchant.getHotSpot().getBssid(),
                token, true);
    }

    private void logEntries() {
        // Writes the device's current SSID and BSSID, and the merchant's hotspot name and BSSID
        // list when it has a hotspot, to the app logger.
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        String userId = FiSharedPreference.userIdPrimary(mContext);
        AppConfig.getInstance().getLogger()
                .log("\n" + userId + "\n" + mMerchant.getName()
                        + "\nMerchant detail wifi info :\nSsid: "
                        + wifiManager.getConnectionInfo().getSSID()
                        + " \nBssid: "
                        + wifiManager.getConnectionInfo().getBSSID());
        if (mMerchant.getHotSpot() != null)
            AppConfig.getInstance().getLogger()
                    .log("\n" + userId + "\n" + mMerchant.getName()
                            + " Merchant detail merchant info :\n=Ssid: "
                            + mMerchant.getHotSpot().getName() + " \nBssid: "
                            + mMerchant.getHotSpot().getBssidList());
    }

    /**
     * Action when click to connect button
     */
    private void actionConnectWifi() {
        // The parent's pager stays locked during the connection attempt and is released in
        // processAfterWifiConnected.
        if (fragmentParent != null) {
            fragmentParent.disableViewpager(true);
        }
        merchantController.actionConnectWifi(mContext, mMerchant);
    }

    /**
     * Process the intent received when the wifi connection changes
     * 
     * @param intent
     */
    private void processAfterWifiConnected(Intent intent) {
        // The WIFI_CONNECT extra, when present, names the network just connected to, and stays
        // empty when the intent does not carry it.
        String currentConnectWifi = "";
        if (intent.getExtras().containsKey("WIFI_CONNECT")) {
            currentConnectWifi = intent.getExtras().getString("WIFI_CONNECT",
                    "");
        }
        if (intent.getExtras().getBoolean("IS_CONNECT", false)) {
            System.out
                    .println("debug soc connect: wifi: "
                            + WifiConnection
                                    .getCurrentConnectedWifiSSID(mContext)
                            + "  bssid: "
                            + WifiConnection
                                    .getCurrentConnectedWifiBSSId(mContext));
            System.out.println("debug soc connect: merchant: "
                    + mMerchant.getHotSpot().getName() + " bssid: "
                    + mMerchant.getHotSpot().getBssidList());
            // The connected state is shown and the marker mode set only when the network just
            // connected to matches this merchant's hotspot.
            if (CommonUtils.compareBSSID(mMerchant.getHotSpot(),
                    currentConnectWifi,
                    WifiConnection.getCurrentConnectedWifiSSID(mContext))) {
                mMerchant.setMarkerMode(Constants.MapConstant.MARKER_MODE_CONNECT);
                swapStatusLayoutConnect(false, true);
            } else {
                // Read as (rlConnecting exists and is not visible) or (a network was named): the
                // layout resets to the connect button unless a connect attempt is still showing
                // and no network was named.
                if ((holder.rlConnecting != null
                        && holder.rlConnecting.getVisibility() != View.VISIBLE || !currentConnectWifi
                            .equalsIgnoreCase(""))) {
                    swapStatusLayoutConnect(false, false);
                    System.out.println("swap false "
                            + mMerchant.getHotSpot().getName());
                }
            }
        } else {
            // On a disconnect the connecting display is kept when the merchant's first BSSID
            // equals the one recorded as connectingBssid; any other disconnect resets to the
            // connect button.
            if (mMerchant.getHotSpot().getBssidList() != null
                    && mMerchant.getHotSpot().getBssidList().size() > 0
                    && mMerchant.getHotSpot().getBssidList().get(0)
                            .equalsIgnoreCase(AppConfig.getInstance().connectingBssid)) {
            } else {
                swapStatusLayoutConnect(false, false);
                System.out.println("swap false disconnect"
                        + mMerchant.getHotSpot().getName() + "=="
                        + mMerchant.getHotSpot().getBssidList() + "==="
                        + AppConfig.getInstance().connectingBssid);
            }
        }

        // Runs for every connect or disconnect broadcast, releasing the lock set in
        // actionConnectWifi.
        if (fragmentParent != null) {
            fragmentParent.disableViewpager(false);
        }
    }

    private void zoomCurrentCircle(boolean isZoomin) {
        // ivCircle is set only inside MerchantDetailActivity, so elsewhere this does nothing.
        // Zooming in returns to the default scale and zooming out grows to the maximum scale.
        View circleView = holder.ivCircle;
        if (circleView != null) {
            circleView.animate().setDuration(Constants.Animation.DURATION);
            if (isZoomin) {
                circleView.animate().scaleX(Constants.Animation.CIRCLE_DEFAULT_SCALE);
                circleView.animate().scaleY(Constants.Animation.CIRCLE_DEFAULT_SCALE);
            } else {
                circleView.animate().scaleX(Constants.Animation.CIRCLE_MAX_SCALE);
                circleView.animate().scaleY(Constants.Animation.CIRCLE_MAX_SCALE);
            }
        }
    }

    public void checkBeforeBack() {
        // The spark menu is closed before moving, because moveLayout does nothing while that menu
        // is visible.
        isEnableMoveDown = true;
        showHideOptionMenu(false);
        moveLayout(true);
    }

    /**
     * Holds every view this fragment updates after initView, so lookups by id happen once.
     */
    private static class ViewHolder {
        CustomDisableListView lvContentMerchant;
        CustomRelativeLayout rlHeader;
        LinearLayout rlButtonHeader;
        ImageView ivBack;
        TextView tvConnectPeopleCount;
        TextView tvMerchantName;
        TextView tvUserNetwork;
        TextView tvWifiName;
        PageIndicator bodyPagerIndicator;
        CustomViewPager pager;
        ImageView imgLogo;
        RelativeLayout llMerchantInfo;
        RelativeLayout rlback;
        RelativeLayout rlConnect;
        RelativeLayout rlConnected;
        RelativeLayout rlConnecting;
        RelativeLayout rlFollow;
        RelativeLayout rlUnFollow;
        LinearLayout llViewNetwork;
        Button btnFollow;
        Button btnUnFollow;
        ProgressBar followBar;
        ProgressBar unFollowBar;
        ProgressBar barHappening;
        ImageView ivBackground;
        RelativeLayout ivCircle;
        RelativeLayout rlFirstTimeDialog;
        RelativeLayout rlSparkMenu;
        ImageView imgSparkMenu;
    }

    /**
     * Assigned in initView; it stays null before the view has been created.
     */
    private ViewHolder holder;

    private void processAfterGetMerchantBody(Object obj) {
        // A null reply changes no data but still clears isLoading at the end.
        if (obj != null) {
            @SuppressWarnings("unchecked")
            List<HappeningNowResponseModel> listData = (List<HappeningNowResponseModel>) obj;
            // The reply is matched to this merchant by its first item. For example a first page of
            // 10 replaces the list and sets the offset to 10, and an appended page of 10 raises it
            // to 20.
            if (mMerchant.getMerchantId().equalsIgnoreCase(
                    listData.get(0).getMerchantId())) {
                if (!isLoadMore) {
                    listItemsHappening.clear();
                }
                listItemsHappening.addAll((List<HappeningNowResponseModel>) obj);
                merchantBodyAdapter.notifyDataSetChanged();
                holder.lvContentMerchant.invalidate();
                currentHappeningNowOffset = listItemsHappening.size();
                isLoadMore = false;
                showBarHappening(false);
            }
        }
        // Cleared for every reply, including one for another merchant, so paging can continue.
        isLoading = false;
    }

    private void processAfterGetMerchantDeals(Object obj) {
        if (obj != null) {
            // The stored feature list is replaced before the id check, while the adapter receives
            // it only when its first item belongs to this merchant.
            listItemsFeature = (List<HappeningNowResponseModel>) obj;
            if (mMerchant.getMerchantId().equalsIgnoreCase(
                    listItemsFeature.get(0).getMerchantId())) {
                merchantBodyAdapter
                        .setItemsFearture((List<HappeningNowResponseModel>) obj);
            }
        }
    }

    /**
     * For first time dialog
     * 
     * @param isShow
     */
    private void showFirstTimeDiaglog(boolean isShow) {
        // Hidden again when the user taps the thanks text.
        if (isShow) {
            holder.rlFirstTimeDialog.setVisibility(View.VISIBLE);
        } else {
            holder.rlFirstTimeDialog.setVisibility(View.GONE);
        }

    }

    /**
     * For Loading header happening now View
     */
    private void showBarHappening(boolean isShow) {
        // The bar is looked up in initView; the null check covers calls that come before that.
        if (holder.barHappening != null) {
            if (isShow) {
                holder.barHappening.setVisibility(View.VISIBLE);
            } else {
                holder.barHappening.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Check if first time to show Dialog Text to introduce Happening now and
     * feature
     */
    private void checkFirstTimeDialog() {
        // On the first detail view for the user the dialog is shown and a FIRST_TIME_DETAIL
        // setting is saved, so later openings of the panel skip it.
        ISettingsApi settingsApi = new SettingsApi();
        ArrayList<SettingsDto> lstSettings = settingsApi
                .getSettingsByUser(FiSharedPreference
                        .userIdPrimary(mContext));
        boolean isFirstTimeDetail = settingsApi.isFirstTimeDetail(lstSettings);
        if (isFirstTimeDetail) {
            showFirstTimeDiaglog(true);
            SettingsDto settingDto = new SettingsDto();
            settingDto.setUserId(FiSharedPreference
                    .userIdPrimary(mContext));
            settingDto.setVarName("FIRST_TIME_DETAIL");
            settingDto.setValue("true");
            settingsApi.saveSettings(settingDto);
        }
    }

    public void showHideLoadingDialog(boolean isShow) {
        // The dialog is created in initView, so this must not be called before the view exists.
        if (isShow) {
            progDailog.show();
        } else {
            progDailog.dismiss();
        }
    }

}
