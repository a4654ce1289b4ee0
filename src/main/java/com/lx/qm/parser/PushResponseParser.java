package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.ChannelBean;
import com.lx.qm.model.ContentBean;
import com.lx.qm.model.NotificationEntity;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses pushes and an optional image entry into ContentBean. Unlike the home parser, it does not
 * filter pushes against stored ones.
 */
public final class PushResponseParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        ContentBean contentBean = new ContentBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
        ArrayList<NotificationEntity> pushes = new ArrayList<NotificationEntity>();
        if (wrapper != null) {
            // The etag value is kept in message.
            contentBean.message = wrapper.getString("etag");
            // count above 1 means push is an array, exactly 1 means a single object, and otherwise
            // the list stays empty.
            int count = wrapper.getInt("count");
            if (count > 1) {
                JsonWrapper jWrapper = wrapper.getArray("push");
                for (int i = 0; i < count; i++) {
                    NotificationEntity push = new NotificationEntity();
                    JsonWrapper object = jWrapper.getObjectAt(i);
                    push.pushId = object.getString("push_id");
                    push.pushTitle = object.getString("push_title");
                    push.pushContent = object.getString("push_content");
                    push.pushTargetType = object.getString("push_target_type");
                    push.pushTargetId = object.getString("push_target_id");
                    push.invalidTime=object.getString("invalid_time");
                    pushes.add(push);
                }
            } else if (count > 0) {
                JsonWrapper object = wrapper.getObject("push");
                NotificationEntity push = new NotificationEntity();
                push.pushId = object.getString("push_id");
                push.pushTitle = object.getString("push_title");
                push.pushContent = object.getString("push_content");
                push.pushTargetType = object.getString("push_target_type");
                push.pushTargetId = object.getString("push_target_id");
                push.invalidTime=object.getString("invalid_time");
                pushes.add(push);
            }
            contentBean.items = pushes;

            ChannelBean channelBean = null;
            // extra stays null when the response has no images object.
            JsonWrapper imagesObject = wrapper.getObject("images");
            if (imagesObject != null) {
                channelBean = new ChannelBean();
                // The picture server is read from the outer success object, not from images.
                channelBean.picServer = wrapper.getString("pic_server");
                channelBean.picId = imagesObject.getString("pic_id");
                channelBean.picName = imagesObject.getString("pic_name");
                channelBean.hsrc = imagesObject.getString("hsrc");
                channelBean.vsrc = imagesObject.getString("vsrc");
                channelBean.startTime = imagesObject.getString("starttime");
                channelBean.endTime = imagesObject.getString("endtime");
            }
            contentBean.extra = channelBean;
        }
        return contentBean;
    }
}
