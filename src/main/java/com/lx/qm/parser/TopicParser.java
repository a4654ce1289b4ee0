/*
 * Walks the success object of a topic response. pic_server and total_page go onto the result bean,
 * and the topic object supplies its id, name, report permission and report count. Each report,
 * with its comments, is then added to findNewsBeans. FindNewsBean serves both as the page result
 * and as each report. Reports and comments share one count rule: above 1 reads an array, exactly 1
 * a single object, and anything else adds nothing.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses a topic page into a FindNewsBean. Its findNewsBeans list holds one FindNewsBean per
 * report, each carrying its comments in comments.
 */
public final class TopicParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		FindNewsBean resultBean = new FindNewsBean();
		JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
		// Without success, the bean is returned with nothing set by this method.
		if (null != wrapper) {
			resultBean.picServer = wrapper.getString("pic_server");
			String totalPage = wrapper.getString("total_page");
			// An empty total_page yields 0, and "5" yields 5. A non-numeric value throws
			// NumberFormatException. The result is stored as totalPages.
			int total = totalPage.length() > 0 ? Integer.parseInt(totalPage) : 0;
			resultBean.totalPages = total;

			JsonWrapper dataArrayWrapper = wrapper.getObject("topic");
			if (null != dataArrayWrapper) {
				FindNewsBean bean = null;
				JsonWrapper commentWrapper = null;
				// count is stored as given but only picks the shape; the array branch loops over
				// the array's length, so count 2 with three reports adds three.
				int cmtCount = dataArrayWrapper.getInt("count");
				resultBean.count = cmtCount;
				resultBean.topicId = dataArrayWrapper.getString("topic_id");
				resultBean.topicName = dataArrayWrapper.getString("topic_name");
				resultBean.topicReportPermiss = dataArrayWrapper.getString("topic_report_permiss");

				if (cmtCount > 1) {
					// dataArrayWrapper is replaced by the report array here, so the topic's own
					// fields must be read before this line.
					dataArrayWrapper = dataArrayWrapper.getArray("report");
					int count = dataArrayWrapper.length();
					for (int i = 0; i < count; i++) {
						// commentWrapper first holds the report and is later reused for its
						// comments, so every report field must be read before the comments block
						// reassigns it.
						commentWrapper = dataArrayWrapper.getObjectAt(i);
						bean = new FindNewsBean();
						CommentItem commentItem = null;
						ArrayList<Object> items = new ArrayList<Object>();
						bean.comments = items;
						bean.reportId = commentWrapper.getString("report_id");
						bean.reportTitle = commentWrapper.getString("report_title");
						bean.reportContent = commentWrapper.getString("report_content");
						bean.reportAuthor = commentWrapper.getString("report_author");
						bean.reportPic = commentWrapper.getString("report_pic");
						bean.reportIco = commentWrapper.getString("report_ico");
						bean.checkStatus = commentWrapper.getString("check_status");
						bean.createTime = commentWrapper.getString("create_time");
						bean.userPic = commentWrapper.getString("user_pic");
						bean.cuserId = commentWrapper.getString("cuser_id");
						bean.totalComments = commentWrapper.getString("total_comments");
						// The report is added before its comments are read. The comments go into
						// the same list object that comments holds.
						resultBean.findNewsBeans.add(bean);

						JsonWrapper commentsWrapper = commentWrapper.getObject("comments");
						if (null != commentsWrapper) {
							// Per-report comments: above 1 loops over the comment array, 1 reads a
							// single comment object, and otherwise the report keeps an empty list.
							int cCount = commentsWrapper.getInt("count");
							if (cCount > 1) {
								commentWrapper = commentsWrapper.getArray("comment");
								int cChildCount = commentWrapper.length();
								for (int j = 0; j < cChildCount; j++) {
									JsonWrapper objWrapper = commentWrapper.getObjectAt(j);
									commentItem = new CommentItem();
									commentItem.commentId = objWrapper.getString("comment_id");
									commentItem.comments = objWrapper.getString("comments");
									commentItem.commentsTime = objWrapper.getString("comments_time");
									commentItem.checkStatus = objWrapper.getString("check_status");
									commentItem.cuserId = objWrapper.getString("cuser_id");
									commentItem.userName = objWrapper.getString("user_name");
									commentItem.userPic = objWrapper.getString("user_pic");
									items.add(commentItem);
								}

							} else if (cCount == 1) {
								// Reassigning commentWrapper here does not disturb the report
								// loop, which loads a fresh element into it at the start of each
								// pass.
								commentWrapper = commentsWrapper.getObject("comment");
								if (commentWrapper != null) {
									commentItem = new CommentItem();
									commentItem.commentId = commentWrapper.getString("comment_id");
									commentItem.comments = commentWrapper.getString("comments");
									commentItem.commentsTime = commentWrapper.getString("comments_time");
									commentItem.checkStatus = commentWrapper.getString("check_status");
									commentItem.cuserId = commentWrapper.getString("cuser_id");
									commentItem.userName = commentWrapper.getString("user_name");
									commentItem.userPic = commentWrapper.getString("user_pic");
									items.add(commentItem);
								}
							}
						}
					}
				} else if (1 == cmtCount) {
					// With one report, report is a single object whose fields are read directly,
					// so it must be present when count is 1.
					commentWrapper = dataArrayWrapper.getObject("report");
					bean = new FindNewsBean();
					CommentItem commentItem = null;
					ArrayList<Object> items = new ArrayList<Object>();
					bean.comments = items;
					bean.reportId = commentWrapper.getString("report_id");
					bean.reportTitle = commentWrapper.getString("report_title");
					bean.reportContent = commentWrapper.getString("report_content");
					bean.reportAuthor = commentWrapper.getString("report_author");
					bean.reportPic = commentWrapper.getString("report_pic");
					bean.reportIco = commentWrapper.getString("report_ico");
					bean.checkStatus = commentWrapper.getString("check_status");
					bean.createTime = commentWrapper.getString("create_time");
					bean.userPic = commentWrapper.getString("user_pic");
					bean.cuserId = commentWrapper.getString("cuser_id");
					bean.totalComments = commentWrapper.getString("total_comments");
					// As in the array branch, the report is stored first and its items list is
					// filled afterward.
					resultBean.findNewsBeans.add(bean);

					JsonWrapper commentsWrapper = commentWrapper.getObject("comments");
					if (null != commentsWrapper) {
						int cCount = commentsWrapper.getInt("count");
						if (cCount > 1) {
							// commentsWrapper switches from the comments object to its comment
							// array; nothing else is read from the comments object after this.
							commentsWrapper = commentsWrapper.getArray("comment");
							int cChildCount = commentsWrapper.length();
							for (int j = 0; j < cChildCount; j++) {
								commentWrapper = commentsWrapper.getObjectAt(j);
								commentItem = new CommentItem();
								commentItem.commentId = commentWrapper.getString("comment_id");
								commentItem.comments = commentWrapper.getString("comments");
								commentItem.commentsTime = commentWrapper.getString("comments_time");
								commentItem.checkStatus = commentWrapper.getString("check_status");
								commentItem.cuserId = commentWrapper.getString("cuser_id");
								commentItem.userName = commentWrapper.getString("user_name");
								commentItem.userPic = commentWrapper.getString("user_pic");
								items.add(commentItem);
							}

						} else if (cCount == 1) {
							commentWrapper = commentsWrapper.getObject("comment");
							// A count of 1 without a comment object leaves this report's list
							// empty.
							if (commentWrapper != null) {
								commentItem = new CommentItem();
								commentItem.commentId = commentWrapper.getString("comment_id");
								commentItem.comments = commentWrapper.getString("comments");
								commentItem.commentsTime = commentWrapper.getString("comments_time");
								commentItem.checkStatus = commentWrapper.getString("check_status");
								commentItem.cuserId = commentWrapper.getString("cuser_id");
								commentItem.userName = commentWrapper.getString("user_name");
								commentItem.userPic = commentWrapper.getString("user_pic");
								items.add(commentItem);
							}
						}
					}
				}
			}
		}
		// findNewsBeans is only appended to, so it must already be a list when FindNewsBean is
		// constructed.
		return resultBean;
	}
}
