/*
 * Confirm handler for deleting a comment on FindNewsForNewsActivity. Unlike the other delete
 * listeners, it carries its own newsKey, fixed when the listener is built, and passes it to the
 * static deleteComment.
 */
package com.lx.qm.activity;

import android.view.View;
import com.lx.qm.base.LoadingDialog;

final class FindNewsForNewsDeleteCommentListener implements View.OnClickListener {

	final FindNewsForNewsActivity activity;

	final LoadingDialog dialog;

	/**
	 * Fixed for the listener's lifetime, so a different key needs a new listener.
	 */
	final String newsKey;

	FindNewsForNewsDeleteCommentListener(FindNewsForNewsActivity activity, LoadingDialog dialog,
			String newsKey) {
		this.activity = activity;
		this.dialog = dialog;
		this.newsKey = newsKey;
	}

	@Override
	public final void onClick(View v) {
		// Closes the dialog first, then deletes using the comment selected at click time and the
		// newsKey captured at construction.
		this.dialog.cancel();
		FindNewsForNewsActivity.deleteComment(this.activity,
				this.activity.selectedComment.reportId
				, this.newsKey
		);
	}
}
