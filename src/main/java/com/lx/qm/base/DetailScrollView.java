package com.lx.qm.base;

import android.content.Context;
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

}
