/*
 * Keeps calling onDetailScroll while the detail page's title is hidden. Each 500 ms run also calls
 * it on finish, then restarts itself for as long as titleText is GONE.
 */
package com.lx.qm.activity;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Calls onDetailScroll on each tick over 500 ms in 100 ms steps.
 */
final class UnCheckDetailCountDownTimer extends CountDownTimer {
	
	final UnCheckDetailActivity activity;
	
	UnCheckDetailCountDownTimer(UnCheckDetailActivity activity) {
		super(500, 100);
		this.activity = activity;
	}
	
	@Override
	public final void onFinish() {
		activity.onDetailScroll();
		if(activity.titleText.getVisibility() == View.GONE){
			UnCheckDetailCountDownTimer.this.start();
		}
	}
	
	@Override
	public final void onTick(long millisUntilFinished) {
		activity.onDetailScroll();
	}

}
