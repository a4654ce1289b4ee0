/*
 * Forwards every touch on the view to DetailActivity.handleScroll and returns false, so the view's
 * own touch handling still runs.
 */
package com.lx.qm.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class DetailTouchListener implements OnTouchListener {
	final DetailActivity activity;

	DetailTouchListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		DetailActivity.handleScroll(activity, event);
		return false;
	}
}
