package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lx.qm.config.AppConstants;
import com.lx.qm.share.ShareResultBean;

/**
 * Reports share and publish results to the activity it holds. It is registered only while that
 * activity is resumed.
 */
public class UpLoadReceiver extends BroadcastReceiver {
	final FindNewsForNewsActivity activity;
	
	public UpLoadReceiver(FindNewsForNewsActivity findnewsforenewsactivity)
    {
        super();
    	activity = findnewsforenewsactivity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A share result shows one toast per service: 0 means failed, 1 means succeeded, and any
		// other value shows nothing. A missing result bean is ignored.
		if(intent.getAction().equals(AppConstants.actionPageFind) || intent.getAction().equals(AppConstants.actionPageDetail)) {
			ShareResultBean srBean = (ShareResultBean)intent.getSerializableExtra("sharesultbean");
			if(srBean == null) {
				return;
			}
			//获取新浪微博分享的结果
			if(srBean.sinaShare == 0) {
				Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
			} else if(srBean.sinaShare == 1) {
				Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
			}
			//获取腾讯微博分享的结果
			if(srBean.qqShare == 0) {
				Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
			} else if(srBean.qqShare == 1) {
				Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
			}
			//获取人人网分享的结果
			if(srBean.renrenShare == 0) {
				Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
			} else if(srBean.renrenShare == 1) {
				Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
			}
		} else if(intent.getAction().equals(AppConstants.actionPageFindPublish)) {
			boolean publishResult;
			if(intent.getSerializableExtra("sharesultbean") != null) {
				ShareResultBean srBean = (ShareResultBean)intent.getSerializableExtra("sharesultbean");
				if(srBean.sinaShare != 0) {
					int sinaResult = srBean.sinaShare;
				}
				
				if(srBean.qqShare != 0) {
					int qqResult = srBean.qqShare;
				}
				
				if(srBean.renrenShare != 0) {
					int renrenResult = srBean.renrenShare;
				}
			} else if ((publishResult = intent.getBooleanExtra("publishResult", false)) == true) {
				Toast.makeText(activity, "发布成功！", Toast.LENGTH_SHORT).show();
				activity.refreshing = true;
				activity.clearCacheAndExit();
			} else {
				Toast.makeText(activity, "发布失败，已保存至草稿箱！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
