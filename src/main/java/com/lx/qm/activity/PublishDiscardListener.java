/*
 * Discard handler for the publish page: it closes the dialog, blanks both stored draft entries in
 * prefs, then leaves the page.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.config.AppConstants;

/**
 * 投报发布放弃监听器
 */
final class PublishDiscardListener implements View.OnClickListener {
	final FindNewsPublish publish;
	final LoadingDialog dialog;

	PublishDiscardListener(FindNewsPublish publish,
			LoadingDialog dialog) {
		super();
		this.publish = publish;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		// 清空草稿
		publish.prefs.putString(AppConstants.findNewPicPath, "");
		publish.prefs.putString(AppConstants.findNewContent, "");
		// Both keys are already empty by the time handleBackPress runs.
		publish.handleBackPress();
	}
}
