package com.lx.qm.activity;

import android.widget.Toast;

import com.lx.qm.base.OnActionListener;

final class FindNewsRefreshListener implements OnActionListener {
	final FindNewsActivity activity;

	FindNewsRefreshListener(FindNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		// The window is 2000 ms; a pull 1500 ms after lastRefreshTime is refused and the header
		// reset.
		long currentTime = System.currentTimeMillis();
		// refuse a new refresh right after the previous one
		if (currentTime - activity.lastRefreshTime < 2000) {
			Toast.makeText(activity, "刚更新完，休息两分钟再更新吧!",
					Toast.LENGTH_SHORT).show();
			activity.newsListView.resetState();
			activity.newsListView.resetHeaderPadding();
		} else {
			// A refresh always reloads from page 1, and paging goes on from there.
			activity.pageNo = 1;
			activity.loadNews(1, true);
			activity.needRefresh = true;
		}
	}
}
