/*
 * Serializable topic entry with id, name, title and order status strings, plus a selected flag
 * that starts false.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class TopicBean implements Serializable {

	public String topicId;

	public String topicName;

	public String topicTitle;

	public String orderStatus;

	public boolean selected = false;

	@Override
	public final String toString() {
		// The output leaves out the selected flag.
		return "TopicBean [topic_id=" + this.topicId + ", topic_name="
				+ this.topicName + ", topic_title=" + this.topicTitle
				+ ", order_status=" + this.orderStatus + "]";
	}
}
