/*
 * When run, logs the title and content, builds a watermarked share image from them and stores the
 * returned path in activity.sharePicPath.
 */
package com.lx.qm.activity;

import com.frame.util.Logger;
import com.lx.qm.util.ImageUtils;
import com.lx.qm.util.WatermarkImage;

final class ShareContentRunnable implements Runnable {
	
	final ShareActivity activity;
	
	final String title;
	
	final String content;
	
	ShareContentRunnable(ShareActivity activity, String title, String content){
		this.activity = activity;
		this.title = title;
		this.content = content;
	}

	@Override
	public final void run() {
		Logger.log("title", "title:" + title);
		Logger.log("title", "content:" + content);
		// Text sizes scale with screen density: title 16 and content 14, so at density 2.0 they
		// become 32 and 28 pixels. The current sharePicPath is passed in and then replaced by the
		// returned path.
		activity.sharePicPath = WatermarkImage.createWatermarkImage(activity, title, (int)(16 * ImageUtils.getScreenMetrics(activity).density), content, (int)(14 * ImageUtils.getScreenMetrics(activity).density), activity.sharePicPath);
	}

}
