/*
 * Serializable report record with title, content, author, picture, thumbnail, summary and
 * check-status strings, all null by default. It also has an untyped items list that starts empty.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**未审核 bean*/
public final class OnCheckBean implements Serializable {

	public String reportId;

	public String reportTitle;

	public String reportContent;

	public String reportAuthor;

	public String reportPic;

	// 缩略图
	public String reportIco;

	public String checkStatus;

	public String reportSummary;

	public String createTime;

	public ArrayList items = new ArrayList();

	@Override
	public final String toString() {
		// Leaves out reportIco, reportSummary and items; labels use snake_case names.
		return "OnCheck [report_id=" + this.reportId
				+ ", report_title=" + this.reportTitle
				+ ", report_content=" + this.reportContent 
				+ ", report_author=" + this.reportAuthor
				+ ", report_pic=" + this.reportPic 
				+ ", check_status=" + this.checkStatus
				+ ", create_time=" + this.createTime + "]";
	}
}
