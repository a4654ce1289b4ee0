package com.lx.qm.activity;

import android.widget.AbsListView;

final class OnCheckListScrollListener
  implements AbsListView.OnScrollListener
{
  final OnCheckListActivity activity;

  OnCheckListScrollListener(OnCheckListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Requests the next page when the last row is visible, pageLoaded is true and pageIndex is
    // below totalPages. For example, 2 of 3 loads page 3.
    if ((firstVisibleItem + visibleItemCount == totalItemCount) && (this.activity.pageLoaded) && (this.activity.pageIndex < this.activity.totalPages))
    {
      this.activity.showLoadingText();
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      this.activity.loadCheckList();
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
