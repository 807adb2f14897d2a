/*
 * Controls a slide-up menu of merchant actions and the optional button that opens it; it is not a
 * View but a click handler over widgets in a layout given to it. bindData(View, MerchantDto) must
 * run before showHideSparkMenu or isVisibleView, since it stores the root, finds the items and
 * moves the root to its closed offset; the one-argument bindData only swaps the merchant. Item
 * taps open the matching screen through the controller, the web item opens the merchant's site,
 * and the top image closes the menu. Showing and hiding slide the root and rotate the action
 * button, whose icon swaps when its rotation ends.
 */
package com.telsavan.view.adapter.itemviews;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IMerchantDetailFragmentController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.utility.CommonUtils;

/**
 * Spark Menu view of MerchantHomeFragment
 *
 */

public class SparkMenuView implements View.OnClickListener {

    private IMerchantDetailFragmentController merchantController;

    //view
    private View rootView;
    private View actionMenuButton;

    //data
    private MerchantDto merchantDto;
    private Context context;

    private ViewHolder holderView;

    public SparkMenuView(Context context, IMerchantDetailFragmentController controller) {
        this.context = context;
        this.merchantController = controller;
    }

    /**
     * Each call looks up the items again and sets this object as their click listener.
     */
    public void bindData(View rootView, MerchantDto merchantDto) {
        this.merchantDto = merchantDto;
        this.rootView = rootView;
        initViews(rootView);
    }

    public void bindData(MerchantDto merchantDto) {
        this.merchantDto = merchantDto;
    }

    /**
     * Optional; while it is null, showing and hiding skip the button animation.
     */
    public void bindActionMenuButton(View actionMenuButton) {
        this.actionMenuButton = actionMenuButton;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_top_spark_menu:
                showHideSparkMenu(false);
                break;

            case R.id.ll_users:
                merchantController.startUserListActivity(merchantDto);
                break;

            case R.id.ll_chat:
                merchantController.startChatActivity(merchantDto);
                break;

            case R.id.ll_rewards:
                merchantController.startDealsActivity(merchantDto);
                break;

            case R.id.ll_photos:
                merchantController.startPhotoActivity(merchantDto);
                break;

            case R.id.ll_files:
                merchantController.startFileActivity(merchantDto);
                break;

            case R.id.ll_web:
                if(!TextUtils.isEmpty(merchantDto.getWebsite())) {
                    if(merchantDto.getWebsite().startsWith("http")) {
                        CommonUtils.startWebView(context, merchantDto.getWebsite());
                    } else {
                        CommonUtils.startWebView(context, "http://" + merchantDto.getWebsite());
                    }
                }
                break;
        }
    }

    private void initViews(View rootView) {
        holderView = new ViewHolder();
        // View.animate() returns the same animator for the view each time, so this duration also
        // applies to the slides started later in showHideSparkMenu.
        rootView.animate().setDuration(Constants.Animation.DURATION);
        // Moves the menu to its closed offset without changing its visibility.
        rootView.animate().translationY(Constants.Animation.MERCHANT_MENU_BOTTOM_Y);
        holderView.imgTopSparkMenu = (ImageView) rootView.findViewById(R.id.imgv_top_spark_menu);
        holderView.llUsers = (LinearLayout) rootView.findViewById(R.id.ll_users);
        holderView.llChat = (LinearLayout) rootView.findViewById(R.id.ll_chat);
        holderView.llRewards = (LinearLayout) rootView.findViewById(R.id.ll_rewards);
        holderView.llPhotos = (LinearLayout) rootView.findViewById(R.id.ll_photos);
        holderView.llFiles = (LinearLayout) rootView.findViewById(R.id.ll_files);
        holderView.llWeb = (LinearLayout) rootView.findViewById(R.id.ll_web);

        holderView.imgTopSparkMenu.setOnClickListener(this);
        holderView.llUsers.setOnClickListener(this);
        holderView.llChat.setOnClickListener(this);
        holderView.llRewards.setOnClickListener(this);
        holderView.llPhotos.setOnClickListener(this);
        holderView.llFiles.setOnClickListener(this);
        holderView.llWeb.setOnClickListener(this);
    }

    /**
     * Return true if visible spark menu
     * @return
     */
    public boolean isVisibleView() {
        // Reads only the visibility flag, so it is still true while a hide slide runs, until that
        // slide ends.
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Start anim show/hide
     * @param isVisible
     */
    public void showHideSparkMenu(final boolean isVisible) {
        animActionMenuButton(isVisible);
        if(isVisible) {
            // The listener of a hide still sliding (or not yet started) is dropped first: the end of
            // that slide, which this slide cancels or takes over, would hide the menu being shown.
            rootView.animate().setListener(null);
            rootView.setVisibility(View.VISIBLE);
            rootView.animate().translationY(0.0F);
        } else {
            // The menu is hidden only when the slide down ends, and the listener then removes
            // itself so later slides on this animator do not hide the menu again.
            rootView.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(rootView.getVisibility() == View.VISIBLE) {
                        rootView.setVisibility(View.GONE);
                    }
                    rootView.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rootView.animate().translationY(Constants.Animation.MERCHANT_MENU_BOTTOM_Y);
        }
    }

    /**
     * change drawable for action menu button and make rotation
     */
    private void animActionMenuButton(boolean isOpen) {
        // rotation() sets an absolute angle, so opening always ends at 90 degrees and closing at
        // -90, however often either runs; each call replaces the button's earlier listener, and
        // the icon changes only when the rotation ends.
        if(actionMenuButton != null) {
            if(isOpen) {
                actionMenuButton.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionMenuButton.setBackgroundResource(R.drawable.ic_menu_option_close);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                actionMenuButton.animate().rotation(90.0F);
            } else {
                actionMenuButton.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionMenuButton.setBackgroundResource(R.drawable.ic_menu_option);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                actionMenuButton.animate().rotation(-90.0F);
            }

        }
    }

    private static class ViewHolder {
        ImageView imgTopSparkMenu;
        LinearLayout llUsers;
        LinearLayout llChat;
        LinearLayout llRewards;
        LinearLayout llPhotos;
        LinearLayout llFiles;
        LinearLayout llWeb;
    }
}
