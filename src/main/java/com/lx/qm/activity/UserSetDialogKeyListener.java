/*
 * Cancels the dialog when Back, Home, Search or Menu is pressed. Returning false leaves every key
 * unconsumed, these four included, so the dialog's own key handling still runs.
 */
package com.lx.qm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UserSetDialogKeyListener implements DialogInterface.OnKeyListener {
	
	final UserSetActivity activity;
	
	UserSetDialogKeyListener(UserSetActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.cancel();
		}
		return false;
	}

}
