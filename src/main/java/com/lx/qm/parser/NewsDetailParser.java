/*
 * Builds a DetailBean from a news detail response. Header strings come from the success object,
 * article fields from news, picture URLs from pic and shares from news_share. Pictures and shares
 * follow one count rule: 1 means a single value or object, and above 1 means an array read for
 * exactly count entries. Each share is stored as a UserBean in newsShare.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.DetailBean;
import com.lx.qm.model.UserBean;

import org.json.JSONException;

public final class NewsDetailParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        DetailBean detail = new DetailBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("success");

        // The success object's fields are read straight away, so the response must contain
        // success; there is no empty fallback here.
        detail.etag = wrapper.getString("etag");
        detail.status = wrapper.getString("status");
        detail.picServer = wrapper.getString("pic_server");
        detail.pageView = wrapper.getString("page_view");

        JsonWrapper newsWrapper = null;
        JsonWrapper objNewsWrapper = wrapper.getObject("news");
        if (null != objNewsWrapper) {
            detail.newsId = objNewsWrapper.getString("news_id");
            detail.topicTimer = objNewsWrapper.getString("topic_timer");
            detail.channelId = objNewsWrapper.getString("channel_id");
            detail.topicId = objNewsWrapper.getString("topic_id");
            detail.topicTitle = objNewsWrapper.getString("topic_title");
            detail.newsTitle = objNewsWrapper.getString("news_title");
            detail.newsSummary = objNewsWrapper.getString("news_summary");
            detail.newsAuthor = objNewsWrapper.getString("news_author");
            detail.newsSource = objNewsWrapper.getString("news_source");
            detail.newsEditor = objNewsWrapper.getString("news_editor");
            detail.viewCount = objNewsWrapper.getString("view_count");
            detail.shareCount = objNewsWrapper.getString("share_count");

            JsonWrapper newsPicWrapper = objNewsWrapper.getObject("pic");
            if (null != newsPicWrapper) {
                // news_pic_t is read whatever the count. With count 1, news_pic is a plain string;
                // with count 3, news_pic is an array and indices 0, 1 and 2 are read.
                int len = newsPicWrapper.getInt("count");
                detail.newsPicThumb = newsPicWrapper.getString("news_pic_t");
                if (len > 0) {
                    if (len == 1) {
                        // pics and newsShare are appended to directly, so DetailBean must already
                        // hold lists in them.
                        detail.pics.add(newsPicWrapper.getString("news_pic"));
                    } else {
                        newsWrapper = newsPicWrapper.getArray("news_pic");
                        for (int i = 0; i < len; i++) {
                            detail.pics.add(newsWrapper.getStringAt(i));
                        }
                    }
                }
            }
            detail.newsContent = objNewsWrapper.getString("news_content");
            detail.createTime = objNewsWrapper.getString("create_time");

            JsonWrapper shareWrapper = objNewsWrapper.getObject("news_share");
            if (null != shareWrapper) {
                // A share count of zero or less adds nothing to newsShare.
                int shareCount = shareWrapper.getInt("count");
                if (shareCount == 1) {
                    JsonWrapper userWrapper = shareWrapper.getObject("share");
					UserBean user = new UserBean();
					// Share keys land in UserBean fields with unrelated names: share_org goes to
					// avatar, share_time to nickname and share_content to phone.
					user.name = userWrapper.getString("user_name");
					user.avatar = userWrapper.getString("share_org");
					user.nickname = userWrapper.getString("share_time");
					user.phone = userWrapper.getString("share_content");
					detail.newsShare.add(user);
				} else if (shareCount > 1) {
					newsWrapper = shareWrapper.getArray("share");
					// As with pictures, the loop runs count times over the array by index rather
					// than using its length.
					for (int i = 0; i < shareCount; i++) {
						JsonWrapper userWrapper = newsWrapper.getObjectAt(i);
						UserBean user = new UserBean();
						user.name = userWrapper.getString("user_name");
						user.avatar = userWrapper.getString("share_org");
						user.nickname = userWrapper.getString("share_time");
						user.phone = userWrapper.getString("share_content");
						detail.newsShare.add(user);
					}
				}
            }
        }
        return detail;
    }
}
