/*
 * Click handler that cancels the LoadingDialog it was given; nothing else on the home page is
 * changed.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

/**
 * 主页对话框取消按钮监听器
 */
final class HomeCancelClickListener implements View.OnClickListener {
	final HomeActivity activity;
	final LoadingDialog dialog;

	HomeCancelClickListener(HomeActivity activity, LoadingDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
