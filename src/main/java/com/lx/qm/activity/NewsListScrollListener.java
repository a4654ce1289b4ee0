/*
 * Stores each scroll state change in NewsListActivity.refreshState and calls loadData at once
 * whenever needRefresh is set. Scroll positions from onScroll are not used.
 */
package com.lx.qm.activity;

import android.widget.AbsListView;

final class NewsListScrollListener
  implements AbsListView.OnScrollListener
{
  final NewsListActivity activity;

  NewsListScrollListener(NewsListActivity activity)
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
    if (this.activity.needRefresh)
      this.activity.loadData();
  }
}
