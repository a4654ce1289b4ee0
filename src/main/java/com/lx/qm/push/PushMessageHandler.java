/*
 * Handles the result of each push poll. On code 8000 it shows one notification for each item whose
 * pushId is not yet recorded. Each notification opens a screen chosen by pushTargetType. It also
 * starts caching the welcome image when the response carries one and the SD card is mounted. Every
 * message, success or not, then clears polling and queues the next poll.
 */
package com.lx.qm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.lx.qm.activity.DetailActivity;
import com.lx.qm.activity.FindNewsForNewsActivity;
import com.lx.qm.activity.NewsListActivity;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.WelcomeImage;
import com.lx.qm.model.ContentBean;
import com.lx.qm.model.NotificationEntity;

import java.util.ArrayList;

final class PushMessageHandler extends Handler {
    
    final PushManager manager;
    
    PushMessageHandler(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj is cast before the switch, for every code.
        HttpRequest request = (HttpRequest) msg.obj;
        switch (msg.what) {
        // 成功
        case 8000: {
            ContentBean bean = (ContentBean) request.result;
            ArrayList items = bean.items;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    NotificationEntity push = (NotificationEntity) items.get(i);
                    // Records the pushId before notifying, so an item seen again in a later poll
                    // is skipped.
                    if (!NewsDataStore.hasPushRecord(push.pushId)) {
                        NewsDataStore.insertPushRecord(push.pushId);

                        // 显示通知
                        if (manager.service != null) {
                            Notification notification = new Notification();
                            notification.icon = R.drawable.icon;
                            notification.tickerText = push.pushTitle;
                            notification.defaults = Notification.DEFAULT_ALL;
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            
                            Intent intent = new Intent();
                            intent.putExtra("frompush", true);
                            // Type "1" opens the topic list with topicId, "2" the detail page with
                            // newid, and "3" the find-news page with newsId. Any other type leaves
                            // the intent with no target class.
                            if("1".equals(push.pushTargetType)){
                                intent.setClass(manager.service, NewsListActivity.class);
                                intent.putExtra("topicId", push.pushTargetId);
                            }else if("2".equals(push.pushTargetType)){
                                intent.setClass(manager.service, DetailActivity.class);
                                intent.putExtra("newid", push.pushTargetId);
                            }else if("3".equals(push.pushTargetType)){
                                intent.setClass(manager.service, FindNewsForNewsActivity.class);
                                intent.putExtra("newsId", push.pushTargetId);
                            }
                            // The item's index i is the request code. With FLAG_UPDATE_CURRENT, a
                            // later item at the same index updates the extras of that
                            // PendingIntent, not a new one.
                            PendingIntent pIntent = PendingIntent.getActivity(manager.service, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notification.setLatestEventInfo(manager.service, "QM", push.pushContent, pIntent);
                            
                            NotificationManager notificationManager = (NotificationManager)manager.service.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The notification id is also the index, so item 0 of the next poll
                            // replaces item 0 of this one if it is still showing.
                            notificationManager.notify(i, notification);
                        }
                    }
                }
            }
            WelcomeImage extra = bean.extra;
            if (extra != null && FileUtils.isSdCardMounted()) {
                // imageScale above 1 picks the hsrc image path and otherwise vsrc. Each is joined
                // to picServer.
                if (AppConstants.imageScale > 1) {
                    manager.cacheWelcomeImage(extra.picServer + extra.hsrc, extra.startTime, extra.endTime);
                } else {
                    manager.cacheWelcomeImage(extra.picServer + extra.vsrc, extra.startTime, extra.endTime);
                }
            }
            Logger.log("PushMsgManager", "拉去成功了内容是:" + request.responseText);
            break;
        }
        case 8001:
        case 8002:
        case 8003:
        case 8004:
        case 8005:
            Logger.log("PushMsgManager", "拉去失败了");
            break;
        default:
            break;
        }
        // Runs for all codes, default included. 30 * 60 * 1000 = 1,800,000 ms puts the next poll
        // 30 minutes out, unless pullNow restarts the loop first.
        manager.polling = false;
        manager.pollHandler.sendEmptyMessageDelayed(0, 30 * 60 * 1000);
    }
}
