/*
 * Serializable pair linking an UploadBean news item with a ShareResultBean; both start null.
 */
package com.lx.qm.model;

import com.lx.qm.share.ShareResultBean;
import java.io.Serializable;

public final class ShareBean implements Serializable {

	public UploadBean news;

	public ShareResultBean share;
}
