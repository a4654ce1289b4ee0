/*
 * On click, cancels the LoadingDialog it was built with and leaves UserInfoActivity open. The
 * confirm listener, by contrast, also calls handleBackPress.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class UserInfoDialogCancelListener implements View.OnClickListener {
	
	final UserInfoActivity activity;
	
	final LoadingDialog dialog;
	
	UserInfoDialogCancelListener(UserInfoActivity activity, LoadingDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}

}
