/*
 * Replays one captured MotionEvent to DetailActivity.handleScroll on each tick and at the finish
 * of every round.
 */
package com.lx.qm.activity;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

final class DetailTouchTimer extends CountDownTimer {
	final DetailActivity activity;
	final MotionEvent event;

	DetailTouchTimer(DetailActivity activity, MotionEvent event) {
		// Each round lasts 500 ms with a tick every 100 ms, and onFinish restarts it while
		// channelNameText is GONE.
		super(500, 100);
		this.activity = activity;
		this.event = event;
	}

	@Override
	public final void onFinish() {
		DetailActivity.handleScroll(activity, event);
		// keep repeating while the channel name is hidden
		if (activity.channelNameText.getVisibility() == View.GONE) {
			start();
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		DetailActivity.handleScroll(activity, event);
	}
}
