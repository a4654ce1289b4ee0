/*
 * RefreshScrollView calls onRefresh at most once until its reset is called.
 */
package com.lx.qm.base;

/**
 * Called when the user releases a pull-to-refresh.
 */
public interface OnRefreshListener {

	void onRefresh();
}
