/*
 * On click, cancels the activity's dialog field and does nothing else.
 */
package com.lx.qm.activity;

import android.view.View;

final class ShareBindCancelClickListener implements View.OnClickListener {
	
	final ShareBindActivity activity;
	
	ShareBindCancelClickListener(ShareBindActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.cancel();
	}

}
