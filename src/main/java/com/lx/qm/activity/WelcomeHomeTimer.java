/*
 * After 2 seconds, starts HomeActivity and finishes Welcome unless state has passed maxState; the
 * one-second ticks do nothing.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.CountDownTimer;

final class WelcomeHomeTimer extends CountDownTimer {
	final Welcome activity;

	WelcomeHomeTimer(Welcome activity) {
		super(2000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		if (activity.state <= activity.maxState) {
			Intent intent = new Intent();
			activity.startPage("HomeActivity", intent, true);
			activity.finish();
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
