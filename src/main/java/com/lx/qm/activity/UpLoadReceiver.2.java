package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lx.qm.config.AppConstants;
import com.lx.qm.share.ShareResultBean;

public class UpLoadReceiver extends BroadcastReceiver {
	final FindNewsActivity activity;

	public UpLoadReceiver(final FindNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Share results from this page toast once per platform: 0 means failure and 1 means
		// success. Any other value shows nothing.
		if (intent.getAction().equals(AppConstants.actionPageFind)) {
			ShareResultBean shareResultBean = (ShareResultBean) intent
					.getSerializableExtra("sharesultbean");
			if (shareResultBean.sinaShare == 0) {
				Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
			} else if (shareResultBean.sinaShare == 1) {
				Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
			}
			if (shareResultBean.qqShare == 0) {
				Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
			} else if (shareResultBean.qqShare == 1) {
				Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
			}
			if (shareResultBean.renrenShare == 0) {
				Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
			} else if (shareResultBean.renrenShare == 1) {
				Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
			}
		} else if (intent.getAction().equals(AppConstants.actionPageFindPublish)) {
			// Share results coming from the publish page are read but never shown.
			if (intent.getSerializableExtra("sharesultbean") != null) {
				// 发布页的分享结果不提示
				ShareResultBean shareResultBean = (ShareResultBean) intent
						.getSerializableExtra("sharesultbean");
				if (shareResultBean.sinaShare == 0) {
				} else if (shareResultBean.sinaShare == 1) {
				}
				if (shareResultBean.qqShare == 0) {
				} else if (shareResultBean.qqShare == 1) {
				}
				if (shareResultBean.renrenShare == 0) {
				} else if (shareResultBean.renrenShare == 1) {
				}
			} else {
				// A successful publish sets needRefresh, so the background reload of page 1
				// replaces the whole list. A failure only tells the user the post went to drafts.
				if (intent.getBooleanExtra("publishResult", false) == true) {

					Toast.makeText(activity, "发布成功！", Toast.LENGTH_SHORT)
							.show();
					activity.needRefresh = true;
					activity.clearCacheAndExit();
				} else {
					Toast.makeText(activity, "发布失败，已保存至草稿箱！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
