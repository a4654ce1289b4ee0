/*
 * Parses a topic's news listing into a NewsListResult: topic attributes and paging strings come
 * from the success object, then a list of ArticleItem entries is built. The count field picks the
 * shape of news, an array above 1 or one object at 1, and any other value leaves the list empty.
 * Each item copies the topic name read earlier, so topic_name must be read before the items are
 * built.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.ArticleItem;
import com.lx.qm.model.NewsListResult;

import java.util.ArrayList;

import org.json.JSONException;

public final class TopicNewsResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		
		NewsListResult result=new NewsListResult();
		JsonWrapper jw = new JsonWrapper(json);
		JsonWrapper jw1=jw.getObject("success");
		
		if(jw1!=null){
			result.etag=jw1.getString("etag");
			result.status=jw1.getString("status");
			result.picServer=jw1.getString("pic_server");
		
			result.topicTitle=jw1.getString("topic_title");
			result.topicId=jw1.getString("topic_id");
			result.topicName=jw1.getString("topic_name");
			result.orderStatus=jw1.getString("order_status");
			result.topicReportPermiss=jw1.getString("topic_report_permiss");
			result.topicCommentPermiss=jw1.getString("topic_comment_permiss");
			result.topicViewPermiss=jw1.getString("topic_view_permiss");
			result.topicAttitudePermiss=jw1.getString("topic_attitude_permiss");
			result.topicTimer=jw1.getString("topic_timer");
			// news_count and page_count are stored as strings, separately from the integer count
			// that drives parsing.
			result.newsCount=jw1.getString("news_count");
			result.pageCount=jw1.getString("page_count");
			int count=jw1.getInt("count");
			ArrayList<ArticleItem>items=new ArrayList<ArticleItem>();
			if(count>1){
				JsonWrapper array=jw1.getArray("news");
				// This loop runs over the entries the array holds, which may be fewer than count.
				for (int i = 0; i < array.length(); i++) {
					JsonWrapper jw_object=array.getObjectAt(i);
					ArticleItem item=new ArticleItem();
					// Entries are not read for a topic name; each item takes the one from the
					// success object.
					item.topicName = result.topicName;
					item.newsId=jw_object.getString("news_id");
					item.title=jw_object.getString("title");
					item.newsType=jw_object.getString("news_type");
					item.newsSummary=jw_object.getString("news_summary");
					item.newsPic=jw_object.getString("news_pic");
					item.createTime=jw_object.getString("create_time");
					items.add(item);
				}
			}else if(count>0){
				// No null check guards the single news object.
				JsonWrapper jw_object=jw1.getObject("news");
				ArticleItem item=new ArticleItem();
				item.topicName = result.topicName;
				item.newsId=jw_object.getString("news_id");
				item.title=jw_object.getString("title");
				item.newsSummary=jw_object.getString("news_summary");
				item.newsPic=jw_object.getString("news_pic");
				item.createTime=jw_object.getString("create_time");
				item.newsType=jw_object.getString("news_type");
				items.add(item);
			}
			result.newsItems=items;
		}
		return result;
	}

}
