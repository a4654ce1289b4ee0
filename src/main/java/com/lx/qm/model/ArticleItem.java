/*
 * Plain public-field holder for one news row; every value, the permission flags and orderStatus
 * included, is a string, so callers compare with equals, and fields left unset stay null.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One news row: a topic's news page fills the news fields, the subscribed-topic list also the
 * topic fields.
 */
public final class ArticleItem implements Serializable {

	public String topicId;

	public String topicName;

	public String topicTitle;

	public String orderStatus;

	public String topicReportPermiss;

	public String topicCommentPermiss;

	public String topicViewPermiss;

	public String topicAttitudePermiss;

	public String newsId;

	public String title;

	// "0" opens the article, "1" the news with its reports
	public String newsType;

	public String newsSummary;

	public String newsPic;

	public String createTime;
}
