/*
 * Home page values as strings plus three raw ArrayLists whose element types appear only in the
 * field comments, so every read needs a cast to that type; unset fields stay null.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page data, as IndexResponseParser reads it.
 */
public final class HomeData implements Serializable {

	public String etag;

	public String status;

	public String picServer;

	public String smsCenter;

	public ArrayList picNews;// ItemBean: 焦点图

	public ArrayList channels;// HomeChannelItem: 首页栏目

	public ArrayList pushes;// NotificationEntity: 通知栏

	public String reportTag;

	public String channelId;// 发现栏目

	public String topicId;// 发现专题

	public String checkPermiss;

	public String checkTopicId;

	public String uncheckCount;

	public String commentPermiss;
}
