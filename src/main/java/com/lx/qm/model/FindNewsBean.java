/*
 * Serializable record for one report under a topic, with author, picture, review and comment
 * fields. It can also hold a list of further FindNewsBean entries together with the counters
 * count, totalPages and hasMore.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class FindNewsBean implements Serializable {

	// 总数
	public int count = 0;

	public String topicId;

	public String topicName;

	public String topicReportPermiss;

	public String reportId;

	public String reportTitle;

	public String reportContent;

	public String reportAuthor;

	public String reportPic;

	// 缩略图
	public String reportIco;

	// 审核状态
	public String checkStatus;

	public String createTime;

	// 用户图片
	public String userPic;

	public String cuserId;

	// 评论总数
	public String totalComments;

	public String picServer;

	public String topicCheck;

	/**
	 * topicPic and shareUrl start as empty strings, unlike the other String fields, which start
	 * null.
	 */
	public String topicPic = "";

	public String topicDesc;

	public String userName;

	public String shareUrl = "";

	public int totalPages;

	public boolean hasMore = false;
	
	public String reportUrl;

	// 发现列表
	public ArrayList<FindNewsBean> findNewsBeans = new ArrayList<FindNewsBean>();

	/**
	 * Untyped list that starts empty, like findNewsBeans, so both can be appended to at once.
	 */
	public ArrayList comments = new ArrayList();

	/**
	 * Omits topicPic, topicDesc, userName, shareUrl, totalPages, hasMore, reportUrl and comments.
	 */
	@Override
	public final String toString() {
		// Includes the nested findNewsBeans list, so each child's toString is printed recursively
		// inside the brackets.
		return "FindNewsBean [count=" + this.count + ", topic_id="
				+ this.topicId + ", topic_name=" + this.topicName
				+ ", topic_report_permiss=" + this.topicReportPermiss
				+ ", report_id=" + this.reportId
				+ ", report_title=" + this.reportTitle
				+ ", report_content=" + this.reportContent
				+ ", report_author=" + this.reportAuthor
				+ ", report_pic=" + this.reportPic
				+ ", check_status=" + this.checkStatus
				+ ", create_time=" + this.createTime
				+ ", user_pic=" + this.userPic
				+ ", findNewsBeans=" + this.findNewsBeans + "]";
	}
}
