/*
 * Fields start at -1, so a platform the share never tried reads as not asked without any extra
 * step.
 */
package com.lx.qm.share;

import java.io.Serializable;

/**
 * Outcome of one share per platform: 0 = failed, 1 = shared, -1 = not asked to share. The error
 * messages are set only for a failed platform.
 */
public class ShareResultBean implements Serializable {

	public int sinaShare = -1;

	public int qqShare = -1;

	public int renrenShare = -1;

	public String sinaErrorMsg;

	public String qqErrorMsg;

	public String renrenErrorMsg;
}
