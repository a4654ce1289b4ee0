/*
 * Plain holder of one comment; the text fields stay null until set, deleted starts false, and news
 * stays null unless a parser fills it.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One comment, as the parsers fill it from comment_id, comments, comments_time, check_status,
 * cuser_id, user_name and user_pic. A list's head row carries the report in news instead.
 */
public final class CommentItem implements Serializable {

	public String commentId;

	// 评论内容
	public String comments;

	public String commentsTime;

	public String checkStatus;

	// 评论者id
	public String cuserId;

	public String userName;

	public String userPic;

	// 所属爆料id
	public String reportId;

	// 已删除
	public boolean deleted = false;

	// 列表首行的爆料
	public FindNewsBean news;
}
