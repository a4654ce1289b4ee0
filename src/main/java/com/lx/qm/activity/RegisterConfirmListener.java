/*
 * Handles the confirm button of the register dialog. The dialog is cancelled first, then
 * RegisterActivity.submitRegister is called.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class RegisterConfirmListener 
	implements android.view.View.OnClickListener {
	final RegisterActivity activity;
	final LoadingDialog dialog;
	
	/*package*/ RegisterConfirmListener(RegisterActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.cancel();
		activity.submitRegister();
	}

}
