/*
 * Applies request results to OrderNewsListActivity and always hides the loading indicator at the
 * end. On what code 8000 with requestCode 1, the PageInfoBean is stored, its message field becomes
 * picServer, and the list is rendered. Code 1000 re-renders and restores the scroll position.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;

import com.lx.qm.model.PageInfoBean;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.util.ImageUtils;

final class OrderNewsListHandler
  extends Handler
{
  final OrderNewsListActivity activity;

  OrderNewsListHandler(OrderNewsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    HttpRequest request = (HttpRequest)message.obj;
    switch (message.what)
    {
    default:
      break;
    case 8000:
      if (request.requestCode == 1)
      {
        this.activity.orderResult = ((PageInfoBean)request.result);
        this.activity.picServer = this.activity.orderResult.message;
        this.activity.listView.resetState();
        this.activity.showOrderNews();
        this.activity.loadingBg.setVisibility(8);
      }
      break;
    case 1000:
      this.activity.loadData();
      // Selects row orderList.size() - lastCount + 1 at 80 dp from the top; for example, 25 rows
      // with lastCount 15 give index 11.
      this.activity.listView.setSelectionFromTop(this.activity.orderList.size() - this.activity.lastCount + 1, (int)(80.0F * ImageUtils.getScreenMetrics(this.activity).density));
      this.activity.listView.resetHeaderPadding();
      break;
    }
    this.activity.hideLoading();
  }
}
