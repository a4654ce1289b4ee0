/*
 * On click, cancels the LoadingDialog it was built with and then calls handleBackPress on
 * UserInfoActivity. This differs from the cancel listener, which only closes the dialog.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class UserInfoDialogConfirmListener implements View.OnClickListener {
	
	final UserInfoActivity activity;
	
	final LoadingDialog dialog;
	
	UserInfoDialogConfirmListener(UserInfoActivity activity, LoadingDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		activity.handleBackPress();
	}

}
