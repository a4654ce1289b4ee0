/*
 * Click handler for a delete-confirm button on a LoadingDialog: it closes that dialog and has
 * CommentActivity delete the selected comment through a static helper.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class CommentDeleteClickListener implements OnClickListener {
	final CommentActivity activity;
	final LoadingDialog dialog;

	CommentDeleteClickListener(CommentActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Closes the dialog, then deletes the selected comment.
		dialog.cancel();
		CommentActivity.deleteSelectedComment(activity);
	}
}
