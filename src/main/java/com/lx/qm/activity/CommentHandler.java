/*
 * Applies CommentActivity's HTTP results on the handler's thread. For message 8000 it branches on
 * the request code: it shows a loaded page of comments, removes the selected comment, or inserts
 * the just-posted comment. It then hides the loading view. Other message codes are ignored.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.frame.util.DateUtil;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.ItemListBean;

import java.util.Date;

final class CommentHandler extends Handler {
	final CommentActivity activity;

	CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		HttpRequest request = (HttpRequest) msg.obj;
		switch (msg.what) {
		case 8000:
			if (request.requestCode == 1) {
				// Setting isLoading to true lets CommentScrollListener request the next page
				// again.
				activity.isLoading = true;
				activity.loadingText.setVisibility(View.GONE);

				activity.commentResult = (ItemListBean) request.result;
				CommentActivity.showCommentList(activity);
			} else if (request.requestCode == 2) {
				if (activity.selectedComment != null && activity.comments != null) {
					activity.comments.remove(activity.selectedComment);
					activity.loadData();
					// emptyBg shows only when the removal left no comments.
					if (activity.comments.size() == 0) {
						activity.emptyBg.setVisibility(View.VISIBLE);
					} else {
						activity.emptyBg.setVisibility(View.GONE);
					}
				}
				Toast.makeText(activity, "删除成功!", Toast.LENGTH_SHORT).show();
			} else if (request.requestCode == 3) {
				CommentItem comment = new CommentItem();
				// The text is read back from the input box, so it must still hold what was posted.
				comment.comments = activity.commentEdit.getText().toString()
						.trim();
				comment.userName = activity.prefs.getString("u_user_name", "");
				comment.commentsTime = DateUtil.format(new Date(),
						"yyyy-MM-dd HH:mm");
				// The comment goes in at index 1, not 0, so the list must already hold at least
				// one element.
				activity.comments.add(1, comment);
				activity.loadData();
			}
			activity.hideLoading();
			break;
		}
	}
}
