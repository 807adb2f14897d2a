package com.telsavan.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that can be locked: while disabled it does not scroll, but its rows and header still
 * get their touches and clicks.
 */
public class CustomDisableListView extends ListView {

    private boolean isDisable = false;

    public CustomDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never steals a drag from a child while locked, so the header keeps the whole gesture.
        return !isDisable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Moves are swallowed while locked; down and up still pass, so a tap selects a row.
        if (isDisable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
