/*
 * Fills a FindNewsBean with one topic, its report and the report's comments, descending through
 * success, topic, report and comments. Each level is checked for null, and parsing stops at the
 * first missing level while still returning the bean with whatever was set before it. The comments
 * count decides the shape: above 1 comment is an array, at exactly 1 it is a single object, and
 * otherwise the list stays empty.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;

import java.util.ArrayList;

import org.json.JSONException;

public final class TopicDetailResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		FindNewsBean newsDetail=new FindNewsBean();
		JsonWrapper jw1 = new JsonWrapper(json).getObject("success");
		if(jw1!=null){
			// pic_server is read before topic, so it is set even when topic is absent.
			newsDetail.picServer=jw1.getString("pic_server");
		 	JsonWrapper jw_t1 = jw1.getObject("topic");
			if(jw_t1!=null){//有效
				newsDetail.topicId=jw_t1.getString("topic_id");
				newsDetail.topicName=jw_t1.getString("topic_name");
				newsDetail.topicReportPermiss=jw_t1.getString("topic_report_permiss");
				newsDetail.topicCheck=jw_t1.getString("topic_check");
				JsonWrapper jw_t2 = jw_t1.getObject("report");
				if(jw_t2!=null){//有效
					ArrayList<CommentItem>items=new ArrayList<CommentItem>();
					// comments is attached before the comments are read and is filled in place. It
					// stays unset when there is no report object.
					newsDetail.comments=items;
					newsDetail.reportId=jw_t2.getString("report_id");
					newsDetail.reportTitle=jw_t2.getString("report_title");
					newsDetail.reportContent=jw_t2.getString("report_content");
					newsDetail.reportAuthor=jw_t2.getString("report_author");
					newsDetail.reportPic=jw_t2.getString("report_pic");
					newsDetail.reportIco=jw_t2.getString("report_ico");
					newsDetail.checkStatus=jw_t2.getString("check_status");
					newsDetail.createTime=jw_t2.getString("create_time");
					newsDetail.userPic=jw_t2.getString("user_pic");
					newsDetail.cuserId=jw_t2.getString("cuser_id");
					// total_comments is kept as a string and is not compared with the parsed count
					// or the list size.
					newsDetail.totalComments=jw_t2.getString("total_comments");
					
					//评论数据集的解析
					JsonWrapper jw_t3 = jw_t2.getObject("comments");
					if(jw_t3!=null){//评论数据集有效
						// count only chooses the shape; when it is above 1 the loop follows the
						// array's length, so count 5 with three entries gives three comments.
						int count=jw_t3.getInt("count");
						if(count>1){
							// The array is used without a null check once count exceeds 1.
							JsonWrapper jw_t4 = jw_t3.getArray("comment");
							int length=jw_t4.length();
							for (int i = 0; i < length; i++) {
								JsonWrapper jw_t5 = jw_t4.getObjectAt(i);
								CommentItem comment=new CommentItem();
								comment.commentId=jw_t5.getString("comment_id");
								comment.comments=jw_t5.getString("comments");
								comment.commentsTime=jw_t5.getString("comments_time");
								comment.checkStatus=jw_t5.getString("check_status");
								comment.cuserId=jw_t5.getString("cuser_id");
								comment.userName=jw_t5.getString("user_name");
								comment.userPic=jw_t5.getString("user_pic");
								items.add(comment);
							}
						}else if(count==1){
							JsonWrapper jw_t4 = jw_t3.getObject("comment");
							// Only the single-comment branch checks its object for null.
							if(jw_t4!=null){//有效
								CommentItem comment=new CommentItem();
								comment.commentId=jw_t4.getString("comment_id");
								comment.comments=jw_t4.getString("comments");
								comment.commentsTime=jw_t4.getString("comments_time");
								comment.checkStatus=jw_t4.getString("check_status");
								comment.cuserId=jw_t4.getString("cuser_id");
								comment.userName=jw_t4.getString("user_name");
								comment.userPic=jw_t4.getString("user_pic");
								items.add(comment);
								
							}
							
						}
					}
		            			
				}
			}
		}
		return newsDetail;
	}
}
