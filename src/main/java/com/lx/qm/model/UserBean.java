/*
 * Serializable user profile of name, nickname, avatar and phone strings, all null after the
 * no-argument constructor.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class UserBean implements Serializable{
	
	public String name;
	
	public String nickname;
	
	public String avatar;//用户头像
	
	public String phone;//电话

	/**
	 * 用户bean构造函数
	 */
	public UserBean() {
		super();
	}
	
}
