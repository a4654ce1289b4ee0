package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lx.qm.config.AppConstants;
import com.lx.qm.share.ShareResultBean;

/**
 * Holds the activity so toasts can be shown. It is registered only between onResume and onPause.
 */
public class UpLoadReceiver extends BroadcastReceiver {
	final DetailActivity activity;
	public UpLoadReceiver(DetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The extra must be present. Each service reports 0 for failure and 1 for success, and any
		// other value shows no toast.
		if (action.equals(AppConstants.actionPageDetail)) {
			ShareResultBean result = (ShareResultBean)intent.getSerializableExtra("sharesultbean");
			if(result.sinaShare == 0){
				Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
			}else if(result.sinaShare == 1){
				Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
			}
			if(result.qqShare == 0){
				Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
			}else if(result.qqShare == 1){
				Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
			}
			if(result.renrenShare == 0){
				Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
			}else if(result.renrenShare == 1){
				Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
