/*
 * Save handler for the publish page: it closes the dialog, writes the current picture path and
 * text into the draft keys in prefs, then leaves the page.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.config.AppConstants;

/**
 * 投报发布保存监听器
 */
final class PublishSaveDraftListener implements View.OnClickListener {
	final FindNewsPublish publish;
	final LoadingDialog dialog;

	PublishSaveDraftListener(FindNewsPublish publish,
			LoadingDialog dialog) {
		super();
		this.publish = publish;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// 不要清空草稿
		dialog.cancel();
		publish.prefs
				.putString(AppConstants.findNewPicPath,
						publish.imagePath);
		// The text is trimmed first, so "  hi " is stored as "hi".
		publish.prefs.putString(AppConstants.findNewContent, publish.editContent
				.getText().toString().trim());
		publish.handleBackPress();
	}
}
