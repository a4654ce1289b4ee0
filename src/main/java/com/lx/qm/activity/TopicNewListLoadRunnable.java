/*
 * Saves every loaded topic through TopicStore, then sends 9090 to the activity's handler to show
 * the list. When topics is null or empty, it saves nothing and sends 9091 instead.
 */
package com.lx.qm.activity;

import com.lx.qm.model.TopicBean;
import com.lx.qm.cache.TopicStore;

final class TopicNewListLoadRunnable implements Runnable {

    final TopicNewListActivity activity;

    TopicNewListLoadRunnable(TopicNewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.topics != null && activity.topics.size() > 0) {
            for (TopicBean t : activity.topics) {
                TopicStore.saveTopic(t);
            }
            activity.handler.sendEmptyMessage(9090);
        } else {
            activity.handler.sendEmptyMessage(9091);
        }
    }

}
