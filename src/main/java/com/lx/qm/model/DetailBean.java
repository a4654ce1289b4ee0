/*
 * Serializable news-detail record of public String fields covering the article, its topic and
 * channel, counts and timestamps. It also holds picture and share lists. Every String field starts
 * null, while both lists start empty.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**新闻详情 bean*/
public final class DetailBean implements Serializable {

	public String etag;
	
	public String status;
	
	public String picServer;

	public String pageView;

	public String newsUrl;

	public String newsType;
	
	public String newsId;
	
	public String topicTimer;
	
	public String channelId;
	
	public String topicId;
	
	public String topicTitle;
	
	public String newsTitle;
	
	public String newsSummary;
	
	public String newsAuthor;
	
	public String newsSource;
	
	public String newsEditor;

	/**
	 * Untyped lists, created empty so callers can add without a null check.
	 */
	public ArrayList pics = new ArrayList();
	
	public String newsContent;
	
	public String createTime;
	
	public String newsPicThumb;
	
	public String shareCount;
	
	public String viewCount;

	public ArrayList newsShare = new ArrayList();

	/**
	 * newsType, shareCount and viewCount are not included in this output.
	 */
	@Override
	public final String toString() {
		// Labels use snake_case names such as news_id and pic rather than the field names.
		// pageView and newsUrl are left out as well.
		return "DetailBean [etag=" + this.etag 
				+ ", status=" + this.status 
				+ ", pic_server=" + this.picServer
				+ ", news_id=" + this.newsId 
				+ ", topic_timer=" + this.topicTimer
				+ ", channel_id=" + this.channelId 
				+ ", topic_id=" + this.topicId
				+ ", topic_title=" + this.topicTitle 
				+ ", news_title=" + this.newsTitle
				+ ", news_summary=" + this.newsSummary 
				+ ", news_author=" + this.newsAuthor
				+ ", news_source=" + this.newsSource 
				+ ", news_editor=" + this.newsEditor
				+ ", pic=" + this.pics 
				+ ", news_content=" + this.newsContent 
				+ ", create_time=" + this.createTime 
				+ ", news_pic_t=" + this.newsPicThumb 
				+ ", news_share=" + this.newsShare
				+ "]";
	}
}
