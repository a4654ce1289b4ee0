/*
 * Plain holder of one push; pushTargetType is a string, so compare it with equals against "1", "2"
 * or "3".
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One push, from the home notification bar (index_pointbar) or the push poll.
 */
public final class NotificationEntity implements Serializable {

	public String pushId;

	public String pushTitle;

	public String pushContent;

	public String pushTargetType;// 1 专题, 2 新闻, 3 爆料

	public String pushTargetId;

	public String invalidTime;
}
