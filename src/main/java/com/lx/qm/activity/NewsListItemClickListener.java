/*
 * Opens the screen for a tapped NewsListActivity row according to newsType. "1" opens
 * FindNewsForNewsActivity with the channel, topic, picture server and the item's news fields. "0"
 * opens DetailActivity with only newid. Any other type does nothing.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.qm.model.ArticleItem;

final class NewsListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final NewsListActivity activity;

  NewsListItemClickListener(NewsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // One list row sits before the news items, so position 1 maps to newsList index 0.
    ArticleItem item = (ArticleItem)this.activity.newsList.get(position - 1);
    if ("1".equals(item.newsType))
    {
      Intent intent = new Intent();
      // channelid and topicid come from the activity, not from the item.
      intent.putExtra("channelid", this.activity.channelId);
      intent.putExtra("topicid", this.activity.topicId);
      intent.putExtra("topicName", item.topicName);
      intent.putExtra("picServer", this.activity.picServer);
      intent.putExtra("newsId", item.newsId);
      intent.putExtra("newsPic", item.newsPic);
      intent.putExtra("newsSummary", item.newsSummary);
      intent.putExtra("newsTitle", item.title);
      intent.putExtra("newsTime", item.createTime);
      this.activity.startPage("FindNewsForNewsActivity", intent, true);
    }
    else if ("0".equals(item.newsType))
    {
      Intent intent = new Intent();
      intent.putExtra("newid", item.newsId);
      this.activity.startPage("DetailActivity", intent, true);
    }
  }
}
