package com.lx.qm.activity;

import android.widget.Toast;

import com.lx.qm.base.OnActionListener;

final class OrderNewsListLoadMoreCallback
  implements OnActionListener
{
  final OrderNewsListActivity activity;

  OrderNewsListLoadMoreCallback(OrderNewsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onAction()
  {
    // The title bar is hidden on every load-more.
    this.activity.titleView.setVisibility(8);
    // A single row reloads the current page. Otherwise the next page loads while url (the
    // total pages) exceeds pageIndex, and when none is left the spinners stop with a toast.
    if (this.activity.orderList.size() == 1)
      this.activity.loadOrderNews(false, this.activity.pageIndex);
    else if ((this.activity.orderResult != null) && (this.activity.orderResult.url != null) && (this.activity.orderResult.url.length() > 0) && (Integer.parseInt(this.activity.orderResult.url) > this.activity.pageIndex))
    {
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      this.activity.loadOrderNews(false, this.activity.pageIndex);
    }
    else
    {
      this.activity.listView.resetState();
      this.activity.listView.resetHeaderPadding();
      Toast.makeText(this.activity, "没有然后了!", 0).show();
    }
  }
}
