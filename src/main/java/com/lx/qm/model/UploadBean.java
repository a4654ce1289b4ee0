/*
 * Upload settings as public fields: serviceType starts at 1, uploadMode at 0 and the three share
 * flags at false, so a bean left unchanged asks to share to no platform.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One upload handed to PushServices in the "uploadbean" extra.
 * serviceType 1 shares shareText (and picPath when uploadMode is 2) to the checked platforms and
 * broadcasts the result on action; ShareActivity leaves it at 1. serviceType 2 publishes a report
 * of userId/userName with content and the picture picPath.
 */
public final class UploadBean implements Serializable {

	public int serviceType = 1;

	public int uploadMode;

	public String action;

	public String shareType;

	public String shareText;

	public String content;

	public String picPath;

	public boolean shareSina;

	public boolean shareQq;

	public boolean shareRenren;

	public String newsId;

	public String topicId;

	public String channelId;

	public String userId;

	public String userName;
}
