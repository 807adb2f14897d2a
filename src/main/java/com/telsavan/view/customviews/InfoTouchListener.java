/*
 * Touch listener that reports a tap landing in a given child view, along with the current Marker,
 * to the abstract onClickInView. onTouch checks the touch against the child's position and posts a
 * Runnable on ACTION_DOWN. The Runnable reads marker only when it runs, so setMarker must be
 * called before the tap.
 */
package com.telsavan.view.customviews;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public abstract class InfoTouchListener implements View.OnTouchListener {

    private final View view;
    private final Handler handler = new Handler();
    private Marker marker;

    public InfoTouchListener(View view) {
        this.view = view;

    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    private final Runnable clickInViewRunnable = new Runnable() {
        @Override
        public void run() {
            onClickInView(view, marker);

        }
    };


    public abstract void onClickInView(View v, Marker marker);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int location[] = new int[2];
        view.getLocationInWindow(location);

        // The x test accepts touches that lie within view's width of v's right edge: with v 1080
        // wide, view 300 wide and x at 900, 1080 - 900 = 180, which is ≤ 300.
        if ((view.getWidth() >= (v.getWidth() - event.getX()) && event.getY() >= view.getY())) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Posting with no delay runs onClickInView after this touch dispatch returns,
                    // on the looper of the thread that built the listener.
                    handler.postDelayed(clickInViewRunnable, 0);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so v still handles it as usual.
        return false;
    }
}
