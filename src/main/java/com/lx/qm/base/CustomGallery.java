/*
 * Gallery that turns every fling into a single-item step by replaying it as a directional key
 * press instead of a velocity-based scroll.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 是否从左到右touch
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT; a finger moving right steps to
		// the previous item.
		int keyCode = (e2.getX() > e1.getX()) ? 21 : 22;
		this.onKeyDown(keyCode, null);
		return true;
	}
}
