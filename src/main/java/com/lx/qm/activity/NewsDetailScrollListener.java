package com.lx.qm.activity;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class NewsDetailScrollListener
  implements AbsListView.OnScrollListener
{
  final NewsDetailWithCommentAcitivity activity;

  NewsDetailScrollListener(NewsDetailWithCommentAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    NewsDetailWithCommentAcitivity.updateTitleVisibility(this.activity, firstVisibleItem);
    // Fetches the next comment page when the last row is visible, no page is pending, and either
    // no page exists yet or pageIndex is below the page count in status. For example, "3" and 2
    // loads page 3, then stops.
    if ((firstVisibleItem + visibleItemCount == totalItemCount) && (this.activity.hasLoaded) && ((this.activity.commentListEntity == null) || ((this.activity.commentListEntity.status != null) && (this.activity.commentListEntity.status.length() > 0) && (this.activity.pageIndex < Integer.parseInt(this.activity.commentListEntity.status)))))
    {
      this.activity.loadingText.setVisibility(0);
      // Cleared before the request so further onScroll calls cannot fetch the same page again.
      this.activity.hasLoaded = false;
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      NewsDetailWithCommentAcitivity.loadCommentList(this.activity);
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // Any non-idle scroll state hides a visible comment box and the soft keyboard.
    if ((scrollState != 0) && (this.activity.commentLayout.getVisibility() == 0))
    {
      this.activity.commentLayout.setVisibility(8);
      this.activity.updateNotificationView();
      ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.commentInput.getWindowToken(), 2);
    }
  }
}
