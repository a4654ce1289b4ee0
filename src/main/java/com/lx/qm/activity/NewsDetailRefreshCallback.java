/*
 * Refresh action for NewsDetailWithCommentAcitivity: it marks loadingRequest and re-requests the
 * detail for the activity's current newsId through the static requestNewsDetail.
 */
package com.lx.qm.activity;

import com.lx.qm.base.OnActionListener;

final class NewsDetailRefreshCallback
  implements OnActionListener
{
  final NewsDetailWithCommentAcitivity activity;

  NewsDetailRefreshCallback(NewsDetailWithCommentAcitivity activity)
  {
    this.activity = activity;
  }

  /**
   * Flags a load in progress before reloading the news by its newsId.
   */
  @Override
  public final void onAction()
  {
    // Set before the request starts, so the flag is already true while requestNewsDetail runs.
    this.activity.loadingRequest = true;
    NewsDetailWithCommentAcitivity.requestNewsDetail(this.activity, this.activity.newsId);
  }
}
