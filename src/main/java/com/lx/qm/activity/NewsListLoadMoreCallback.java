package com.lx.qm.activity;

import android.widget.Toast;

import com.lx.qm.base.OnActionListener;

final class NewsListLoadMoreCallback
  implements OnActionListener
{
  final NewsListActivity activity;

  NewsListLoadMoreCallback(NewsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onAction()
  {
    // The first else chain belongs to the size check and the last to fromNews. So only fromNews
    // with exactly one row reloads the current page. Otherwise the next page loads while
    // pageCount exceeds pageIndex, e.g. "5" and 4 loads 5, and past that both spinners stop with
    // a toast.
    if (this.activity.fromNews)
      if (this.activity.newsList.size() == 1)
        this.activity.loadNews(false, this.activity.pageIndex);
    else if ((this.activity.newsResult != null) && (this.activity.newsResult.pageCount != null) && (this.activity.newsResult.pageCount.length() > 0) && (Integer.parseInt(this.activity.newsResult.pageCount) > this.activity.pageIndex))
    {
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      this.activity.loadNews(false, this.activity.pageIndex);
    }
    else
    {
      this.activity.listView.resetState();
      this.activity.listView.resetHeaderPadding();
      Toast.makeText(this.activity, "没有然后了!", 0).show();
    }
    else if ((this.activity.newsResult != null) && (this.activity.newsResult.pageCount != null) && (this.activity.newsResult.pageCount.length() > 0) && (Integer.parseInt(this.activity.newsResult.pageCount) > this.activity.pageIndex))
    {
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      this.activity.loadNews(false, this.activity.pageIndex);
    }
    else
    {
      this.activity.listView.resetState();
      this.activity.listView.resetHeaderPadding();
      Toast.makeText(this.activity, "没有然后了!", 0).show();
    }
  }
}
