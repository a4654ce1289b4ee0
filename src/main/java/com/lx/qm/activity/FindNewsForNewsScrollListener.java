/*
 * Pages FindNewsForNewsActivity's list and manages input while scrolling. Reaching the last row
 * while hasMore is set shows the loading view, resets hasMore through the activity and loads the
 * next page. Starting a scroll hides an open comment box and the keyboard. Returning to idle runs
 * loadData if pendingRefresh is set.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class FindNewsForNewsScrollListener implements OnScrollListener {
	final FindNewsForNewsActivity activity;

	FindNewsForNewsScrollListener(FindNewsForNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		FindNewsForNewsActivity.toggleTitle(activity, firstVisibleItem);

		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& activity.hasMore) {
			activity.loadingView.setVisibility(View.VISIBLE);
			// hasMore is reset before the load, so further onScroll calls at the bottom do not
			// request the same page again.
			FindNewsForNewsActivity.resetHasMore(activity);

			// The page counter moves up before the request; for example, page 2 becomes 3 and
			// loadNews(3, false) is called.
			activity.page++;
			activity.loadNews(activity.page, false);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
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
			if (activity.pendingRefresh) {
				activity.loadData();
			}
		}
	}
}
