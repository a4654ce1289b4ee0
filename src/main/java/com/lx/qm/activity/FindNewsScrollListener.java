/*
 * Pages FindNewsActivity's list and manages input while scrolling. Reaching the last row while
 * hasMore is set shows the loading view, resets hasMore and loads page pageNo + 1. Any scroll
 * hides an open comment box and the keyboard. Going idle runs loadData when pendingNotify is set.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class FindNewsScrollListener implements OnScrollListener {
	final FindNewsActivity activity;

	FindNewsScrollListener(FindNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.updateTitleVisibility(firstVisibleItem);

		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& activity.hasMore) {
			activity.loadingView.setVisibility(View.VISIBLE);
			// Reset before loading so that repeated onScroll calls at the bottom do not request
			// the same page twice.
			activity.resetHasMore();

			activity.pageNo++;
			activity.loadNews(activity.pageNo, false);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The latest scroll state is kept on the activity, where other code can read it.
		activity.scrollState = scrollState;
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			if (activity.commentLayout.getVisibility() == View.VISIBLE) {
				activity.commentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			if (activity.pendingNotify) {
				activity.loadData();
			}
		}
	}
}
