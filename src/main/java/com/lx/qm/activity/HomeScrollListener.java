/*
 * Implements the empty OnScrollListener, so an instance is only a value to hand to
 * setScrollListener.
 */
package com.lx.qm.activity;

import com.lx.qm.base.OnScrollListener;

/**
 * Declares no methods of its own; it only holds the activity.
 */
final class HomeScrollListener implements OnScrollListener {
	final HomeActivity activity;

	HomeScrollListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}
}
