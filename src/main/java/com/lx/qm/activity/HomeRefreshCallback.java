/*
 * Decides whether a home-page pull-down refresh runs or is refused with a toast.
 */
package com.lx.qm.activity;

import android.widget.Toast;

import com.lx.qm.base.OnRefreshListener;

/**
 * 首页下拉刷新监听器
 */
final class HomeRefreshCallback implements OnRefreshListener {
	final HomeActivity activity;

	HomeRefreshCallback(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * A refresh 90 s after the last completed one gives 90000 < 120000 and is refused; at 130 s it
	 * proceeds.
	 */
	@Override
	public final void onRefresh() {
		// 两分钟内不重复刷新
		if ((System.currentTimeMillis() - activity.lastRefreshTime < 120000L)) {
			Toast.makeText(activity, "刚更新完，休息两分钟再更新吧!", Toast.LENGTH_SHORT)
					.show();
			activity.homeScrollView.reset();
		} else {
			// Set before the request so that the result handler stamps lastRefreshTime and shows
			// the done toast.
			activity.refreshing = true;
			HomeActivity.refreshHomeData(activity);
		}
	}
}
