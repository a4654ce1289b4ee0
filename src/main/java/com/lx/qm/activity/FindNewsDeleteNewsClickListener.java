/*
 * Confirm handler for FindNewsActivity's delete dialog: it closes the dialog and calls deleteNews
 * with the current topic id and the chosen news item's reportId.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class FindNewsDeleteNewsClickListener implements OnClickListener {
	final FindNewsActivity activity;
	final LoadingDialog dialog;

	FindNewsDeleteNewsClickListener(FindNewsActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		// selectedNews and newsData must be set before the dialog is shown; they are read at click
		// time.
		activity.deleteNews(activity.newsData.topicId,
				activity.selectedNews.reportId);
	}
}
