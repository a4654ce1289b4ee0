/*
 * Builds a HomeData from the success object of a response: header strings, picture news items,
 * channel items, notification pushes and a report block. Each of index_picnews, index_channel and
 * index_pointbar is optional and carries a count that decides its shape, an array above 1 and a
 * single object at 1. Pushes are filtered through NewsDataStore while parsing, so the result
 * depends on what that store holds at call time. When the report block grants check permission, an
 * extra fixed channel entry is appended to the same channel list already set on the result.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.model.HomeChannelItem;
import com.lx.qm.model.HomeData;
import com.lx.qm.model.ItemBean;
import com.lx.qm.model.NotificationEntity;

import java.util.ArrayList;

import org.json.JSONException;

public final class IndexResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		HomeData hd = new HomeData();
		// Unlike the optional blocks below, success is read without a null check, so the response
		// is required to carry it.
		JsonWrapper jw1 = new JsonWrapper(json).getObject("success");
		hd.etag = jw1.getString("etag");
		hd.status = jw1.getString("status");
		hd.picServer = jw1.getString("pic_server");
		hd.smsCenter=jw1.getString("sms_center");
		ArrayList<ItemBean> picNews = new ArrayList<ItemBean>();
		JsonWrapper indexPicNews = jw1.getObject("index_picnews");
		if (indexPicNews != null) {
			int count = indexPicNews.getInt("count");
			if (count > 1) {
				JsonWrapper jWrapper = indexPicNews.getArray("picnews");
				if (jWrapper != null) {
					// The loop follows the array's length, not count, so a count of 3 with two
					// array entries yields two items.
					int len = jWrapper.length();
					for (int i = 0; i < len; i++) {
						JsonWrapper object_i = jWrapper.getObjectAt(i);
						ItemBean item = new ItemBean();
						item.newsId=object_i.getString("news_id");
						item.newsTitle=object_i.getString("news_title");
						item.picUrl=object_i.getString("pic_url");
						picNews.add(item);
					}
				}
			} else if (count > 0) {
				JsonWrapper jw_object = indexPicNews.getObject("picnews");
				ItemBean item = new ItemBean();
				item.newsId=jw_object.getString("news_id");
				item.newsTitle=jw_object.getString("news_title");
				item.picUrl=jw_object.getString("pic_url");
				picNews.add(item);
			}
		}
		// picNews is set even when the block is missing or count is 0 or less, leaving an empty
		// list.
		hd.picNews=picNews;
		ArrayList<HomeChannelItem> channels = new ArrayList<HomeChannelItem>();
		JsonWrapper indexChannel = jw1.getObject("index_channel");
		if (indexChannel != null) {
			int count = indexChannel.getInt("count");
			if (count > 1) {// 多个频道
				JsonWrapper jw_array = indexChannel.getArray("channel");
				if (jw_array != null) {
					int len = jw_array.length();
					for (int j = 0; j < len; j++) {
						JsonWrapper jw_object = jw_array.getObjectAt(j);
						HomeChannelItem item = new HomeChannelItem();
						
						item.channelId = jw_object.getString("channel_id");
						item.channelTitle = jw_object.getString("channel_title");
						item.channelIco = jw_object.getString("channel_ico");
						
						// topic and its nested news object are read without null checks, so each
						// channel entry is expected to include both.
						JsonWrapper jw_t1 = jw_object.getObject("topic");
						item.topicId = jw_t1.getString("topic_id");
						item.title = jw_t1.getString("title");
						item.picUrl = jw_t1.getString("pic_url");
						
						JsonWrapper jw_t2 = jw_t1.getObject("news");
						item.newsId=jw_t2 .getString("news_id");
						item.newsTitle=jw_t2 .getString("title");
						item.newsPic=jw_t2 .getString("news_pic");
						item.newsType=jw_t2 .getString("news_type");
						item.newsSummary=jw_t2 .getString("news_summary");
						item.content=jw_t2 .getString("content");
						item.createTime=jw_t2 .getString("create_time");
						channels.add(item);
					}
				}
			} else if (count > 0) {// 只有一个频道
				// The single-channel branch reads the same nested topic and news fields as the
				// loop above, so a field change in one has to be mirrored in the other.
				JsonWrapper jw_object = indexChannel.getObject("channel");
				HomeChannelItem item = new HomeChannelItem();
				
				item.channelId = jw_object.getString("channel_id");
				item.channelTitle = jw_object.getString("channel_title");
				item.channelIco = jw_object.getString("channel_ico");
				
				
				JsonWrapper jw_t1 = jw_object.getObject("topic");
				item.topicId = jw_t1.getString("topic_id");
				item.title = jw_t1.getString("title");
				item.picUrl = jw_t1.getString("pic_url");
				
				JsonWrapper jw_t2 = jw_t1.getObject("news");
				item.newsId=jw_t2 .getString("news_id");
				item.newsTitle=jw_t2 .getString("title");
				item.newsPic=jw_t2 .getString("news_pic");
				item.newsType=jw_t2 .getString("news_type");
				item.newsSummary=jw_t2 .getString("news_summary");
				item.content=jw_t2 .getString("content");
				item.createTime=jw_t2 .getString("create_time");
				channels.add(item);
			}
		}
		// hd keeps this same list object, so the check channel added at the end of the report
		// block still appears in hd.channels.
		hd.channels=channels;
        // 解析推送数据
        ArrayList<NotificationEntity> pushes = new ArrayList<NotificationEntity>();
        JsonWrapper push = jw1.getObject("index_pointbar");
        if (push != null) {
            int count = push.getInt("count");
            if (count > 1) {// 多个推送
                JsonWrapper jWrapper = push.getArray("push");
                if (jWrapper != null) {
                    int len = jWrapper.length();
                    for (int i = 0; i < len; i++) {
                        JsonWrapper object = jWrapper.getObjectAt(i);
                        NotificationEntity item = new NotificationEntity();
                        item.pushId = object.getString("push_id");
                        item.pushContent = object.getString("push_content");
                        item.pushTargetType = object
                                .getString("push_target_type");
                        item.pushTargetId = object.getString("push_target_id");
                        item.invalidTime = object.getString("invalid_time");
                        // Add pushes not stored yet; type 3 pushes are always added.
                        if (NewsDataStore
                                .countNotificationByPushId(item.pushId) == 0
                                || "3".equals(item.pushTargetType)) {
                            pushes.add(item);
                        }
                    }
                }
            } else if (count > 0) {// 一个推送
                JsonWrapper object = push.getObject("push");
                // Only this single-push branch guards against a missing push object; the array
                // branch instead guards the array itself.
                if (object != null) {
                    NotificationEntity item = new NotificationEntity();
                    item.pushId = object.getString("push_id");
                    item.pushContent = object.getString("push_content");
                    item.pushTargetType = object.getString("push_target_type");
                    item.pushTargetId = object.getString("push_target_id");
                    item.invalidTime = object.getString("invalid_time");
                    // Add pushes not stored yet; type 3 pushes are always added.
                    if (NewsDataStore.countNotificationByPushId(item.pushId) == 0
                            || "3".equals(item.pushTargetType)) {
                        pushes.add(item);
                    }
                }
            }
        }
        hd.pushes=pushes;// 保存推送数据
        JsonWrapper jw_report = jw1.getObject("report");
		if(jw_report!=null){
			hd.reportTag=jw_report.getString("reprot_tag");
			hd.channelId=jw_report.getString("channel_id");
			hd.topicId=jw_report.getString("topic_id");
			// check_permiss is compared below against the string "1", so any other or missing
			// value adds no extra channel, and "1".equals also tolerates a null value.
			hd.checkPermiss=jw_report.getString("check_permiss");
			hd.checkTopicId=jw_report.getString("check_topic_id");
			hd.uncheckCount=jw_report.getString("uncheck_count");
			hd.commentPermiss=jw_report.getString("comment_permiss");
			//如果有权限对应的话则需增加一个频道
			if("1".equals(hd.checkPermiss)){
				HomeChannelItem item = new HomeChannelItem();
				
				item.channelId = "";
				item.channelTitle = "审核";
				
				
				// The synthetic entry links to checkTopicId from the report block, while channelId
				// and the other link fields are set to empty strings rather than left unset.
				item.topicId = hd.checkTopicId;
				item.title = "审核列表";
				item.picUrl = "";
				
				item.newsId="";
				item.newsTitle="点击进入审核列表";
				item.newsPic="";
				item.newsSummary="";
				item.content="";
				item.createTime="";
				// hasEntry and hasBadge are set only on this synthetic entry; channels parsed from
				// the response keep whatever defaults HomeChannelItem gives them.
				item.hasEntry=true;
				item.hasBadge=true;
				// Added after all parsed channels, so it is the last element of the list.
				channels.add(item);
			}
		}
		// The result is returned even without a report block, in which case the report fields stay
		// unassigned.
		return hd;
	}
}
