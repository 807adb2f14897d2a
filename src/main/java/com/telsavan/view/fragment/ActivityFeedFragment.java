/*
 * Requests feed pages through an activity feed controller, whose replies come back as Handler
 * messages to handleMessage. onCreateView builds the controller, the views and the adapters, and
 * the first options menu then starts the first load of both tabs. Reaching the list end during a
 * touch scroll asks for the next page of the visible tab, and a pull-to-refresh reloads that tab
 * from offset 0. Each reply goes to a processAfter method, which either replaces or extends the
 * tab's list and sets the tab's offset to the new list size. The tab buttons set isDisplayFollow,
 * and that flag is what onScroll and onRefresh act on.
 */
package com.telsavan.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IActivityFeedController;
import com.telsavan.controller.impl.ActivityFeedController;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.adapter.MerchantFragmentAdapter;
import com.telsavan.view.customviews.CustomDisableListView;
import com.fenrotor.activities.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows two paged feeds, following and nearby, each with its own list, adapter, offset and loading
 * flags (isLoading and isLoadMore are the following tab's).
 */
public class ActivityFeedFragment extends BaseFragment implements View.OnClickListener, Handler.Callback, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private ViewHolder holder;
    private GPSTracker gpsTracker;
    private IActivityFeedController activityFeedController;
    private int currentOffsetFollowing = 0;
    private int currentOffsetNearBy = 0;
    private List<HappeningNowResponseModel> listItemsHappeningFollow;
    private List<HappeningNowResponseModel> listItemsHappeningNearBy;
    private MerchantFragmentAdapter merchantFollowingBodyAdapter;
    private MerchantFragmentAdapter merchantNearByBodyAdapter;
    private boolean isLoading = false;
    private boolean isLoadingNearBy = false;
    /**
     * Becomes true when a touch-driven scroll starts and false at idle; a fling leaves it
     * unchanged, so a fling that follows a drag can still load more.
     */
    private boolean enableLoadMore = false;
    private boolean isLoadMore = false;
    private boolean isLoadMoreNearBy = false;
    /**
     * Set by onScroll to true when two or fewer rows are visible.
     */
    private boolean isEnableMoveDown = true;
    private MenuItem menuLoading;
    private boolean isDisplayFollow = true;
    /**
     * Allows the load started in onCreateOptionsMenu to run only once per view; initData sets it
     * back to true.
     */
    private boolean isFirstTimeLoading = true;

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first keeps items inflated by the host or by an earlier call from piling up.
        menu.clear();

        inflater.inflate(R.menu.menu_loading, menu);
        menuLoading = menu.findItem(R.id.menuRefresh);

        CommonUtils.createMenuLoadingTopBar(getActivity(), menuLoading);
        // The first load starts here rather than in onCreateView, so menuLoading already exists
        // when showMenuLoading(true) runs.
        if (isFirstTimeLoading) {
            menuLoading.setVisible(true);
            getDataHappeningFollow(true);
            getDataHappeningNearBy(true);
            isFirstTimeLoading = false;
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_feed, container, false);

        setHasOptionsMenu(true);

        // The order matters: the adapters built in initView take the controller, so initController
        // has to run first, and initData resets the offsets after the views exist.
        if (isAdded()) {
            initApis();
            initController();
            initView(rootView);
            initData();
            ((MainActivity) getActivity()).setTopBarLogoVisible(View.GONE);

        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Other states, such as a fling, keep the current value.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            enableLoadMore = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            enableLoadMore = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // This runs for both lists, but the tab is chosen by isDisplayFollow, not by the view
        // argument.
        if (visibleItemCount <= 2) {
            isEnableMoveDown = true;
        } else {
            isEnableMoveDown = false;
        }

        if (enableLoadMore) {
            // A tab whose adapter is empty or missing never triggers a load more, so the first
            // page comes only from the menu load or a refresh.
            if (isDisplayFollow ? (merchantFollowingBodyAdapter != null && merchantFollowingBodyAdapter.getCount() != 0) : (merchantNearByBodyAdapter != null && merchantNearByBodyAdapter.getCount() != 0)) {
                // Example: with first visible 5, 5 visible and 10 in total, lastItem is 10, which
                // is ≥ 10, so the next page is asked for.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem >= totalItemCount) {
                    // starts the loading/spinning, unless this tab is loading already
                    if (!(isDisplayFollow ? isLoading : isLoadingNearBy)) {
                        if (isDisplayFollow) {
                            isLoadMore = true;
                            getDataHappeningFollow(true);
                        } else {
                            isLoadMoreNearBy = true;
                            getDataHappeningNearBy(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Success and fail messages take the same path; the list changes only when msg.obj is
        // non-null, and the tab's swipe spinner stops either way.
        switch (msg.what) {
            //get data happening now following
            case IActivityFeedController.MERCHANT_FEATURE_CONTENT_FOLLOWING_SUCCESS:
            case IActivityFeedController.MERCHANT_FEATURE_CONTENT_FOLLOWING_FAIL:
                processAfterGetHappeningNowFollow(msg.obj);
                holder.swipeLayoutFollowing.setRefreshing(false);
                break;

            //get data happening now nearby
            case IActivityFeedController.MERCHANT_FEATURE_CONTENT_NEAR_BY_SUCCESS:
            case IActivityFeedController.MERCHANT_FEATURE_CONTENT_NEAR_BY_FAIL:
                processAfterGetHappeningNowNearBy(msg.obj);
                holder.swipeLayoutNearBy.setRefreshing(false);
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, and for the plain
        // Handler made in initController that does nothing.
        return false;
    }

    @Override
    public void onRefresh() {

        // A pull-to-refresh reloads only the visible tab from offset 0, and the menu spinner stays
        // hidden. The tab's load-more flag is cleared, so the result replaces its list.
        if (isDisplayFollow) {
            isLoadMore = false;
            currentOffsetFollowing = 0;
            getDataHappeningFollow(false);
        } else {
            isLoadMoreNearBy = false;
            currentOffsetNearBy = 0;
            getDataHappeningNearBy(false);
        }
    }


    private void initApis() {
        gpsTracker = GPSTracker.getInstance();
    }

    private void initController() {
        activityFeedController = new ActivityFeedController(getActivity());
        // The Handler binds to the looper of the thread that runs onCreateView, so replies arrive
        // on that thread and can touch the views.
        activityFeedController.addHandler(new Handler(this));
    }

    private void initView(View view) {
        ((MainActivity) getActivity()).setScreenTitle(getString(R.string.happening_now_title));
        holder = new ViewHolder();

        holder.lvFeedFollowing = (CustomDisableListView) view.findViewById(R.id.lvFeedFollowing);
        holder.lvFeedFollowing.setOnScrollListener(this);

        holder.lvFeedFollowing.setItemsCanFocus(true);

        holder.lvFeedNearBy = (CustomDisableListView) view.findViewById(R.id.lvFeedNearBy);
        holder.lvFeedNearBy.setOnScrollListener(this);

        holder.lvFeedNearBy.setItemsCanFocus(true);
        holder.rlButtonHeader = (LinearLayout) view.findViewById(R.id.rlButtonHeader);
        holder.btnFollowing = (Button) view.findViewById(R.id.btnHappeningNow);
        // Following is the tab shown first, and the current tab's button stays disabled.
        holder.btnFollowing.setEnabled(false);
        holder.btnFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBetweenFollowingAndNearBy(true);
                // The indicator slides to the x position of the tapped button.
                view.findViewById(R.id.viewIndicator).animate().translationX(holder.btnFollowing.getX());
            }
        });

        holder.btnNearBy = (Button) view.findViewById(R.id.btnFeatureContent);
        holder.btnNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBetweenFollowingAndNearBy(false);
                view.findViewById(R.id.viewIndicator).animate().translationX(holder.btnNearBy.getX());
            }
        });

        // Runs on the first layout only, because it removes itself; it sets the indicator to half
        // the window width, for example 540 on a decor 1080 wide.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams paramsIndicator = (RelativeLayout.LayoutParams) view.findViewById(R.id.viewIndicator).getLayoutParams();
                paramsIndicator.width = getActivity().getWindow().getDecorView().getWidth() / 2;
                view.findViewById(R.id.viewIndicator).setLayoutParams(paramsIndicator);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Both adapters share the same header layout and controller.
        merchantFollowingBodyAdapter = new MerchantFragmentAdapter(getActivity(), holder.rlButtonHeader, activityFeedController);

        merchantNearByBodyAdapter = new MerchantFragmentAdapter(getActivity(), holder.rlButtonHeader, activityFeedController);

        holder.lvFeedFollowing.setAdapter(merchantFollowingBodyAdapter);
        holder.lvFeedNearBy.setAdapter(merchantNearByBodyAdapter);

        // The processAfter methods clear and fill these same list instances, then notify the
        // adapters.
        listItemsHappeningFollow = new ArrayList<HappeningNowResponseModel>();
        listItemsHappeningNearBy = new ArrayList<HappeningNowResponseModel>();

        merchantFollowingBodyAdapter.setItemsHappening(listItemsHappeningFollow);

        merchantNearByBodyAdapter.setItemsHappening(listItemsHappeningNearBy);

        holder.swipeLayoutFollowing = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_following);
        // Both swipe layouts share onRefresh, which reloads the tab picked by isDisplayFollow.
        holder.swipeLayoutFollowing.setOnRefreshListener(this);
        holder.swipeLayoutFollowing.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        holder.swipeLayoutNearBy = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_nearby);
        holder.swipeLayoutNearBy.setOnRefreshListener(this);
        holder.swipeLayoutNearBy.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initData() {
        currentOffsetFollowing = 0;
        currentOffsetNearBy = 0;
        // A view made again starts on the following tab with empty lists, which the menu built
        // for it loads again.
        isDisplayFollow = true;
        isFirstTimeLoading = true;
    }

    private void switchBetweenFollowingAndNearBy(boolean isFollowing) {

        if (isFollowing) {
            holder.swipeLayoutNearBy.setVisibility(View.GONE);
            holder.swipeLayoutFollowing.setVisibility(View.VISIBLE);
        } else {
            holder.swipeLayoutNearBy.setVisibility(View.VISIBLE);
            holder.swipeLayoutFollowing.setVisibility(View.GONE);
        }

        // Only the hidden tab's button is enabled, so the current tab cannot be selected again.
        holder.btnFollowing.setEnabled(!isFollowing ? true : false);
        holder.btnNearBy.setEnabled(isFollowing);
        // From now on, onScroll and onRefresh act on the chosen tab.
        isDisplayFollow = isFollowing;
    }

    private void getDataHappeningFollow(boolean isShowLoading) {
        if (isShowLoading) {
            showMenuLoading(true);
        }
        // Setting this before sending makes onScroll skip further requests until
        // processAfterGetHappeningNowFollow clears it, so the same offset is not fetched twice.
        isLoading = true;
        // offset, page size and three empty filters
        Object data[] = new Object[]{currentOffsetFollowing, Constants.ListViewLoadMore.LIMIT_LOAD, "", "", ""};
        // The offset equals the number of items already held; for example, after pages of 10 and
        // 10 items it is 20.
        activityFeedController.handleMessage(IActivityFeedController.MERCHANT_FEATURE_CONTENT_FOLLOWING, data);
    }

    private void showMenuLoading(boolean isShow) {
        if (menuLoading != null) {
            if (isShow) {
                menuLoading.setVisible(true);
            } else {
                menuLoading.setVisible(false);
            }
        }
    }

    /**
     * Request 3 carries latitude, longitude, page size 10, then offset, an order that differs from
     * the following request. Nothing is sent without GPS or a location fix, and the load then ends
     * as a reply without data ends it.
     */
    private void getDataHappeningNearBy(boolean isShowLoading) {

        if (isShowLoading) {
            showMenuLoading(true);
        }
        isLoadingNearBy = true;
        Object data[] = null;
        if (gpsTracker.isGPSAvailable()) {
            gpsTracker.startLocationService();
            if (gpsTracker.getLocation() != null) {
                double lat = gpsTracker.getLatitude();
                double lon = gpsTracker.getLongitude();

                data = new Object[]{lat, lon, Constants.ListViewLoadMore.LIMIT_LOAD, currentOffsetNearBy};
                activityFeedController.handleMessage(IActivityFeedController.MERCHANT_FEATURE_CONTENT_NEAR_BY, data);
            }
            // GPS is stopped whenever it was available, whether or not a location was found.
            gpsTracker.stopUsingGPS();
        }
        if (data == null) {
            processAfterGetHappeningNowNearBy(null);
            holder.swipeLayoutNearBy.setRefreshing(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void processAfterGetHappeningNowFollow(Object data) {
        // A null result leaves the list untouched but still hides the spinner and clears isLoading.
        showMenuLoading(false);
        if (data != null) {
            List<HappeningNowResponseModel> listData = (List<HappeningNowResponseModel>) data;

            // A load more appends to the list; a first load or a refresh replaces it.
            if (!isLoadMore) {
                listItemsHappeningFollow.clear();
            }

            listItemsHappeningFollow.addAll(listData);
            merchantFollowingBodyAdapter.notifyDataSetChanged();
            // The next request starts after the last item held; for example, 10 items held plus 10
            // received gives an offset of 20.
            currentOffsetFollowing = listItemsHappeningFollow.size();

            isLoadMore = false;
        }

        // Cleared in every case, so a later scroll to the end can ask again.
        isLoading = false;
    }

    @SuppressWarnings("unchecked")
    private void processAfterGetHappeningNowNearBy(Object data) {
        // The spinner is hidden even when data is null.
        showMenuLoading(false);
        if (data != null) {
            List<HappeningNowResponseModel> listData = (List<HappeningNowResponseModel>) data;

            // Same rule as the following tab: a nearby load more appends, anything else replaces.
            if (!isLoadMoreNearBy) {
                listItemsHappeningNearBy.clear();
            }

            listItemsHappeningNearBy.addAll(listData);
            merchantNearByBodyAdapter.notifyDataSetChanged();
            // Offset for the next nearby page, which is the count of nearby items now held.
            currentOffsetNearBy = listItemsHappeningNearBy.size();

            isLoadMoreNearBy = false;
        }

        isLoadingNearBy = false;
    }

    /**
     * Views looked up once in initView and reached through holder afterwards.
     */
    private static class ViewHolder {
        CustomDisableListView lvFeedFollowing;
        CustomDisableListView lvFeedNearBy;
        Button btnFollowing;
        Button btnNearBy;
        LinearLayout rlButtonHeader;
        SwipeRefreshLayout swipeLayoutFollowing;
        SwipeRefreshLayout swipeLayoutNearBy;

    }

}
