/*
 * Confirm-button handler for a LoadingDialog on FindNewsForNewsActivity: it closes the dialog and
 * deletes a news item, passing the topic's etag and the selected item's reportId.
 */
package com.lx.qm.activity;

import android.view.View;
import com.lx.qm.base.LoadingDialog;

final class DeleteConfirmListener implements View.OnClickListener {

	final FindNewsForNewsActivity activity;

	final LoadingDialog dialog;

	DeleteConfirmListener(FindNewsForNewsActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is cancelled before the delete call, so it closes even if the call throws.
		this.dialog.cancel();
		// topicBean and selectedNews are read at click time, so both must be set before the
		// button is pressed.
		FindNewsForNewsActivity.deleteNews(this.activity,
				this.activity.topicBean.etag
				, this.activity.selectedNews.reportId
		);
	}
}
