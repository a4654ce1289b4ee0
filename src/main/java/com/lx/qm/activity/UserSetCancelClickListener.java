/*
 * Click handler that cancels the LoadingDialog passed in; onClick does not read the
 * UserSetActivity it holds.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class UserSetCancelClickListener implements OnClickListener {
	final UserSetActivity activity;
	final LoadingDialog dialog;

	UserSetCancelClickListener(UserSetActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
