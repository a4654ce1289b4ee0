/*
 * Serializable news-list entry. etag, status, extraText and extraNote start as empty strings, the
 * other Strings start null, and count starts at 0.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**新闻 列表 bean*/
public final class NewsListBean implements Serializable {

	public String etag = "";
	
	public String status = "";
	
	public String title;
	
	public String link;
	
	public String summary;
	
	public int count;
	
	public String source;
	
	public String picUrl;
	
	public String content;
	
	public String tag;
	
	public String createTime;
	
	public String channel;
	
	public String author;
	
	public String editor;
	
	public String extraText = "";
	
	public String extraNote = "";
	
	/**
	 * images is untyped while comments holds FindNewsBean objects; both start empty.
	 */
	public ArrayList images = new ArrayList();

	public ArrayList<FindNewsBean> comments = new ArrayList<FindNewsBean>();
}
