/*
 * Pull-to-refresh action for FindNewsForNewsActivity: it throttles refreshes against
 * lastRefreshTime and otherwise reloads from page 1.
 */
package com.lx.qm.activity;

import android.widget.Toast;
import com.lx.qm.base.OnActionListener;

final class FindNewsForNewsRefreshListener implements OnActionListener {

	final FindNewsForNewsActivity activity;

	FindNewsForNewsRefreshListener(FindNewsForNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		long currentTime = System.currentTimeMillis();
		// Refresh requests within 2000 ms of lastRefreshTime are refused, and both list indicators
		// are stopped so they don't stay spinning.
		if ((currentTime - this.activity.lastRefreshTime) < 2000L) {
			Toast.makeText(this.activity, "刚更新完，休息两分钟再更新吧!", Toast.LENGTH_SHORT).show();
			this.activity.newsListView.resetState();
			this.activity.newsListView.resetHeaderPadding();
		} else {
			// Example: with lastRefreshTime 10000, a call at 11500 gives 1500 < 2000 and is
			// refused; at 12500 it reaches this branch. page is reset before loadNews so later
			// paging starts from page 1, and refreshing is set only after loadNews returns.
			this.activity.page = 1;
			this.activity.loadNews(1, true);
			this.activity.refreshing = true;
		}
	}
}
