/*
 * Click handler that cancels the LoadingDialog passed to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.lx.qm.dialog;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

final class CancelButtonListener implements android.view.View.OnClickListener {

	final DialogHandler task;
	final LoadingDialog dialog;

	CancelButtonListener(DialogHandler task, LoadingDialog dialog){
		this.task = task;
		this.dialog = dialog;
	}

	public final void onClick(View view){
		dialog.cancel();
	}
}
