/*
 * Parses a channel's topic-list reply into a TopicChannel, reading every field from the "success"
 * object; without that object an empty TopicChannel is returned.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.TopicBean;
import com.lx.qm.model.TopicChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 新闻中心里的栏目名称解析
 */
public final class TopicListParser extends JsonValueReader
{
	//解析文本数据
	@Override
	public final Object getValue(String data) throws JSONException
	{
		TopicChannel channel=new TopicChannel();
		JsonWrapper json=new JsonWrapper(data).getObject("success");
		if(json!=null)
		{
			channel.etag=json.getString("etag");
			channel.status=json.getString("status");
			channel.picServer=json.getString("pic_server");
			channel.clientId=json.getString("client_id");
			channel.channelId = json.getString("channel_id");//栏目id
			channel.channelTitle = json.getString("channel_title");//栏目名称

			// count decides the shape of "tipic": exactly 1 reads it as one object, above 1 as an
			// array, and 0 or less leaves topics unset.
			channel.count = json.getInt("count");//专题列表是否为多条 1：表示一条，大于1表示多条
			if(channel.count==1)
			{
				// A missing "tipic" likewise leaves topics unset rather than an empty list.
				JsonWrapper topicJson=json.getObject("tipic");
				if(topicJson!=null)
				{
					List<TopicBean> topics=new ArrayList<TopicBean>();
					TopicBean topic;
					topic = new TopicBean();
					topic.topicId = topicJson.getString("topic_id");
					topic.topicName = topicJson.getString("topic_name");
					topic.topicTitle = topicJson.getString("topic_title");
					topic.orderStatus = topicJson.getString("order_status");
					topics.add(topic);
					channel.topics=topics;
				}
			}else if(channel.count>1)
			{
				JsonWrapper topicsJson=json.getArray("tipic");
				if(topicsJson!=null)
				{
					List<TopicBean> topics=new ArrayList<TopicBean>();
					TopicBean topic;
					// Every array element is read, so the list length follows the array, not
					// count; e.g. count 3 with two elements gives two topics.
					int length=topicsJson.length();
					for(int i=0;i<length;i++)
					{
						JsonWrapper topicJson=topicsJson.getObjectAt(i);
						topic = new TopicBean();
						topic.topicId = topicJson.getString("topic_id");
						topic.topicName = topicJson.getString("topic_name");
						topic.topicTitle = topicJson.getString("topic_title");
						topic.orderStatus =topicJson.getString("order_status");					
						topics.add(topic);
					}
					channel.topics=topics;
				}
			}
		}
		return channel;
	}

}
