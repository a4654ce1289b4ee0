/*
 * Counts such as newsCount and pageCount are strings here, so a caller must parse them and handle
 * null or non-numeric text; newsItems is typed and needs no cast.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a topic's news with the topic's header values, all kept as strings.
 */
public final class NewsListResult implements Serializable {

	public String etag;

	public String status;

	public String picServer;

	public String topicTitle;

	public String topicId;

	public String topicName;

	public String orderStatus;

	public String topicReportPermiss;

	public String topicCommentPermiss;

	public String topicViewPermiss;

	public String topicAttitudePermiss;

	public String topicTimer;

	public String newsCount;

	public String pageCount;

	public ArrayList<ArticleItem> newsItems;
}
