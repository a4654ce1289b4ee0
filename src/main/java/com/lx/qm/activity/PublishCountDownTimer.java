/*
 * One-shot delay: a 1000 ms countdown whose onFinish opens the publish page's picture popup about
 * a second after start(). Ticks do nothing.
 */
package com.lx.qm.activity;

import android.os.CountDownTimer;

/**
 * 投报发布页面内容计时器
 */
final class PublishCountDownTimer extends CountDownTimer {
	final FindNewsPublish publish;

	PublishCountDownTimer(FindNewsPublish host) {
		super(1000, 1000);
		publish = host;
	}

	@Override
	public final void onFinish() {
		publish.showPicPopup();
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}
}
