/*
 * Plain holder for one home row: the server's channel, topic and news values as strings, plus four
 * boolean flags that start false and change only when set. Unset strings stay null.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One home list row: a channel with its topic and the topic's latest news.
 */
public final class HomeChannelItem implements Serializable {

	public String channelId;

	public String channelTitle;

	public String channelIco;

	public String topicId;

	public String title;

	public String picUrl;

	public String newsId;

	public String newsTitle;

	public String newsPic;

	public String newsType;

	public String newsSummary;

	public String content;

	public String createTime;

	public boolean hasEntry = false;// 审核入口

	public boolean hasBadge = false;

	public boolean isRead = false;// 本次点击过

	public boolean visited = false;// 看过最新新闻，不显示提示
}
