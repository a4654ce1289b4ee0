/*
 * Updates the share screen's character counter as the user types. It counts the fixed share text
 * plus the edited text against a shown limit of 140.
 */
package com.lx.qm.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

final class ShareTextCounter implements TextWatcher {
	
	final ShareActivity activity;
	
	ShareTextCounter(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String input = activity.contentEdit.getText().toString();
		// Adds the fixed shareContent length to the typed length; for example, 100 plus 30 shows
		// 130/140.
		int length = activity.shareContent.length() + input.length();
		activity.messageLengthView.setText(length + "/140");
		// The warning starts at 139, one below the shown limit. This watcher only warns; it does
		// not trim or block the text.
		if (length >= 139) {
			Toast.makeText(activity, "字数超多限制!", Toast.LENGTH_SHORT).show();
		}
	}

}
