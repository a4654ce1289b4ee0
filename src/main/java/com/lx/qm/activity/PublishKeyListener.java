package com.lx.qm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 投报发布页面返回键监听器
 */
final class PublishKeyListener implements DialogInterface.OnKeyListener {
	final FindNewsPublish publish;

	PublishKeyListener(FindNewsPublish activity) {
		super();
		this.publish = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Any key, not only Back, closes the dialog and the page. Returning false leaves the event
		// unconsumed.
		dialog.cancel();
		publish.handleBackPress();
		return false;
	}
}
