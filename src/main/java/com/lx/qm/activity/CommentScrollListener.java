/*
 * Drives paging and keyboard hiding for CommentActivity's list. onScroll updates the title and,
 * once the last row is visible and no load is in flight, requests the next page while pageNumber
 * is below the page count parsed from commentResult.status. isLoading is cleared here and set back
 * by CommentHandler when the page arrives.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class CommentScrollListener implements OnScrollListener {
	final CommentActivity activity;

	CommentScrollListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		CommentActivity.setTitleVisibility(activity, firstVisibleItem);
		// load the next page once the end of the list is reached
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& activity.isLoading) {
			// A null or empty status gives no page count, so no further page is loaded.
			if (activity.commentResult.status == null
					|| activity.commentResult.status.length() == 0) {
				return;
			}
			// Example: with status "3" and pageNumber 2, page 3 is loaded; at pageNumber 3 loading
			// stops.
			if (activity.pageNumber < Integer
					.parseInt(activity.commentResult.status)) {
				activity.loadingText.setVisibility(View.VISIBLE);
				// Cleared before the request so that repeated onScroll calls at the bottom do not
				// load the same page twice.
				activity.isLoading = false;
				activity.pageNumber++;
				CommentActivity.loadCommentsWithoutDialog(activity);
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll hides the comment box and keyboard.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			if (activity.commentLayout.getVisibility() == View.VISIBLE) {
				activity.commentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.commentEdit
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
