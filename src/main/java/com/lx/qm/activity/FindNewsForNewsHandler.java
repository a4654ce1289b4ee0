/*
 * Applies HTTP results to FindNewsForNewsActivity's list, hiding the loading views first on every
 * message. For 8000 the request code picks one of four actions: show a refreshed page, remove the
 * selected news from topicBean.comments, prepend a new comment to the selected news, or flag the
 * selected comment deleted and lower its news item's comment count. Each action is followed by
 * loadData to redraw. For 8002 through 8005 only a refresh request is handled, by resetting the
 * pull-to-refresh header and the refreshing flag.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.NewsListBean;

import java.util.ArrayList;

final class FindNewsForNewsHandler extends Handler {
	final FindNewsForNewsActivity activity;

	FindNewsForNewsHandler(FindNewsForNewsActivity activity) {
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
				NewsListBean result = (NewsListBean) request.result;
				// The refresh spinner is hidden and its animation stopped only after the result
				// has been shown.
				FindNewsForNewsActivity.showFindNews(activity, result);

				activity.refreshImage.setVisibility(View.GONE);
				activity.refreshImage.clearAnimation();
			} else if (request.requestCode == activity.actionDeleteNews) {
				if (activity.selectedNews != null
						&& activity.topicBean != null
						&& activity.topicBean.comments != null) {
					activity.topicBean.comments.remove(activity.selectedNews);
					activity.loadData();
					Toast.makeText(activity, "删除成功!", Toast.LENGTH_SHORT).show();
				}
			} else if (request.requestCode == activity.actionAddComment) {
				if (activity.selectedNews != null) {
					if (activity.selectedNews.comments != null) {
						CommentItem comment = new CommentItem();
						comment.comments = activity.commentEdit.getText()
								.toString().trim();
						comment.userName = activity.prefs.getString(
								"u_user_name", "");
						activity.selectedNews.comments.add(0, comment);
					} else {
						// With no comment list yet, one is created; in both branches the new
						// comment becomes element 0.
						activity.selectedNews.comments = new ArrayList<CommentItem>();
						CommentItem comment = new CommentItem();
						comment.comments = activity.commentEdit.getText()
								.toString().trim();
						comment.userName = activity.prefs.getString(
								"u_user_name", "");
						activity.selectedNews.comments.add(0, comment);
					}
				}

				// The input is cleared after its text is read above, and also when no news is
				// selected.
				activity.commentEdit.setText("");
				activity.loadData();
				Toast.makeText(activity, "评论完成!", Toast.LENGTH_SHORT).show();
			} else if (request.requestCode == activity.actionDeleteComment) {
				if (activity.selectedComment != null) {
					// The comment stays in its list with deleted set instead of being removed.
					activity.selectedComment.deleted = true;
					if (activity.selectedNews != null
							&& activity.selectedNews.totalComments != null
							&& activity.selectedNews.totalComments.length() > 0) {
						int count = Integer
								.parseInt(activity.selectedNews.totalComments);
						// Example: totalComments "5" becomes "4"; a null or empty count is left
						// unchanged.
						activity.selectedNews.totalComments = (count - 1) + "";
					}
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
				// On a failed refresh the list header goes back to its resting state and
				// refreshing is cleared.
				activity.newsListView.resetState();
				activity.newsListView.resetHeaderPadding();
				activity.refreshing = false;

				activity.refreshImage.setVisibility(View.GONE);
				activity.refreshImage.clearAnimation();
			}
			break;
		}
	}
}
