package com.lx.qm.base;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DetailScrollView extends ScrollView {

	public DetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean isAtBottom() {
		// Example: scrollY 1200 plus height 800 against a range of 2000 is at the bottom.
		return getScrollY() + getHeight() >= computeVerticalScrollRange();
	}

	private long lastScrollTime;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		lastScrollTime = SystemClock.uptimeMillis();
	}

	/**
	 * True while the view has moved in the last 100 ms, e.g. a fling going on after the finger lifts.
	 */
	public final boolean isScrolling() {
		return SystemClock.uptimeMillis() - lastScrollTime < 100;
	}

}
