/*
 * Dialog key listener that cancels the dialog on Back, Home, Search or Menu and returns false, so
 * the key event is not consumed and the dialog's other key handling still runs.
 */
package com.lx.qm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class UserSetKeyListener implements OnKeyListener {
	final UserSetActivity activity;

	UserSetKeyListener(UserSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.cancel();
		}
		return false;
	}
}
