/*
 * Serializable topic header holding an untyped unChecklist that starts empty. count starts at 0
 * and every String field starts null.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class OnCheckListBean implements Serializable {

	public String topicId;

	public String topicName;

	public int count;

	public String status;

	public String topicReportPermiss;

	public String topicTitle;

	public String picServer;

	public String totalPage;

	public ArrayList unChecklist = new ArrayList();

	@Override
	public final String toString() {
		// Leaves out status, topicTitle, picServer and totalPage; the list prints through its
		// elements' toString.
		return "OnCheckListBean [count=" + this.count
				+ ", topic_id=" + this.topicId
				+ ", topic_name=" + this.topicName
				+ ", topic_report_permiss=" + this.topicReportPermiss 
				+ ", unChecklist=" + this.unChecklist + "]";
	}
}
