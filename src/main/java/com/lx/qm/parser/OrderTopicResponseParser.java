/*
 * Parses a list of topic subscription entries into a PageInfoBean whose items are ArticleItem
 * objects, each combining topic fields with the fields of its nested news object. The count field
 * selects the shape of order_topic_news: an array above 1, a single object at 1, and no items
 * otherwise. Without a success object the bean is returned with no items list assigned.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.ArticleItem;
import com.lx.qm.model.PageInfoBean;

import java.util.ArrayList;

import org.json.JSONException;

public final class OrderTopicResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		PageInfoBean page=new PageInfoBean();
		JsonWrapper jw1 = new JsonWrapper(json);
		JsonWrapper jw=jw1.getObject("success");
		if(jw!=null){
			page.title=jw.getString("etag");
			page.status=jw.getString("status");
			page.message=jw.getString("pic_server");
			page.url=jw.getString("totalPage");
			ArrayList<ArticleItem>items=new ArrayList<ArticleItem>();
			int count=jw.getInt("count");
			if(count>1){
				// No null check precedes the array, so a count above 1 requires order_topic_news
				// to be present as an array.
				JsonWrapper orderTopicNews = jw.getArray("order_topic_news");
				// This loop runs over the entries the array holds, which may be fewer than count.
				for (int i = 0; i < orderTopicNews.length(); i++) {
					ArticleItem item=new ArticleItem();
					JsonWrapper jw_object =orderTopicNews.getObjectAt(i);
					item.topicId=jw_object.getString("topic_id");
					item.topicName=jw_object.getString("topic_name");
					item.orderStatus=jw_object.getString("order_status");
					item.topicTitle=jw_object.getString("topic_title");
					item.topicReportPermiss=jw_object.getString("topic_report_permiss");
					item.topicCommentPermiss=jw_object.getString("topic_comment_permiss");
					item.topicViewPermiss=jw_object.getString("topic_view_permiss");
					item.topicAttitudePermiss=jw_object.getString("topic_attitude_permiss");
					// news is read without a null check; each topic entry must carry it for its
					// fields to be copied.
					JsonWrapper jw_t_1 = jw_object.getObject("news");
					item.newsId=jw_t_1 .getString("news_id");
					item.title=jw_t_1 .getString("title");
					item.newsType=jw_t_1 .getString("news_type");
					item.newsSummary=jw_t_1 .getString("news_summary");
					item.newsPic=jw_t_1 .getString("news_pic");
					item.createTime=jw_t_1 .getString("create_time");
					items.add(item);
				}	
			}else if(count>0){
				// At count 1 the same key holds one object, so it is read with getObject instead
				// of as an array.
				JsonWrapper orderTopic = jw.getObject("order_topic_news");
				ArticleItem item=new ArticleItem();
				item.topicId=orderTopic.getString("topic_id");
				item.topicName=orderTopic.getString("topic_name");
				item.orderStatus=orderTopic.getString("order_status");
				item.topicTitle=orderTopic.getString("topic_title");
				item.topicReportPermiss=orderTopic.getString("topic_report_permiss");
				item.topicCommentPermiss=orderTopic.getString("topic_comment_permiss");
				item.topicViewPermiss=orderTopic.getString("topic_view_permiss");
				item.topicAttitudePermiss=orderTopic.getString("topic_attitude_permiss");
				JsonWrapper news = orderTopic.getObject("news");
				item.newsId=news .getString("news_id");
				item.title=news .getString("title");
				item.newsSummary=news .getString("news_summary");
				item.newsPic=news .getString("news_pic");
				item.newsType=news .getString("news_type");
				item.createTime=news .getString("create_time");
				items.add(item);
			}
			// items is set whenever success exists, even if it is empty.
			page.items=items;
		}
		return page;
	}

	
}
