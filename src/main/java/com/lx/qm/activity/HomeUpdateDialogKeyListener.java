/*
 * Cancels HomeActivity's update dialog on a system key, with the same four keys and the same false
 * result as the notice dialog's key listener.
 */
package com.lx.qm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 首页更新对话框监听器
 */
final class HomeUpdateDialogKeyListener implements DialogInterface.OnKeyListener {
	final HomeActivity activity;

	HomeUpdateDialogKeyListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Back, Home, Search and Menu dismiss the dialog. Returning false leaves every key
		// unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_HOME)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH)
				|| (keyCode == KeyEvent.KEYCODE_MENU)) {
			// cancel fires the dialog's cancel listener, if one is set, and then dismisses it.
			dialog.cancel();
		}
		return false;
	}
}
