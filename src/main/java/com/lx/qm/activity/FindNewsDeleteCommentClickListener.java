/*
 * Confirm handler for a LoadingDialog on FindNewsActivity: it closes the dialog, then has the
 * activity delete a comment by its reportId.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class FindNewsDeleteCommentClickListener implements OnClickListener {
	final FindNewsActivity activity;
	final LoadingDialog dialog;

	FindNewsDeleteCommentClickListener(FindNewsActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		// selectedComment must be set before this dialog opens; its id is read at click time.
		activity.deleteComment(activity.selectedComment.reportId);
	}
}
