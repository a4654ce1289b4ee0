package com.lx.qm.activity;

import android.view.View;

/**
 * Closes the dialog, then runs the action chosen by the code it was built with.
 */
final class ShareActionClickListener implements View.OnClickListener {
	
	final ShareActivity activity;
	
	final int action;
	
	ShareActionClickListener(ShareActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		activity.userInfoDialog.cancel();
		// 1 shares in the background, 2 shares at once; any other value only closes the dialog.
		if(action == 1){
			activity.shareInBackground();
		}else if(action == 2){
			activity.shareNowLocked();
		}
	}

}
