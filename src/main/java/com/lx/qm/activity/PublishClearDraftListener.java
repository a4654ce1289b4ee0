/*
 * Closes the dialog, empties the publish page's in-memory image path and text, then reopens the
 * picture popup.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;

/**
 * 投报发布清空草稿监听
 */
final class PublishClearDraftListener implements View.OnClickListener {
	final FindNewsPublish publish;
	final LoadingDialog dialog;

	PublishClearDraftListener(FindNewsPublish publish,
			LoadingDialog dialog) {
		super();
		this.publish = publish;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// 取消
		dialog.cancel();
		// 清除当前内容和草稿
		publish.imagePath = "";
		publish.savedText = "";
		// Only the fields are cleared; the draft stored in prefs under the AppConstants keys stays
		// as it was.
		publish.showPicPopup();

	}
}
