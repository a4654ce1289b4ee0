/*
 * Click handler that cancels the LoadingDialog passed in at construction; onClick does not use the
 * stored FindNewsActivity.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class FindNewsCancelClickListener implements OnClickListener {
	final FindNewsActivity activity;
	final LoadingDialog dialog;

	FindNewsCancelClickListener(FindNewsActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
