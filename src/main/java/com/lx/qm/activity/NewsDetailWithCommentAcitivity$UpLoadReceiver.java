package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lx.qm.config.AppConstants;
import com.lx.qm.share.ShareResultBean;

public class NewsDetailWithCommentAcitivity$UpLoadReceiver extends BroadcastReceiver {  
	final NewsDetailWithCommentAcitivity activity;
	public NewsDetailWithCommentAcitivity$UpLoadReceiver(final NewsDetailWithCommentAcitivity ac){
		activity = ac;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    		// Each share channel is checked on its own, so one broadcast can raise up to three
    		// toasts. A value of 0 means failure and 1 means success. Any other value shows
    		// nothing for that channel.
    		if (intent.getAction().equals(AppConstants.actionPageFind)) {
    			ShareResultBean result = (ShareResultBean) intent.getSerializableExtra("sharesultbean");
    			// 若新浪微博上传成功或失败
    			if(result.sinaShare == 0){
    				Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
    			}else if(result.sinaShare == 1){
    				Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
    			}
    			// 若qq微博上传成功或失败
    			if(result.qqShare == 0){
    				Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
    			}else if(result.qqShare == 1){
    				Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
    			}
    			// 若人人网上传成功或失败
    			if(result.renrenShare == 0){
    				Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
    			}else if(result.renrenShare == 1 ){
    				Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
    			}        			
    		}
    }
}
