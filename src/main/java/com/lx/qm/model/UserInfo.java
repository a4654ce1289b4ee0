/*
 * Plain user holder; status, gender and the other fields are strings, so status checks compare
 * text such as "2" or "3", and anything the parser leaves out stays null.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * 用户信息 (UserInfoParser, LoginParser). Plain holder; every field starts null.
 */
public final class UserInfo implements Serializable {

	public String status;// 注册状态: "3" 已删除, "2" 禁言

	public String picServer;// 图片服务器

	public String pic;// 头像地址

	public String userId;// 用户id (cuser_id)

	public String code;// 学号

	public String name;// 姓名

	public String userToken;// 用户token

	public String gender;// 性别

	public String department;// 学院

	public String phone;// 手机号

	public String time;// 入学时间

	public String userRegPhone;// 注册手机号

	public String qq;

	public String email;

	public String hometown;

	public String league;
}
