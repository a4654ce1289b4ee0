/*
 * Calls Welcome.onLoginTimeout once, 5 seconds after start; the ticks each second are ignored.
 */
package com.lx.qm.activity;

import android.os.CountDownTimer;

final class WelcomeLoginTimer extends CountDownTimer {
	final Welcome activity;

	WelcomeLoginTimer(Welcome activity) {
		super(5000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.onLoginTimeout();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
