/*
 * Share settings arrive through setters, and each share call starts a new thread that tries the
 * checked platforms one after another, each in its own try so one failure is recorded and the rest
 * still run. Results come back only through the handler.
 */
package com.lx.qm.share;

import android.content.Context;
import android.os.Handler;

import com.frame.util.PrefsHelper;
import com.lx.qm.model.ShareBean;
import com.lx.qm.model.UploadBean;
import com.renren.api.connect.android.Renren;

/**
 * Posts one upload's text, and with shareToAllWithImage its picture, to the checked platforms on a
 * background thread, in the order Sina, Renren, Tencent. The handler then gets a message whose obj
 * is a ShareBean holding the upload and its ShareResultBean.
 */
public class ShareManager {

	/**
	 * Only echoed back as the bean's news; nothing here sends it.
	 */
	private UploadBean content;

	/**
	 * Read when the thread runs, not when share is called, so set it first and leave it unchanged
	 * until the message arrives.
	 */
	private String text;

	private String imagePath;

	public void setContent(UploadBean content) {
		this.content = content;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** Text only: the image path is not sent. */
	public void shareToAll(Context context, Handler handler, boolean sina, boolean renren, boolean qq, PrefsHelper prefs) {
		share(context, handler, sina, renren, qq, prefs, null);
	}

	public void shareToAllWithImage(Context context, Handler handler, boolean sina, boolean renren, boolean qq, PrefsHelper prefs) {
		// imagePath is taken at call time, unlike text, which the thread reads later.
		share(context, handler, sina, renren, qq, prefs, imagePath);
	}

	private void share(final Context context, final Handler handler, final boolean sina, final boolean renren,
			final boolean qq, final PrefsHelper prefs, final String picPath) {
		new Thread() {
			@Override
			public void run() {
				ShareResultBean result = new ShareResultBean();
				if (sina) {
					try {
						com.weibo.sdk.android.Weibo.getInstance(ShareConfig.WEIBO_APP_KEY, "http://redirect.example")
								.a(WeiboTokenStore.loadWeiboToken(context), text, picPath);
						result.sinaShare = 1;
					} catch (Exception e) {
						result.sinaShare = 0;
						result.sinaErrorMsg = e.getMessage();
					}
				}
				if (renren) {
					try {
						new Renren(ShareConfig.RENREN_API_KEY, ShareConfig.RENREN_SECRET_KEY, ShareConfig.RENREN_APP_ID,
								context).publish(text, picPath);
						result.renrenShare = 1;
					} catch (Exception e) {
						result.renrenShare = 0;
						result.renrenErrorMsg = e.getMessage();
					}
				}
				if (qq) {
					try {
						// Token and secret come from the preferences under the ShareConfig keys,
						// with null when absent.
						com.tencent.weibo.e.c.a(new com.tencent.weibo.e.b(prefs.getString(ShareConfig.QQ_TOKEN_KEY, null),
								prefs.getString(ShareConfig.QQ_TOKEN_SECRET_KEY, null)), text, picPath);
						result.qqShare = 1;
					} catch (Exception e) {
						result.qqShare = 0;
						result.qqErrorMsg = e.getMessage();
					}
				}
				ShareBean bean = new ShareBean();
				bean.news = content;
				bean.share = result;
				// Sent from the worker thread with what 1; it is handled on the handler's own
				// looper.
				handler.sendMessage(handler.obtainMessage(1, bean));
			}
		}.start();
	}
}
