/*
 * Drives the merchant header and a slide-up info panel in an existing layout; it extends View but
 * draws nothing, working only on widgets found in the parent view given to the constructor. The
 * constructor reads the screen size, looks up the widgets and wires click and touch listeners.
 * bindData must come before any tap, since initData and the click handlers use the controller and
 * merchant it stores. Taps on connect, follow and unfollow put the rows into a waiting state and
 * hand off to the controller; swapStatusLayoutConnect and swapLayoutFollow are the public methods
 * that set those rows again. A vertical drag on the parent moves the info panel, and each touch is
 * first passed to an optional OnTouchFollowListener.
 */
package com.telsavan.view.adapter.itemviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.operation.WifiConnection;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.adapter.MerchantBodyDetailPagerAdapter;
import com.telsavan.view.customviews.CustomViewPager;
import com.telsavan.view.customviews.PageIndicator;
import com.squareup.picasso.Picasso;

/**
 * View layout header of MerchantHomeFragment
 */

public class HeaderMerchantInfoView extends View implements View.OnClickListener{

    //controller
    private IMerchantDetailFragmentController merchantController;

    // holder view
    private ViewHolder holderView;
    /**
     * Built again by each bindData call and attached to the body pager.
     */
    private MerchantBodyDetailPagerAdapter bodyAdapter;

    // data
    private MerchantDto merchantDto;

    //
    private Context context;
    private View rootView;
    /**
     * Filled in initViews with the display size in pixels; its y is the panel's resting Y, just
     * below the visible area.
     */
    private Point screenSize= new Point();
    private boolean isTopScreen = false;
    private boolean isShowedMerchantInfo = false;

    /**
     * The parent view must already hold every id looked up in initViews, as the lookups run here
     * at once.
     */
    public HeaderMerchantInfoView(Context context, View parentView) {
        super(context);
        this.context = context;
        this.rootView = parentView;
        initViews();
    }

    public void setOnTouchFollowListener(OnTouchFollowListener onTouchFollowListener) {
        this.onTouchFollowListener = onTouchFollowListener;
    }

    /**
     * Each call builds a new pager adapter and reruns initData, which also puts the info panel
     * back below the screen.
     */
    public void bindData(IMerchantDetailFragmentController controller, MerchantDto merchantDto) {
        this.merchantController = controller;
        this.merchantDto = merchantDto;
        initData();
    }

    private void initViews() {
        //Scroll move layout
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getSize writes the display width to x and the height to y in pixels.
        display.getSize(screenSize);

        holderView = new ViewHolder();
        holderView.rlInfoContent = (RelativeLayout) rootView.findViewById(R.id.ll_info_content);
        holderView.rlInfoHeader = (RelativeLayout) rootView.findViewById(R.id.ll_info_header);
        holderView.llViewNetwork = (LinearLayout) rootView.findViewById(R.id.ll_view_network);
        holderView.imgLogo = (ImageView) rootView.findViewById(R.id.imgv_icon_merchant);
        holderView.tvMerchantName = (TextView) rootView.findViewById(R.id.tv_merchant_name);
        holderView.tvWifiName = (TextView) rootView.findViewById(R.id.tvWifiName);
        holderView.tvConnectPeopleCount = (TextView) rootView.findViewById(R.id.tvPeopleConnect);
        holderView.tvUserNetwork = (TextView) rootView.findViewById(R.id.tvUserNetwork);
        holderView.pagerBody = (CustomViewPager) rootView.findViewById(R.id.vp_detail);
        holderView.bodyIndicator = (PageIndicator) rootView.findViewById(R.id.bodyIndicator);
        holderView.rlConnect = (RelativeLayout) rootView.findViewById(R.id.rlbtn_connect);
        holderView.rlConnecting = (RelativeLayout) rootView.findViewById(R.id.rlbtn_connecting);
        holderView.rlConnected = (RelativeLayout) rootView.findViewById(R.id.rlbtn_connected);
        holderView.rlFollow = (RelativeLayout) rootView.findViewById(R.id.rlbtn_follow_network);
        holderView.rlUnFollow = (RelativeLayout) rootView.findViewById(R.id.rlbtn_unfollow_network);
        holderView.btnFollow = (Button) rootView.findViewById(R.id.btn_follow);
        holderView.btnUnFollow = (Button) rootView.findViewById(R.id.btn_unfollow);
        holderView.followBar = (ProgressBar) rootView.findViewById(R.id.followBar);
        holderView.unFollowBar = (ProgressBar) rootView.findViewById(R.id.unFollowBar);

        // Only these three rows are clickable, matching the three ids handled in onClick.
        holderView.rlConnect.setOnClickListener(this);
        holderView.rlFollow.setOnClickListener(this);
        holderView.rlUnFollow.setOnClickListener(this);
        // The drag listener covers the whole parent view, not just the panel.
        rootView.setOnTouchListener(moveUpListener);
    }

    private void initData() {
        bodyAdapter = new MerchantBodyDetailPagerAdapter(context, merchantDto, merchantController, holderView.pagerBody);
        holderView.pagerBody.setAdapter(bodyAdapter);

        // The indicator is linked only after the pager has its adapter, so it reads the page count
        // from it.
        holderView.bodyIndicator.setViewPager(holderView.pagerBody);
        // Counts as connected only when the merchant has a hotspot and it matches the device's
        // current BSSID and SSID; then the merchant's user count is replaced by the live count
        // from the web socket before it is shown below.
        if(merchantDto.getHotSpot() != null && CommonUtils.compareBSSID(merchantDto.getHotSpot(),
                WifiConnection.getCurrentConnectedWifiBSSId(context), WifiConnection.getCurrentConnectedWifiSSID(context))) {
            merchantDto.setConnectPeople(WebSocketConnection.getInstance().getCurrentConnectUserCount());
            // Arguments are (isConnecting, isConnected): not connecting and connected shows the
            // connected row.
            swapStatusLayoutConnect(false, true);
        } else {
            swapStatusLayoutConnect(false, false);
        }
        // With a null or empty avatar no image is loaded, and the logo keeps whatever the layout
        // gave it.
        if(!TextUtils.isEmpty(merchantDto.getAvatar())) {
            Picasso.with(context).load(CommonUtils.changImageSize(merchantDto.getAvatar(), "-small.jpeg")).into(holderView.imgLogo);
        }
        holderView.tvMerchantName.setText(merchantDto.getName());
        // hot spot name
        if(merchantDto.getHotSpot() != null){
            holderView.tvWifiName.setText(merchantDto.getHotSpot().getName());
        }
        holderView.tvConnectPeopleCount.setText(String.valueOf(merchantDto.getConnectPeople()));
        // Every * in the user_in_fi_net string is replaced by the follower count; with 12
        // followers each * becomes 12.
        String numFollowing = context.getString(R.string.user_in_fi_net).replace("*", String.valueOf(merchantDto.getFollowerCount()));
        holderView.tvUserNetwork.setText(numFollowing);
        // Setting Y to the screen height puts the panel's top edge at the bottom of the screen,
        // out of sight, before it is made visible.
        holderView.rlInfoContent.setY(screenSize.y);
        holderView.rlInfoContent.setVisibility(VISIBLE);
    }

    /**
     * True while a connect attempt started by onClick has not yet been resolved through
     * swapStatusLayoutConnect.
     */
    public boolean isConnectingVisible() {
        return holderView.rlConnecting.getVisibility() == VISIBLE;
    }

    private void actionConnectWifi() {
        merchantController.actionConnectWifi(context, merchantDto);
    }

    /**
     * The spinner shows and both buttons are disabled, so no second request can be sent until
     * swapLayoutFollow turns them back on.
     */
    private void processFollowNetwork() {
        holderView.followBar.setVisibility(View.VISIBLE);
        setEnableBtnFollowUnFollow(false);
        merchantController.followMerchant(merchantDto.getMerchantId(), true);
    }

    private void processUnFollowNetwork() {
        holderView.unFollowBar.setVisibility(View.VISIBLE);
        setEnableBtnFollowUnFollow(false);
        merchantController.followMerchant(merchantDto.getMerchantId(), false);
    }

    private void setEnableBtnFollowUnFollow(boolean isEnable) {
        holderView.btnUnFollow.setEnabled(isEnable);
        holderView.btnFollow.setEnabled(isEnable);
    }

    /**
     * Three states: connecting shows only the connecting row and leaves the connected row as it
     * was; connected shows only the connected row; neither shows only the connect row.
     */
    public void swapStatusLayoutConnect(boolean isConnecting, boolean isConnected) {
        if(isConnecting) {
            holderView.rlConnect.setVisibility(View.GONE);
            holderView.rlConnecting.setVisibility(View.VISIBLE);
        } else {
            if(isConnected) {
                holderView.rlConnecting.setVisibility(View.GONE);
                holderView.rlConnected.setVisibility(View.VISIBLE);
                holderView.rlConnect.setVisibility(View.GONE);
            } else {
                holderView.rlConnecting.setVisibility(View.GONE);
                holderView.rlConnected.setVisibility(View.GONE);
                holderView.rlConnect.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isFollow true means the user now follows, so the unfollow row is shown; the buttons are
     * enabled and both spinners hidden in either case.
     */
    public void swapLayoutFollow(boolean isFollow) {
        setEnableBtnFollowUnFollow(true);
        if (isFollow) {
            holderView.rlFollow.setVisibility(View.GONE);
            holderView.rlUnFollow.setVisibility(View.VISIBLE);
        } else {
            holderView.rlFollow.setVisibility(View.VISIBLE);
            holderView.rlUnFollow.setVisibility(View.GONE);
        }
        holderView.followBar.setVisibility(View.GONE);
        holderView.unFollowBar.setVisibility(View.GONE);
    }

    /**
     * move the info content layout following the vertical touch delta
     * @param posY
     */
    private void startMovingLayout(float posY) {
        // Both lines print to standard output on every move event.
        System.out.println("screenSize.width = " + screenSize.x + " - height = " + screenSize.y);
        System.out.println("position info(Y): " + holderView.rlInfoContent.getY() + " - posY: " + posY);
        // An upward drag gives a negative delta and moves the panel up from the screen bottom by
        // 1.5 times the drag: with a 1920 pixel high screen and a delta of -400, Y becomes 1920 -
        // 600 = 1320.
        if (posY < 0) {
            holderView.rlInfoContent.setY(screenSize.y + posY * 1.5f);
        } else {
            // A downward drag is measured from Y 700 instead: a delta of 100 gives 700 + 150 =
            // 850.
            holderView.rlInfoContent.setY(700 + posY * 1.5f);
        }
    }

    private void startAnimMovingLayout(final boolean moveToDown) {
        if (moveToDown) {
            ViewPropertyAnimator animator = holderView.rlInfoContent.animate();
            animator.translationY(screenSize.y).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
        } else {
            holderView.rlInfoContent.animate().translationY(700).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
        }
    }

    private void moveLayout(final boolean moveToDown) {
        holderView.llViewNetwork.setVisibility(moveToDown ? View.VISIBLE : View.GONE);
        startAnimLayout(moveToDown, holderView.rlInfoContent);
    }

    private void startAnimLayout(boolean upToDown, final View view) {
        try {
                if (upToDown) {
                    view.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                } else {
                    view.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    view.animate().translationY(0f);
                }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlbtn_connect:
                // The connecting row is shown before the controller is asked, so the user sees the
                // wait at once.
                swapStatusLayoutConnect(true, false);
                actionConnectWifi();
                break;

            case R.id.rlbtn_follow_network:
                processFollowNetwork();
                break;

            case R.id.rlbtn_unfollow_network:
                processUnFollowNetwork();
                break;
        }
    }

    /**
     * Tracks one vertical drag on the parent view and moves the info panel with it.
     */
    View.OnTouchListener moveUpListener = new View.OnTouchListener() {
        private float lastY = 0;
        private float delta = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The extra listener sees every event first, and its return value is ignored.
            if (onTouchFollowListener != null) {
                onTouchFollowListener.onTouch(view, event);
            }
            // ACTION_MASK strips the pointer index bits, so multi-touch actions compare against
            // the plain action codes.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The raw Y is in screen pixels, so the delta does not change as the panel
                    // moves under the finger.
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The delta is measured from the down point, not from the last move, so the
                    // panel tracks the whole drag so far.
                    delta = event.getRawY() - lastY;
                    startMovingLayout(delta);
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("MotionEvent.ACTION_UPMotionEvent.ACTION_UP = " + delta);
                    break;

                default:
                    // Returning true for down, move and up keeps this gesture's events coming;
                    // other actions are declined.
                    return false;
            }
            return true;
        }

    };
    /**
     * Read at touch time, so it may be set at any point after construction; null means no
     * forwarding.
     */
    private OnTouchFollowListener onTouchFollowListener;

    public interface OnTouchFollowListener {
        boolean onTouch(View view, MotionEvent event);
    }

    /**
     * Holds the widgets found once in initViews so later updates skip the lookups.
     */
    private static class ViewHolder {
        RelativeLayout rlInfoContent;
        RelativeLayout rlInfoHeader;
        LinearLayout llViewNetwork;
        ImageView imgLogo;
        TextView tvMerchantName;
        TextView tvWifiName;
        TextView tvConnectPeopleCount;
        TextView tvUserNetwork;
        CustomViewPager pagerBody;
        PageIndicator bodyIndicator;
        RelativeLayout rlConnect;
        RelativeLayout rlConnecting;
        RelativeLayout rlConnected;
        RelativeLayout rlFollow;
        RelativeLayout rlUnFollow;
        Button btnFollow;
        Button btnUnFollow;
        ProgressBar followBar;
        ProgressBar unFollowBar;
    }
}
