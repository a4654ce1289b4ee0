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
    // totalPages exceeds pageIndex, e.g. "5" and 4 loads 5, and past that both spinners stop with
    // a toast.
    if (this.activity.fromNews)
      if (this.activity.newsList.size() == 1)
        this.activity.loadData(this.activity.pageIndex);
    else if ((this.activity.newsResult != null) && (this.activity.newsResult.totalPages != null) && (this.activity.newsResult.totalPages.length() > 0) && (Integer.parseInt(this.activity.newsResult.totalPages) > this.activity.pageIndex))
    {
      NewsListActivity listActivity = this.activity;
      listActivity.pageIndex = (1 + listActivity.pageIndex);
      this.activity.loadData(this.activity.pageIndex);
    }
    else
    {
      this.activity.listView.stopRefresh();
      this.activity.listView.stopLoadMore();
      Toast.makeText(this.activity, "没有然后了!", 0).show();
    }
    else if ((this.activity.newsResult != null) && (this.activity.newsResult.totalPages != null) && (this.activity.newsResult.totalPages.length() > 0) && (Integer.parseInt(this.activity.newsResult.totalPages) > this.activity.pageIndex))
    {
      NewsListActivity listActivity = this.activity;
      listActivity.pageIndex = (1 + listActivity.pageIndex);
      this.activity.loadData(this.activity.pageIndex);
    }
    else
    {
      this.activity.listView.stopRefresh();
      this.activity.listView.stopLoadMore();
      Toast.makeText(this.activity, "没有然后了!", 0).show();
    }
  }
}
