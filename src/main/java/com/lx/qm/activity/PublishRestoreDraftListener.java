/*
 * Confirm button of FindNewsPublish's restore-draft dialog: it closes the dialog and copies the
 * stored draft image path and text back into the editor and its preview.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.util.ImageUtils;

/**
 * 投报发布恢复草稿监听器
 */
final class PublishRestoreDraftListener implements View.OnClickListener {
	final FindNewsPublish publish;
	final LoadingDialog dialog;

	PublishRestoreDraftListener(FindNewsPublish publish,
			LoadingDialog dialog) {
		super();
		this.publish = publish;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		// Restores the draft's image path, the saved text and a bitmap decoded from the same draft
		// path.
		publish.imagePath = publish.draftPath;
		publish.editContent.setText(publish.savedText);
		// The decoded bitmap is kept in publish.bitmap as well as shown in imgPic, so both refer
		// to the same draft image.
		publish.bitmap = ImageUtils.decodeScaledBitmap(publish.draftPath, 100);
		publish.imgPic.setImageBitmap(publish.bitmap);

	}
}
