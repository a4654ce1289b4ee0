/*
 * Saves each id from the activity's comma-separated channelData.cursor into TopicStore with
 * orderStatus "1"; nothing is saved when channelData or the cursor is null or empty.
 */
package com.lx.qm.activity;

import com.lx.qm.cache.TopicStore;
import com.lx.qm.model.TopicBean;

final class ChannelSaveRunnable implements Runnable {
	final ChannelActivity activity;

	ChannelSaveRunnable(ChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.channelData != null) {
			String topic = activity.channelData.cursor;
			if (topic != null && topic.length() > 0) {
				// store every topic of the comma separated list as ordered
				String[] row = topic.split(",");
				// The context is set once before the loop so every saveTopic call has it; for
				// example, "a,b" yields two beans.
				TopicStore.setContext(activity.getApplicationContext());
				for (int i = 0; i < row.length; i++) {
					TopicBean bean = new TopicBean();
					bean.topicId = row[i];
					bean.orderStatus = "1";
					TopicStore.saveTopic(bean);
				}
			}
		}
	}
}
