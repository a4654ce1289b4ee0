/*
 * Reads a push response into a ContentBean: the pushes go into items as NotificationEntity objects
 * and an optional welcome image goes into extra. The count field selects how push is read, as an
 * array above 1 or a single object at 1. Unlike IndexResponseParser, pushes here are not filtered
 * against any store and also carry push_title. With no success object the bean is returned with
 * neither items nor extra assigned.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.WelcomeImage;
import com.lx.qm.model.ContentBean;
import com.lx.qm.model.NotificationEntity;

import java.util.ArrayList;

import org.json.JSONException;

public final class PushResponseParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        ContentBean contentBean = new ContentBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
        ArrayList<NotificationEntity> pushes = new ArrayList<NotificationEntity>();
        if (wrapper != null) {
            contentBean.message = wrapper.getString("etag");
            int count = wrapper.getInt("count");
            if (count > 1) {
                JsonWrapper jWrapper = wrapper.getArray("push");
                // The loop runs to count, not the array length, so with count 4 it reads indexes 0
                // through 3 and needs that many entries.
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
                // The single push object is used without a null check.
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

            // welcomeImage stays null when images is missing, so extra is explicitly set to null
            // in that case.
            WelcomeImage welcomeImage = null;
            JsonWrapper imagesObject = wrapper.getObject("images");
            if (imagesObject != null) {
                welcomeImage = new WelcomeImage();
                // picServer is read from the success object rather than from the images object.
                welcomeImage.picServer = wrapper.getString("pic_server");
                welcomeImage.picId = imagesObject.getString("pic_id");
                welcomeImage.picName = imagesObject.getString("pic_name");
                welcomeImage.hsrc = imagesObject.getString("hsrc");
                welcomeImage.vsrc = imagesObject.getString("vsrc");
                welcomeImage.startTime = imagesObject.getString("starttime");
                welcomeImage.endTime = imagesObject.getString("endtime");
            }
            contentBean.extra = welcomeImage;
        }
        return contentBean;
    }
}
