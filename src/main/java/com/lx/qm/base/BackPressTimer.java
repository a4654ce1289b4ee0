/*
 * One-shot 2000 ms countdown whose only effect is clearing QmBaseActivity.backPressCount when it
 * ends.
 */
package com.lx.qm.base;

import android.os.CountDownTimer;

/**
 * Gives the second back press two seconds to exit; then the count starts over.
 */
final class BackPressTimer extends CountDownTimer {

	private final QmBaseActivity activity;

	BackPressTimer(QmBaseActivity activity) {
		// The interval equals the total, and onTick is empty, so only onFinish matters.
		super(2000, 2000);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		activity.backPressCount = 0;
	}
}
