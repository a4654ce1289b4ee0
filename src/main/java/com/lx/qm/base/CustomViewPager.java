/*
 * ViewPager that consumes every touch event and tracks velocity itself. It forwards only the
 * release event to ViewPager, and only when the horizontal velocity is zero or leftward; down and
 * move events never reach ViewPager.
 */
package com.lx.qm.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {

	//按下的坐标
	private float downX;

	//速度的踪迹
	private VelocityTracker velocityTracker;

	/**
	 * System maximum fling velocity minus 4000 px/s, used as the cap when computing release
	 * velocity.
	 */
	private int maxFlingVelocity;
	
	public CustomViewPager(Context context) {
		super(context);
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity() - 4000;
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity() - 4000;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			// Created lazily on first touch and reused for later gestures.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		float x = ev.getX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			downX = (int) x;
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give px per second, clamped to maxFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int xVelocity = (int) velocityTracker.getXVelocity();
			// Negative x velocity means the finger moved left. Any exception from ViewPager is
			// caught and printed, so the event still counts as handled.
			if (xVelocity <= 0)
				try {
					super.onTouchEvent(ev);
				} catch (Exception e) {
					e.printStackTrace();
				}

			break;
		}

		return true; // 返回true消费掉
	}
}
