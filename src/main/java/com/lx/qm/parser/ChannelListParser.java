/*
 * Turns a channel-list response into a PageListBean. Header strings from the success object fill
 * its status, code, message and cursor fields, and each channel entry becomes a ChannelItem in
 * items. The count value decides whether channel is read as an array or as a single object.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.ChannelItem;
import com.lx.qm.model.PageListBean;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 频道管理列表数据解析(返回对应的bean)
 */
public final class ChannelListParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        PageListBean pageListBean = new PageListBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
        if (null != wrapper) {
            // Field names differ from the keys: etag goes to status, status to code, pic_server to
            // message and order_topics to cursor. Code reading the bean must follow that mapping.
            pageListBean.status = wrapper.getString("etag");
            pageListBean.code = wrapper.getString("status");
            pageListBean.message = wrapper.getString("pic_server");
            pageListBean.cursor = wrapper.getString("order_topics");
        }

        ArrayList<Object> channelItems = new ArrayList<Object>();
        ChannelItem channel = null;
        JsonWrapper channelWrapper = null;
        JsonWrapper objChannelWrapper = null;
        if (null != wrapper) {
            // A count above 1 reads channel as an array and exactly 1 reads it as a lone object.
            // Zero or a negative count adds nothing, leaving items an empty list.
            int cmtCount = wrapper.getInt("count");
            if (cmtCount > 1) {
                channelWrapper = wrapper.getArray("channel");
                // The loop runs count times and reads element i by index, so the array must hold
                // at least count entries; for example, count 3 reads indices 0, 1 and 2.
                for (int i = 0; i < cmtCount; i++) {
                    channel = new ChannelItem();
                    objChannelWrapper = channelWrapper.getObjectAt(i);
                    channel.channelId = objChannelWrapper.getString("channel_id");
                    channel.channelName = objChannelWrapper.getString("channel_name");
                    channel.channelDesc = objChannelWrapper.getString("channel_desc");
                    channel.channelShortMess = objChannelWrapper.getString("channel_shortmess");
                    channel.channelIco = objChannelWrapper.getString("channel_ico");
                    channelItems.add(channel);
                }
            } else if (cmtCount > 0) {
                channelWrapper = wrapper.getObject("channel");
                channel = new ChannelItem();
                channel.channelId = channelWrapper.getString("channel_id");
                channel.channelName = channelWrapper.getString("channel_name");
                channel.channelDesc = channelWrapper.getString("channel_desc");
                channel.channelShortMess = channelWrapper.getString("channel_shortmess");
                channel.channelIco = channelWrapper.getString("channel_ico");
                channelItems.add(channel);
            }
            // items is assigned only when success exists; otherwise it keeps whatever value a new
            // PageListBean starts with.
            pageListBean.items = channelItems;
        }

        return pageListBean;
    }

}
