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
		// Only the Back key's down event closes the dialog and the page, and it is consumed. Other
		// keys, and Back's up event, are left unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog.cancel();
			publish.handleBackPress();
			return true;
		}
		return false;
	}
}
