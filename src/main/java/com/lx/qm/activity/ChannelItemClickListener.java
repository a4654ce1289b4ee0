/*
 * Opens the topic list for a tapped channel. Each listener is bound to one page index when it is
 * built. On a click it looks up the ChannelItem in activity.pageItems and starts
 * TopicNewListActivity, with the item's channelId as the intent's only extra.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.qm.model.ChannelItem;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelActivity activity;

    final int position;

    ChannelItemClickListener(ChannelActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The field this.position picks the page and pos picks the item on it.
        ChannelItem c = activity.pageItems.get(this.position).get(pos);

        Intent intent = new Intent();
        intent.putExtra("channelId", c.channelId);

        activity.startPage("TopicNewListActivity", intent, true);
    }

}
