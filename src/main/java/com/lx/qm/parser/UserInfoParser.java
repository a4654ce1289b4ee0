/*
 * Maps the "success" object of a user reply, such as the registration call's, onto a UserInfo of
 * string fields; without that object an empty UserInfo is returned.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.UserInfo;

import org.json.JSONException;

/**
 * 用户信息
 */
public final class UserInfoParser extends JsonValueReader
{
	//解析文本数据
	@Override
	public final Object getValue(String data) throws JSONException
	{
		UserInfo userInfo=new UserInfo();
		JsonWrapper json=new JsonWrapper(data).getObject("success");
		if(json!=null)
		{
			// status is taken from user_status, not from a general status key.
			userInfo.status=json.getString("user_status");//注册状态
			userInfo.picServer=json.getString("pic_server");//图片服务器
			userInfo.pic=json.getString("user_pic");//头像地址
			userInfo.userId=json.getString("cuser_id");//用户id
			userInfo.code=json.getString("user_code");//学号
			userInfo.name=json.getString("user_name");//昵称
			userInfo.userToken=json.getString("usertoken");//用户token 
			userInfo.gender=json.getString("user_gender");//用户性别
			userInfo.department = json.getString("department");//学院
			userInfo.phone= json.getString("user_phone");//用户手机号
			userInfo.time = json.getString("school_time");//入学时间
			userInfo.userRegPhone = json.getString("user_regphone");//注册手机号
			userInfo.qq = json.getString("qq");//qq
			userInfo.email = json.getString("user_email");//email邮箱
			userInfo.hometown= json.getString("user_hometown");
			userInfo.league= json.getString("user_league");
		}
		return userInfo;
	}
}
