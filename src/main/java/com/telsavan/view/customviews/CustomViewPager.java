package com.telsavan.view.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that remembers the page view of each position, can be locked against swiping, and can
 * drive a sub pager that scrolls along with it.
 */
public class CustomViewPager extends ViewPager {

    private final SparseArray<View> pageViews = new SparseArray<View>();
    private boolean isDisable = false;
    private CustomViewPager subPager;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (subPager != null && subPager.getCurrentItem() != position) {
                    subPager.setCurrentItem(position, false);
                }
            }
        });
    }

    /**
     * Adapters call this from instantiateItem for the page they built at position.
     */
    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    /**
     * The page view registered for position, or null when there is none or it has been removed
     * from the pager.
     */
    public View findViewFromObject(int position) {
        View view = pageViews.get(position);
        if (view != null && view.getParent() != this) {
            pageViews.remove(position);
            return null;
        }
        return view;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    /**
     * The sub pager follows this pager's scroll offset and settles on the same page. It gets no
     * touches of its own from this link.
     */
    public void setSubPager(CustomViewPager subPager) {
        this.subPager = subPager;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (subPager != null && subPager.getAdapter() != null
                && position < subPager.getAdapter().getCount()) {
            int subPageWidth = subPager.getWidth() + subPager.getPageMargin();
            int subOffsetPixels = (int) (offset * subPageWidth);
            subPager.scrollTo(position * subPageWidth + subOffsetPixels, 0);
            subPager.onPageScrolled(position, offset, subOffsetPixels);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isDisable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isDisable && super.onTouchEvent(ev);
    }
}
