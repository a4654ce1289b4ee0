/*
 * Parses a response holding one news item, its comments and its topic into a single NewsListBean.
 * Top-level and news values are stored in general-purpose fields of the bean under unrelated
 * names. News comments become CommentItem objects in images, and each topic report becomes a
 * FindNewsBean in comments, carrying its own comment list. Nested collections share one count
 * rule: above 1 means an array, exactly 1 a lone object, and anything else adds nothing.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.NewsListBean;

import java.util.ArrayList;

import org.json.JSONException;

public final class NewsWithTopicParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		NewsListBean resultBean = new NewsListBean();
		JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
		// comments is cleared first so the result holds only this response's reports; it must
		// already be a list when NewsListBean is created.
		resultBean.comments.clear();
		if (null != wrapper) {
			// Fields are reused for other data: etag goes to title, pic_server to picUrl and
			// status to author.
			resultBean.title = wrapper.getString("etag");
			resultBean.picUrl = wrapper.getString("pic_server");
			resultBean.author = wrapper.getString("status");
			// total_page is kept as text here and converted only after the news block, when count
			// is set.
			String totalPages = wrapper.getString("total_page");

			JsonWrapper childWrapper = null;
			ArrayList<Object> items = null;
			CommentItem comment = null;
			JsonWrapper commentsWrapper = null;
			JsonWrapper dataArrayWrapper = wrapper.getObject("news");
			if (null != dataArrayWrapper) {
				// News values fill fields named for other things: for example, news_id goes to
				// content, title to editor and total_comments to extraNote.
				resultBean.content = dataArrayWrapper.getString("news_id");
				resultBean.createTime = dataArrayWrapper.getString("news_type");
				resultBean.editor = dataArrayWrapper.getString("title");
				resultBean.channel = dataArrayWrapper.getString("news_summary");
				resultBean.link = dataArrayWrapper.getString("news_pic");
				resultBean.extraNote = dataArrayWrapper.getString("total_comments");
				resultBean.tag = dataArrayWrapper.getString("create_time");
				JsonWrapper commentWrapper = null;
				items = new ArrayList<Object>();
				// items is created and stored in images only when news exists; without news,
				// images is not set by this method.
				commentsWrapper = dataArrayWrapper.getObject("comments");
				if (null != commentsWrapper) {
					int cmtCount = commentsWrapper.getInt("count");
					// In the array branch, count only picks the shape; the loop follows the
					// array's own length.
					if (cmtCount > 1) {
						childWrapper = commentsWrapper.getArray("comment");

						int count = childWrapper.length();
						for (int i = 0; i < count; i++) {
							JsonWrapper objWrapper = childWrapper.getObjectAt(i);
							comment = new CommentItem();
							comment.commentId = objWrapper.getString("comment_id");
							comment.comments = objWrapper.getString("comments");
							comment.commentsTime = objWrapper.getString("comments_time");
							comment.checkStatus = objWrapper.getString("check_status");
							comment.cuserId = objWrapper.getString("cuser_id");
							comment.userName = objWrapper.getString("user_name");
							comment.userPic = objWrapper.getString("user_pic");
							items.add(comment);
						}
					} else if (cmtCount == 1) {
						commentWrapper = commentsWrapper.getObject("comment");
						// A count of 1 without a comment object adds no item.
						if (commentWrapper != null) {
							comment = new CommentItem();
							comment.commentId = commentWrapper.getString("comment_id");
							comment.comments = commentWrapper.getString("comments");
							comment.commentsTime = commentWrapper.getString("comments_time");
							comment.checkStatus = commentWrapper.getString("check_status");
							comment.cuserId = commentWrapper.getString("cuser_id");
							comment.userName = commentWrapper.getString("user_name");
							comment.userPic = commentWrapper.getString("user_pic");
							items.add(comment);
						}
					}
				}
				resultBean.images = items;
			}
			// An empty total_page gives 0 and "4" gives 4. Other non-numeric text makes
			// Integer.parseInt throw NumberFormatException, which leaves getValue.
			resultBean.count = totalPages.length() > 0 ? Integer.parseInt(totalPages) : 0;

			// dataArrayWrapper is reused for the topic object, which is read even when news was
			// absent.
			dataArrayWrapper = wrapper.getObject("topic");
			if (null != dataArrayWrapper) {
				// Topic values go into the remaining header fields: topic_id to etag, channel_id
				// to status, topic_name to summary, topic_report_permiss to source and topic_check
				// to extraText.
				resultBean.etag = dataArrayWrapper.getString("topic_id");
				resultBean.status = dataArrayWrapper.getString("channel_id");
				resultBean.summary = dataArrayWrapper.getString("topic_name");
				resultBean.source = dataArrayWrapper.getString("topic_report_permiss");
				resultBean.extraText = dataArrayWrapper.getString("topic_check");

				FindNewsBean bean = null;
				// The topic's count arrives as a string and reuses the totalPages variable. It is
				// parsed the same way, so an empty count means no reports.
				totalPages = dataArrayWrapper.getString("count");
				int cmtCount = totalPages.length() > 0 ? Integer.parseInt(totalPages) : 0;
				if (cmtCount > 1) {
					// With more than one report, report is an array walked by its own length, not
					// by count.
					childWrapper = dataArrayWrapper.getArray("report");
					int count = childWrapper.length();
					for (int i = 0; i < count; i++) {
						JsonWrapper objWrapper = childWrapper.getObjectAt(i);
						bean = new FindNewsBean();
						// Each report gets its own list in comments. The list is filled with that
						// report's comments after the report is stored.
						ArrayList<Object> items2 = new ArrayList<>();
						bean.comments = items2;
						bean.reportId = objWrapper.getString("report_id");
						bean.reportTitle = objWrapper.getString("report_title");
						bean.reportContent = objWrapper.getString("report_content");
						bean.reportAuthor = objWrapper.getString("report_author");
						bean.reportPic = objWrapper.getString("report_pic");
						bean.reportIco = objWrapper.getString("report_ico");
						bean.checkStatus = objWrapper.getString("check_status");
						bean.createTime = objWrapper.getString("create_time");
						bean.totalComments = objWrapper.getString("total_comments");
						bean.userPic = objWrapper.getString("user_pic");
						bean.cuserId = objWrapper.getString("cuser_id");
						resultBean.comments.add(bean);

						// commentsWrapper is reused for this report's comments; the news comments
						// it held earlier are no longer needed.
						commentsWrapper = objWrapper.getObject("comments");
						if (null != commentsWrapper) {
							// Each report's comments follow the same count rule and go into that
							// report's items2 list.
							int cCount = commentsWrapper.getInt("count");
							if (cCount > 1) {
								JsonWrapper commentArrayWrapper = commentsWrapper.getArray("comment");
								int cChildCount = commentArrayWrapper.length();
								for (int j = 0; j < cChildCount; j++) {
									JsonWrapper commentWrapper = commentArrayWrapper.getObjectAt(j);
									comment = new CommentItem();
									comment.commentId = commentWrapper.getString("comment_id");
									comment.comments = commentWrapper.getString("comments");
									comment.commentsTime = commentWrapper.getString("comments_time");
									comment.checkStatus = commentWrapper.getString("check_status");
									comment.cuserId = commentWrapper.getString("cuser_id");
									comment.userName = commentWrapper.getString("user_name");
									comment.userPic = commentWrapper.getString("user_pic");
									items2.add(comment);
								}
							} else if (cCount == 1) {
								// objWrapper is reassigned to the single comment. This is possible
								// because every report field was already read from it.
								objWrapper = commentsWrapper.getObject("comment");
								if (objWrapper != null) {
									comment = new CommentItem();
									comment.commentId = objWrapper.getString("comment_id");
									comment.comments = objWrapper.getString("comments");
									comment.commentsTime = objWrapper.getString("comments_time");
									comment.checkStatus = objWrapper.getString("check_status");
									comment.cuserId = objWrapper.getString("cuser_id");
									comment.userName = objWrapper.getString("user_name");
									comment.userPic = objWrapper.getString("user_pic");
									items2.add(comment);
								}
							}
						}
					}
				} else if (1 == cmtCount) {
					// With exactly one report, report is a single object, and its fields are read
					// directly, so it must be present when count is 1.
					childWrapper = dataArrayWrapper.getObject("report");
					bean = new FindNewsBean();
					// As in the array branch, the list is attached before it is filled, so
					// comments added below show up in the stored report.
					ArrayList<Object> items2 = new ArrayList<>();
					bean.comments = items2;
					bean.reportId = childWrapper.getString("report_id");
					bean.reportTitle = childWrapper.getString("report_title");
					bean.reportContent = childWrapper.getString("report_content");
					bean.reportAuthor = childWrapper.getString("report_author");
					bean.reportPic = childWrapper.getString("report_pic");
					bean.reportIco = childWrapper.getString("report_ico");
					bean.checkStatus = childWrapper.getString("check_status");
					bean.createTime = childWrapper.getString("create_time");
					bean.totalComments = childWrapper.getString("total_comments");
					bean.userPic = childWrapper.getString("user_pic");
					bean.cuserId = childWrapper.getString("cuser_id");
					resultBean.comments.add(bean);

					// The report's comments use the same count rule as in the array branch.
					commentsWrapper = childWrapper.getObject("comments");
					if (null != commentsWrapper) {
						int cCount = commentsWrapper.getInt("count");
						if (cCount > 1) {
							JsonWrapper commentArrayWrapper = commentsWrapper.getArray("comment");
							int cChildCount = commentArrayWrapper.length();
							for (int j = 0; j < cChildCount; j++) {
								JsonWrapper commentWrapper = commentArrayWrapper.getObjectAt(j);
								comment = new CommentItem();
								comment.commentId = commentWrapper.getString("comment_id");
								comment.comments = commentWrapper.getString("comments");
								comment.commentsTime = commentWrapper.getString("comments_time");
								comment.checkStatus = commentWrapper.getString("check_status");
								comment.cuserId = commentWrapper.getString("cuser_id");
								comment.userName = commentWrapper.getString("user_name");
								comment.userPic = commentWrapper.getString("user_pic");
								items2.add(comment);
							}

						} else if (cCount == 1) {
							JsonWrapper objWrapper = commentsWrapper.getObject("comment");
							if (objWrapper != null) {
								comment = new CommentItem();
								comment.commentId = objWrapper.getString("comment_id");
								comment.comments = objWrapper.getString("comments");
								comment.commentsTime = objWrapper.getString("comments_time");
								comment.checkStatus = objWrapper.getString("check_status");
								comment.cuserId = objWrapper.getString("cuser_id");
								comment.userName = objWrapper.getString("user_name");
								comment.userPic = objWrapper.getString("user_pic");
								items2.add(comment);
							}
						}
					}
				}
			}
		}
		// The bean is returned even when success or any section is missing; fields of missing
		// sections are not set by this method.
		return resultBean;
	}
}
