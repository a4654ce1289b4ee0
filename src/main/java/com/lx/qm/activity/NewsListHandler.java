/*
 * Applies request results to NewsListActivity and always hides the loading indicator at the end.
 * On what code 8000 with requestCode 1, the NewsListResult is stored, its picture server is taken,
 * and the list is rendered. Code 1000 re-renders and restores the scroll position.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;

import com.lx.qm.model.NewsListResult;
import com.lx.qm.model.TopicBean;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.util.ImageUtils;

final class NewsListHandler
  extends Handler
{
  final NewsListActivity activity;

  NewsListHandler(NewsListActivity activity)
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
        this.activity.newsResult = ((NewsListResult)request.result);
        // The application context is given to TopicStore before getTopic is called on each result.
        TopicStore.setContext(this.activity.getApplicationContext());
        // A locally stored topic overrides the orderStatus sent by the server.
        TopicBean topic = TopicStore.getTopic(this.activity.newsResult.topicId);
        if (topic != null)
          this.activity.newsResult.orderStatus = topic.orderStatus;
        this.activity.picServer = this.activity.newsResult.picServer;
        this.activity.listView.resetState();
        this.activity.showLoadedNews();
        this.activity.loadingBg.setVisibility(8);
      }
      break;
    case 1000:
      this.activity.loadData();
      // Selects row newsList.size() - lastCount + 1 at 80 dp from the top. For example, 30 rows
      // with lastCount 20 select index 11, placed 80 * density pixels down.
      this.activity.listView.setSelectionFromTop(this.activity.newsList.size() - this.activity.lastCount + 1, (int)(80.0F * ImageUtils.getScreenMetrics(this.activity).density));
      this.activity.listView.resetHeaderPadding();
      break;
    }
    this.activity.hideLoading();
  }
}
