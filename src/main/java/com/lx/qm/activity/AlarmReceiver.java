/*
 * Turns a scheduled broadcast into status-bar notifications. The intent's action string serves as
 * the time key for NewsDataStore, and each NewsTxBean stored under that key becomes one
 * notification that opens DetailActivity. Afterwards every entry for that key is deleted.
 */
package com.lx.qm.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.NewsTxBean;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
	private ArrayList pushMessages;
	private NotificationManager notificationManager;
	private Notification notification;

	/**
	 * The key is intent.getAction() plus an empty string, which gives the text "null" when the
	 * action is null, and the query and the delete below both use that same text.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 按推送时间查询待通知的消息
		pushMessages = NewsDataStore.queryNewsItemsByTime(intent.getAction()+"");
		// 获得通知管理器
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A null or empty result skips straight to the delete, so the key is cleared whether or
		// not anything was shown.
		if (pushMessages != null && pushMessages.size() > 0) {
			for (int i = 0; i < pushMessages.size(); i++) {
				String title = ((NewsTxBean) pushMessages.get(i)).title;
				String newid = ((NewsTxBean) pushMessages.get(i)).newsId;
				String time = ((NewsTxBean) pushMessages.get(i)).time;
				notification = new Notification();
				// 设置图标,显示在状态栏
				notification.icon = R.drawable.day_home_tip_button;
				// 设置显示的标题
				notification.tickerText = title;
				// 使用默认的声音、震动和灯光
				notification.defaults = Notification.DEFAULT_ALL;
				// 点击后自动清除通知
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// 点击通知后打开详情页
				Intent detailintent = new Intent();
				detailintent.setClass(context, DetailActivity.class);
				// DetailActivity receives frompush set to true and this item's newsId under the
				// extra name newid.
				detailintent.putExtra("frompush", true);
				detailintent.putExtra("newid", newid);
				// The request code and notification id both come from newid, so each message keeps
				// its own notification and PendingIntent, whether it fires alone or with others.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, newid.hashCode(), detailintent, PendingIntent.FLAG_UPDATE_CURRENT);
				// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
				// same request code, so a repeated newid points at the latest intent. The fixed
				// title "QM" is shown with the item title as the text.
				notification.setLatestEventInfo(context, "QM", title, pendingIntent);
				// 发送通知
				notificationManager.notify(newid.hashCode(), notification);
			}
		}
		// 通知完成后删除该时间的消息
		NewsDataStore.deleteNewsItemsByTime(intent.getAction()+"");
	}
}
