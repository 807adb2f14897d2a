/*
 * Draws one circle per adapter page, filled differently for the current page. It keeps in step
 * with a ViewPager by registering itself as the pager's page change listener and a DataSetObserver
 * on the pager's adapter. Page selection updates currentPage and redraws; an adapter change
 * triggers a new layout, because the measured width depends on the page count. Every pager event
 * is also forwarded to the optional listener.
 */
package com.telsavan.view.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of circles, one per page of the bound ViewPager, with the current page filled. Page change
 * events of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * ARGB colours: the unselected fill, the outline drawn around every circle, and the current
     * page's fill.
     */
    private static final int COLOR_PAGE = 0x66FFFFFF;
    private static final int COLOR_STROKE = 0xFF9E9E9E;
    private static final int COLOR_CURRENT = 0xFF1E88E5;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels, from 4 dp and 8 dp: at density 2 the radius is 8 px and the gap 16 px.
     */
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled circle; a value outside 0..count-1 leaves every circle unfilled.
     */
    private int currentPage;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(COLOR_PAGE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(COLOR_STROKE);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(COLOR_CURRENT);
    }

    /**
     * Set the pager's adapter first: the circles follow the adapter that the pager has now.
     * Binding again, to the same pager or another, replaces the earlier binding.
     */
    @Override
    public void setViewPager(ViewPager view) {
        // The old pager and old adapter are detached first so they no longer move or resize this
        // view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        observedAdapter = view.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(adapterObserver);
        }
        // Taken from the pager so the indicator starts on the page already shown.
        currentPage = view.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // When the page changes, ViewPager also calls onPageSelected, which sets currentPage
            // the same way; the assignment below covers an unbound indicator or the page already
            // current.
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout re-runs onMeasure, whose width depends on the page count; invalidate
        // redraws the circles.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        // Reads the pager's current adapter and returns 0 when unbound or without an adapter, so
        // onDraw draws nothing.
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example at density 2 with 5 pages and no padding: 5*16 + 4*16 + 1 = 145 px, where the +1
        // makes up for the fraction the int cast drops. With 0 pages, max(0, -1) keeps the gap
        // term at 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row within the padded width; a row wider than that starts left of the
        // padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float centerX = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(centerX, centerY, radius, i == currentPage ? currentPaint : pagePaint);
            // The outline is drawn after the fill so it stays visible on top of it.
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
    }
}
