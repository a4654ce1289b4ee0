/*
 * Opens the news list for a tapped topic and waits for its result. The click position indexes
 * channelInfo.topics, and the topic is kept in the static currentTopic. The channel id, topic id
 * and topic name go into the intent, with REQUEST_NEWS_LIST as the request code.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.qm.model.TopicBean;

final class TopicNewListItemClickListener implements AdapterView.OnItemClickListener {

    final TopicNewListActivity activity;

    TopicNewListItemClickListener(TopicNewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicBean t = activity.channelInfo.topics.get(position);

        Intent intent = new Intent();
        TopicNewListActivity.currentTopic = t;
        intent.putExtra("channelId", activity.channelInfo.channelId);
        intent.putExtra("topicId", t.topicId);
        intent.putExtra("topicName", t.topicName);
        activity.startPageForResult("NewsListActivity", intent, activity.REQUEST_NEWS_LIST);
    }

}
