/*
 * Shows merchants in three linked ViewPagers: lvMerchants with one detail fragment per merchant, a
 * background pager and a circle pager, plus a page indicator bound to lvMerchants. onCreateView
 * reads the current GPS location and, when there is one, asks GoogleMapFragmentController for
 * merchants near it. The MERCHANT_SUCCESS reply arrives in handleMessage, which stores the list
 * and builds every adapter in initData. Three listeners then keep the pagers in step: the
 * background cross-fades and snaps to the merchant page when idle, circle pages are scaled by
 * circleTransform and reset when settled, and the current detail fragment is told when a scroll
 * starts and ends.
 */
package com.telsavan.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGoogleMapFragmentController;
import com.telsavan.controller.impl.GoogleMapFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.utility.GPSTracker;
import com.telsavan.view.activity.MerchantDetailFragment;
import com.telsavan.view.adapter.BackgroundViewAdapter;
import com.telsavan.view.adapter.CircleViewAdapter;
import com.telsavan.view.adapter.MerchantListAdapter;
import com.telsavan.view.customviews.CustomViewPager;
import com.telsavan.view.customviews.PageIndicator;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GoogleMainListMerchantFragment extends Fragment implements Handler.Callback {
    private ViewHolder holderView;
    /**
     * Set by setArgument and replaced by the list in MERCHANT_SUCCESS.
     */
    private List<MerchantDto> listData;
    /**
     * Last selected merchant page, read by merchantChange to find the detail fragment to notify.
     */
    private int currentMerchantPosition;

    private MerchantListAdapter merchantAdapter;
    private CircleViewAdapter circleAdapter;
    private BackgroundViewAdapter backGroundViewAdapter;
    private IGoogleMapFragmentController gmapController;

    ViewPager.OnPageChangeListener backgroundChange = new ViewPager.OnPageChangeListener() {
        // Starting alpha of the incoming page; at 0 the blend is simply the scroll offset.
        private float ALPHA_MAX = 0f;

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View mLeft = holderView.backgroundView.findViewFromObject(position);
            // Pages at position and position + 1; either may be null, so each is checked before
            // use.
            View mRight = holderView.backgroundView.findViewFromObject(position + 1);

            float mScale = positionOffset;
            mScale *= (1.0f - ALPHA_MAX);

            // With ALPHA_MAX 0, mScale equals positionOffset: at an offset of 0.25 the right page
            // gets alpha 0.25 and the left 0.75.
            mScale += ALPHA_MAX;

            // Pins both pages to the screen's left edge so they fade in place instead of sliding.
            // With width 1000, margin 0 and 250 pixels scrolled, the right page is moved by -750
            // and the left by 250.
            float mTrans = -holderView.backgroundView.getWidth() - holderView.backgroundView.getPageMargin() + positionOffsetPixels;

            if (mRight != null) {
                mRight.setAlpha(mScale);
                mRight.setTranslationX(mTrans);
            }
            if (mLeft != null) {
                mLeft.setAlpha(1 - mScale);
                mLeft.setTranslationX(positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the background is brought to the merchant pager's page if
                // the two differ.
                if (holderView.backgroundView.getCurrentItem() != holderView.lvMerchants.getCurrentItem()) {
                    holderView.backgroundView.setCurrentItem(holderView.lvMerchants.getCurrentItem(), true);
                }
            }

        }
    };

    ViewPager.OnPageChangeListener circleChange = new ViewPager.OnPageChangeListener() {
        int selectedPosition = -1;

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset == 0) {

                // Runs only when the scroll rests exactly on a page, resetting that circle to
                // CIRCLE_DEFAULT_SIZE because circleTransform leaves the scale untouched when its
                // factor is 1.
                View circleCenter = holderView.circleView.findViewFromObject(position);
                if (circleCenter != null) {
                    RelativeLayout view = (RelativeLayout) circleCenter.findViewById(R.id.listCircle);
                    view.setScaleX(Constants.Animation.CIRCLE_DEFAULT_SIZE);
                    view.setScaleY(Constants.Animation.CIRCLE_DEFAULT_SIZE);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    ViewPager.OnPageChangeListener merchantChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentMerchantPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The fragment for the last selected page may not exist yet, so null skips
            // notification.
            final MerchantDetailFragment curFragment = (MerchantDetailFragment) merchantAdapter.getRegisteredFragment(currentMerchantPosition);

            if (curFragment != null) {
                // Dragging notifies true at once; settling posts false after 1000 ms on a new
                // Handler for the current thread.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    curFragment.processWhenReceiveNotifyPagerOnScroll(true);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            curFragment.processWhenReceiveNotifyPagerOnScroll(false);
                        }
                    }, 1000);
                }
            }
        }
    };

    ViewPager.PageTransformer circleTransform = new ViewPager.PageTransformer() {
        private static final float MIN_SCALE = 0.92f;
        private static final float MIN_ALPHA = 0.3f;

        public void transformPage(View parent, float position) {
            // While lvMerchants reports disabled, circle pages keep whatever transform they last
            // had.
            if (holderView.lvMerchants.isDisable()) {
                return;
            }

            RelativeLayout view = (RelativeLayout) parent.findViewById(R.id.listCircle);
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position) / 4);
                // scaleFactor is 1 - |position| / 4, clamped at 0.92; at 0.2 it is 0.95, and from
                // about 0.32 onward it stays 0.92. The margins are the pixels lost on each side by
                // shrinking.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;


                // Pages left of centre shift right and pages right of centre shift left, pulling
                // the shrunken circles toward the middle.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                if (scaleFactor != 1) {
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }

                // Fade the page relative to its size.
                float scaleAlpha = MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA);

                // Alpha maps scale 0.92..1 to 0.3..1: a scale of 0.95 gives 0.5625. At exactly ±1
                // the scale is 0.92 and the alpha 0.3, so the page is hidden instead.
                boolean isFirstOrLastPager = (position == 1 || position == -1);
                if (isFirstOrLastPager && scaleAlpha == MIN_ALPHA) {
                    view.setAlpha(0);
                } else {
                    view.setAlpha(scaleAlpha);
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }

        }
    };

    /**
     * Only stores the list; nothing is shown until initData runs.
     */
    public void setArgument(List<MerchantDto> listData) {
        this.listData = listData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_fragment_list_merchant_map, container, false);
        // The controller is created before the isAdded check, though requests are sent only when
        // attached.
        initController();
        if (isAdded()) {
            initView(rootView);
            LatLng firstLocation = GPSTracker.getInstance().getLatLngLocation();
            // Coordinates are sent as strings; with no location no request is made and the pagers
            // stay empty.
            if (firstLocation != null) {
                gmapController.handleMessage(IGoogleMapFragmentController.MERCHANT, new Object[]{
                        String.valueOf(firstLocation.latitude),
                        String.valueOf(firstLocation.longitude)
                });
            }
        }
        return rootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IGoogleMapFragmentController.MERCHANT_SUCCESS:
                // Unchecked cast: the reply object is taken to be the merchant list.
                listData = (List<MerchantDto>) msg.obj;
                initData();
                break;
        }
        // Returning false lets the Handler run its own handleMessage too.
        return false;
    }

    private void initController() {
        gmapController = new GoogleMapFragmentController(getActivity());
        gmapController.addHandler(new Handler(this));
    }

    public void initView(View view) {
        holderView = new ViewHolder();
        holderView.lvMerchants = (CustomViewPager) view.findViewById(R.id.lvMerchants);
        holderView.circleView = (CustomViewPager) view.findViewById(R.id.cirleView);
        holderView.backgroundView = (CustomViewPager) view.findViewById(R.id.backgroundView);
        holderView.pageIndicator = (PageIndicator) view.findViewById(R.id.indicatorMainListMerchant);
    }

    public void initData() {
        // The parent fragment is cast to GoogleMapFragment, so this fragment must be nested inside
        // one.
        merchantAdapter = new MerchantListAdapter(getChildFragmentManager(), getActivity(), listData, (GoogleMapFragment) getParentFragment(), holderView.lvMerchants);
        // The circle adapter starts with 0 and gets the merchants from the refresh call below, as
        // does the background adapter.
        circleAdapter = new CircleViewAdapter(getActivity(), 0, holderView.circleView);
        backGroundViewAdapter = new BackgroundViewAdapter(getActivity(), listData, holderView.backgroundView);
        circleAdapter.refreshListMerchantsInRange(listData);
        backGroundViewAdapter.refreshListMerchantsInRange(listData);

        merchantAdapter.setController(gmapController);
        circleAdapter.setController(gmapController);
        backGroundViewAdapter.setController(gmapController);
        backGroundViewAdapter.setViewPager(holderView.backgroundView);
        circleAdapter.setViewPager(holderView.circleView);

        // Adapters are set before the indicator is bound to lvMerchants.
        holderView.lvMerchants.setAdapter(merchantAdapter);
        holderView.circleView.setAdapter(circleAdapter);
        holderView.backgroundView.setAdapter(backGroundViewAdapter);
        holderView.circleView.setPageTransformer(true, circleTransform);
        holderView.pageIndicator.setViewPager(holderView.lvMerchants);

        // Chains the pagers: merchants to background, background to circle.
        holderView.lvMerchants.setSubPager(holderView.backgroundView);
        holderView.backgroundView.setSubPager(holderView.circleView);

        holderView.backgroundView.setOnPageChangeListener(backgroundChange);
        holderView.circleView.setOnPageChangeListener(circleChange);
        // merchantChange is attached to the indicator, which is bound to lvMerchants.
        holderView.pageIndicator.setOnPageChangeListener(merchantChange);
    }

    private static class ViewHolder {
        private CustomViewPager lvMerchants;
        private CustomViewPager circleView;
        private CustomViewPager backgroundView;
        private PageIndicator pageIndicator;
    }
}
