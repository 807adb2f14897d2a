/*
 * Page indicator contract that is itself a ViewPager page-change listener and is attached to a
 * pager, optionally at a starting position.
 */
package com.telsavan.view.customviews;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
