/*
 * RelativeLayout whose touch interception and touch handling both pass straight to the superclass,
 * with onTouchEvent also keeping the result in touchevent.
 */
package com.telsavan.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    private float mStartY;
    /**
     * Whether super.onTouchEvent consumed the most recent event.
     */
    private boolean touchevent = false;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllTouchListener(AllTouchEventListener allTouchListener) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the vertical distance of e from mStartY.
     */
    public float calculateDistanceY(final MotionEvent e) {
        // The result is positive when e lies below mStartY, because Y grows downward; for example,
        // 250 against 200 gives 50.
        return e.getY() - mStartY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        touchevent = super.onTouchEvent(ev);
        return touchevent;

    }

}
