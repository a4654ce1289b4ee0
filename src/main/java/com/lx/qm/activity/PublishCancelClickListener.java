/*
 * Click handler for the publish page's dialog: it closes the dialog, then leaves the page through
 * handleBackPress, writing no draft itself.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

/**
 * 投报发布取消按钮监听器
 */
final class PublishCancelClickListener implements View.OnClickListener {
	final FindNewsPublish publish;
	final LoadingDialog dialog;

	PublishCancelClickListener(FindNewsPublish publish,
			LoadingDialog dialog) {
		super();
		this.publish = publish;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		// 退出
		publish.handleBackPress();
	}
}
