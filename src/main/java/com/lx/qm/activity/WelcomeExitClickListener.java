/*
 * Click handler that cancels the given dialog and then finishes the Welcome activity.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class WelcomeExitClickListener implements OnClickListener {
	final Welcome activity;
	final LoadingDialog dialog;

	WelcomeExitClickListener(Welcome activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		activity.finish();
	}
}
