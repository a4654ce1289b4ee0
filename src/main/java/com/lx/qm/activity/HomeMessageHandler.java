/*
 * Handles request results for the home page, branching first on msg.what and then on the request's
 * requestCode. Every message is expected to carry an HttpRequest in msg.obj. For 8000 it applies
 * home data, caches welcome images, shows upgrade dialogs or settles a pending log entry. For 8002
 * to 8005 it only stops the refresh spinner or moves a still-pending log entry into local storage.
 * It writes refreshing and lastRefreshTime, which HomeRefreshCallback reads.
 */
package com.lx.qm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.model.AlertInfo;
import com.lx.qm.model.HomeData;
import com.lx.qm.model.ImagePage;

/**
 * 首页消息处理器
 */
final class HomeMessageHandler extends Handler {
	final HomeActivity activity;

	HomeMessageHandler(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		HttpRequest req = (HttpRequest) msg.obj;
		switch (msg.what) {
		case 8000:
			if (req.requestCode == 4) {
				activity.homeData = (HomeData) req.result;
				activity.showHomeData();
				// 下拉刷新
				if (activity.refreshing) {
					activity.refreshing = false;
					// HomeRefreshCallback measures its two-minute pause from this timestamp, which
					// is set only when a pull-down refresh completes.
					activity.lastRefreshTime = System.currentTimeMillis();
					Toast.makeText(activity, "更新完成", Toast.LENGTH_SHORT).show();
				}
				activity.refreshLoadingImage.setVisibility(View.GONE);
				activity.refreshLoadingImage.clearAnimation();
			} else if (req.requestCode == 2) {
				ImagePage imageObj = (ImagePage) req.result;
				HomeActivity.cacheWelcomeImages(activity, imageObj);
			} else if (req.requestCode == 3) {
				// Upgrade prompts are skipped once the activity state is above 4. An upgradeType
				// other than "1" or "2" shows nothing.
				if (activity.state > 4) {
					return;
				}
				AlertInfo alertInfo = (AlertInfo) req.result;
				String type = alertInfo.upgradeType;
				if ("0".equals(type)) {
					return;
				} else if ("1".equals(type)) {
					HomeActivity.showUpdateDialog(activity, alertInfo);
				} else if ("2".equals(type)) {
					HomeActivity.showUpdateNoticeDialog(activity, alertInfo);
				}
			} else if (req.requestCode == 5) {
				String sendStatus = (String) req.result;
				// The entry leaves pendingLogs either way. Only a "true" result for a
				// still-pending entry counts as sent; anything else is stored through
				// insertExceptionLog.
				if (activity.pendingLogs != null
						&& activity.pendingLogs.contains(req.logEntry)
						&& "true".equals(sendStatus)) {
					Logger.log("sendLog", "成功发送出去一条日志");
					activity.pendingLogs.remove(req.logEntry);
				} else {
					NewsDataStore.insertExceptionLog(
							req.logEntry.code,
							req.logEntry.message,
							req.logEntry.data,
							req.logEntry.total);
					Logger.log("sendLog", "日志发送失败");
					activity.pendingLogs.remove(req.logEntry);
				}
			}
			break;

		case 8002:
		case 8003:
		case 8004:
		case 8005:
			if (req.requestCode == 4) {
				activity.refreshLoadingImage.setVisibility(View.GONE);
				activity.refreshLoadingImage.clearAnimation();
			} else if (req.requestCode == 5) {
				if (activity.pendingLogs != null) {
					if (activity.pendingLogs.contains(req.logEntry)) {
						NewsDataStore.insertExceptionLog(
								req.logEntry.code,
								req.logEntry.message,
								req.logEntry.data,
								req.logEntry.total);
						Logger.log("sendLog", "日志发送失败");
						activity.pendingLogs.remove(req.logEntry);
					}
				}
			}
			break;
		}
	}
}
