package com.lx.qm.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onDetailScroll on any touch without consuming the event.
 */
final class UnCheckDetailTouchListener implements View.OnTouchListener {
	
	final UnCheckDetailActivity activity;
	
	UnCheckDetailTouchListener(UnCheckDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.onDetailScroll();
		// false lets the view and its parents still receive the touch.
		return false;
	}

}
