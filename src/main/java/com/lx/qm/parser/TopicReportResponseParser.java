/*
 * Builds an OnCheckListBean from a topic's reports and their comments, appending one OnCheckBean
 * per report to the bean's unChecklist. Parsing descends through success, topic, report and
 * comments, and at both the report and the comment level the count field selects between a single
 * object at 1 and an array above 1. Each OnCheckBean gets its own comment list, attached before
 * its comments are read and filled in place. The bean is returned with whatever was reached; a
 * missing success or topic object leaves the report list untouched.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.OnCheckBean;
import com.lx.qm.model.OnCheckListBean;

import java.util.ArrayList;

import org.json.JSONException;

public final class TopicReportResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		OnCheckListBean bean=new OnCheckListBean();
		JsonWrapper jw1 = new JsonWrapper(json);
		JsonWrapper jw=jw1.getObject("success");
		if(jw!=null){
			bean.picServer=jw.getString("pic_server");
			// total_page is read here and again from topic below, so a value inside topic
			// overwrites this one.
			bean.totalPage=jw.getString("total_page");
			JsonWrapper jw_t1=jw.getObject("topic");
			if(jw_t1!=null){//对象是有效的
				bean.topicId=jw_t1.getString("topic_id");
				bean.totalPage=jw_t1.getString("total_page");
				bean.topicName=jw_t1.getString("topic_name");
				bean.topicReportPermiss=jw_t1.getString("topic_report_permiss");
				// A count of 0 or below matches neither branch and adds no reports.
				int count=jw_t1.getInt("count");
				//增加一个count的判断，因为此时json格式是动态的
				//count为1时report是对象，大于1时report是数组
				if(1==count){//只有一条数据
					
					OnCheckBean checkBean=new OnCheckBean();
					// At count 1 the report is read as an object without a null check.
					JsonWrapper jw_t2=jw_t1.getObject("report");
					ArrayList<CommentItem>items=new ArrayList<CommentItem>();
					// The list is attached first and filled later through the local reference, so
					// comments read afterwards still land in checkBean.
					checkBean.items=items;
					checkBean.reportId=jw_t2.getString("report_id");
					checkBean.reportTitle=jw_t2.getString("report_title");
					checkBean.reportContent=jw_t2.getString("report_content");
					checkBean.reportAuthor=jw_t2.getString("report_author");
					checkBean.reportPic=jw_t2.getString("report_pic");
					checkBean.reportIco=jw_t2.getString("report_ico");
					checkBean.checkStatus=jw_t2.getString("check_status");
					checkBean.createTime=jw_t2.getString("create_time");
					// bean.unChecklist is used as an existing list; this parser never creates it.
					bean.unChecklist.add(checkBean);
					
					//初始化进来获取评论数据集
					JsonWrapper jw_t3 = jw_t2.getObject("comments");
					if(jw_t3!=null){//评论数据集有效
						// The comments count is independent of the report count; a comment count
						// above 1 reads the whole array, whatever its stated number.
						int getcount=jw_t3.getInt("count");
						if(getcount>1){//多个评论记录集合
							JsonWrapper jw_t4 = jw_t3.getArray("comment");
							int length=jw_t4.length();
							for (int j = 0; j < length; j++) {
								JsonWrapper jw_t5 = jw_t4.getObjectAt(j);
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
						}else if(getcount==1){
							JsonWrapper jw_t4 = jw_t3.getObject("comment");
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
					
				}else if(count>1){//有多条数据
					JsonWrapper jw_t2=jw_t1.getArray("report");
					// This loop runs over the reports the array holds, which may be fewer than the
					// topic count.
					for (int i = 0; i < jw_t2.length(); i++) {
						// Each array element is a full report object with the same fields as the
						// single-report case, including its own comments block.
						JsonWrapper jw_t3 =jw_t2.getObjectAt(i);
						OnCheckBean checkBean=new OnCheckBean();
						ArrayList<CommentItem>items=new ArrayList<CommentItem>();
						checkBean.items=items;
						checkBean.reportId=jw_t3.getString("report_id");
						checkBean.reportTitle=jw_t3.getString("report_title");
						checkBean.reportContent=jw_t3.getString("report_content");
						checkBean.reportAuthor=jw_t3.getString("report_author");
						checkBean.reportPic=jw_t3.getString("report_pic");
						checkBean.reportIco=jw_t3.getString("report_ico");
						checkBean.checkStatus=jw_t3.getString("check_status");
						checkBean.createTime=jw_t3.getString("create_time");
						// Reports are added in array order, before their comments are parsed.
						bean.unChecklist.add(checkBean);
						//初始化进来获取评论数据集
						JsonWrapper jw_t4 = jw_t3.getObject("comments");
						// A report without a comments object keeps an empty comment list, not
						// null.
						if(jw_t4!=null){//评论数据集有效
							int getcount=jw_t4.getInt("count");
							if(getcount>1){//多个评论记录集合
								JsonWrapper jw_t5 = jw_t4.getArray("comment");
								int length=jw_t5.length();
								for (int j = 0; j < length; j++) {
									JsonWrapper jw_t6 = jw_t5.getObjectAt(j);
									CommentItem comment=new CommentItem();
									comment.commentId=jw_t6.getString("comment_id");
									comment.comments=jw_t6.getString("comments");
									comment.commentsTime=jw_t6.getString("comments_time");
									comment.checkStatus=jw_t6.getString("check_status");
									comment.cuserId=jw_t6.getString("cuser_id");
									comment.userName=jw_t6.getString("user_name");
									comment.userPic=jw_t6.getString("user_pic");
									items.add(comment);
								}
							}else if(getcount==1){
								JsonWrapper jw_t5 = jw_t4.getObject("comment");
								// As in the single-report case, only the one-comment form is
								// null-checked.
								if(jw_t5!=null){//有效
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
								
							}
						}
					}
				}
			}
		}
		return bean;
	}

}
