/*
 * Callback interface that is handed a MotionEvent through onTouchEventListener.
 */
package com.telsavan.view.customviews;

import android.view.MotionEvent;

public interface AllTouchEventListener {
	
	void onTouchEventListener(MotionEvent event);
}
