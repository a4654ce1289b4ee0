/*
 * Stores every scroll state change in OrderNewsListActivity.refreshState and calls loadData
 * whenever needRefresh is true. Positions from onScroll are not used.
 */
package com.lx.qm.activity;

import android.widget.AbsListView;

final class OrderNewsListScrollListener
  implements AbsListView.OnScrollListener
{
  final OrderNewsListActivity activity;

  OrderNewsListScrollListener(OrderNewsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
	  this.activity.refreshState = scrollState;
    if (this.activity.needRefresh == true)
    	this.activity.loadData();
  }
}
