/*
 * Unlike the string fields, count is an int; check topics for null before iterating, since a zero
 * count leaves it unset.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.List;

/**
 * A channel with its topics, as TopicListParser reads it. topics stays null when count is 0.
 */
public final class TopicChannel implements Serializable {

	public String etag;

	public String status;

	public String picServer;

	public String clientId;

	public String channelId;

	public String channelTitle;

	public int count;

	public List<TopicBean> topics;
}
