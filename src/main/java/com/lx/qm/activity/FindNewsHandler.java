/*
 * Applies HTTP results to FindNewsActivity, hiding the loading dialog and background first on
 * every message. For 8000 it dispatches on the request code: show a refreshed FindNewsBean, remove
 * the selected news from newsData, prepend the typed comment, or flag the selected comment
 * deleted, redrawing each time with loadData. For 8002 to 8005 a refresh request resets the
 * pull-to-refresh header, clears needRefresh and stops the refresh animation.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;

final class FindNewsHandler extends Handler {
	final FindNewsActivity activity;

	FindNewsHandler(FindNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.hideLoading();
		activity.loadingBg.setVisibility(View.GONE);

		HttpRequest request = (HttpRequest) msg.obj;
		switch (msg.what) {
		case 8000:
			if (request.requestCode == activity.actionRefresh) {
				FindNewsBean result = (FindNewsBean) request.result;
				activity.showNewsList(result);

				activity.refreshImage.setVisibility(View.GONE);
				activity.refreshImage.clearAnimation();
			} else if (request.requestCode == activity.actionDeleteNews) {
				if (activity.selectedNews != null && activity.newsData != null
						&& activity.newsData.findNewsBeans != null) {
					activity.newsData.findNewsBeans
							.remove(activity.selectedNews);

					// The toast and redraw happen only when the news item could be looked up and
					// removed from a non-null list.
					activity.loadData();
					Toast.makeText(activity, "删除成功!", Toast.LENGTH_SHORT).show();
				}
			} else if (request.requestCode == activity.actionAddComment) {
				// The new comment goes first in the selected news' comments, and only if that list
				// exists.
				if (activity.selectedNews != null
						&& activity.selectedNews.comments != null) {
					CommentItem comment = new CommentItem();
					comment.comments = activity.commentEdit.getText()
							.toString().trim();
					comment.userName = activity.prefs.getString(
							"u_user_name", "");
					activity.selectedNews.comments.add(0, comment);
				}

				// The input is cleared and the list redrawn even when no comment was added.
				activity.commentEdit.setText("");
				activity.loadData();
				Toast.makeText(activity, "评论完成!", Toast.LENGTH_SHORT).show();
			} else if (request.requestCode == activity.actionDeleteComment) {
				if (activity.selectedComment != null) {
					// The comment stays in its list with deleted set; only the flag changes.
					activity.selectedComment.deleted = true;
					activity.loadData();
				}
				Toast.makeText(activity, "删除成功!", Toast.LENGTH_SHORT).show();
			}
			activity.hideLoading();
			break;
		case 8002:
		case 8003:
		case 8004:
		case 8005:
			if (request.requestCode == activity.actionRefresh) {
				activity.newsListView.resetState();
				activity.newsListView.resetHeaderPadding();
				// needRefresh, which FindNewsRefreshListener sets when it starts a refresh, is
				// cleared when that refresh fails.
				activity.needRefresh = false;

				activity.refreshImage.setVisibility(View.GONE);
				activity.refreshImage.clearAnimation();
			}
			break;
		}
	}
}
