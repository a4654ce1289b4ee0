/*
 * Click handler that cancels the LoadingDialog given at construction on any click; the activity
 * reference is stored but not read here.
 */
package com.lx.qm.activity;

import android.view.View;
import com.lx.qm.base.LoadingDialog;

final class DismissListener implements View.OnClickListener {

	final FindNewsForNewsActivity activity;

	final LoadingDialog dialog;

	DismissListener(FindNewsForNewsActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.cancel();
	}
}
