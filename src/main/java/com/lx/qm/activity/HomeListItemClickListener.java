/*
 * Opens the screen for a tapped row of HomeActivity's channel list. The row is read from listItems
 * at the clicked position with no offset, so list positions must match listItems indexes exactly.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.qm.model.HomeChannelItem;
import com.lx.qm.cache.NewsDataStore;

final class HomeListItemClickListener implements
		AdapterView.OnItemClickListener {
	final HomeActivity activity;

	/* package */HomeListItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
		Intent intent = new Intent();
		HomeChannelItem item = (HomeChannelItem) this.activity.listItems
				.get(position);
		// Items flagged hasEntry pass only the topic id and are not recorded as read.
		if (item.hasEntry) {
			intent.putExtra("topicId", item.topicId);
			this.activity.startPage("OnCheckListActivity", intent, true);
		} else {
			// The news id, title and time are stored through NewsDataStore, and isRead is set on
			// the in-memory item before the intent is built.
			NewsDataStore.insertNews(item.newsId,
					item.newsTitle, item.createTime);
			item.isRead = true;
			// picServer comes from the activity's homeData rather than from the item, so homeData
			// must already be loaded when such a row is clicked.
			intent.putExtra("picServer",
					this.activity.homeData.picServer);
			intent.putExtra("channelId", item.channelId);
			intent.putExtra("channelName",
					item.channelTitle);
			intent.putExtra("topicId", item.topicId);
			intent.putExtra("topicName", item.title);
			intent.putExtra("newsId", item.newsId);
			intent.putExtra("newsPic", item.newsPic);
			intent.putExtra("newsSummary", item.newsSummary);
			intent.putExtra("newsTitle", item.newsTitle);
			intent.putExtra("newsTime", item.createTime);
			intent.putExtra("newsType", item.newsType);
			this.activity.startPage("OrderNewsListActivity",
					intent, true);
		}
	}
}
