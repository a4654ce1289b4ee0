/*
 * Runs as a background service for two kinds of work. A start intent that carries an "uploadbean"
 * either shares text to social channels or posts a news report with a picture. Any other start
 * restarts the push poll loop in the shared PushManager. While an upload is under way, lastIntent
 * holds its intent, and the result handlers clear it. Screen on and off broadcasts are watched
 * from onCreate until onDestroy.
 */
package com.lx.qm.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.UploadBean;
import com.lx.qm.parser.BooleanResultParser;
import com.lx.qm.share.ShareManager;
import com.lx.qm.util.RequestTask;
import com.frame.util.Logger;
import com.frame.util.PrefsHelper;

import org.apache.http.HttpResponse;

public class PushServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final String tag = "TranmServices";

    /**
     * The same PushManager instance the screen receivers reach through this field.
     */
    PushManager pushManager = PushManager.getInstance();

    /**
     * The upload under way; its result handler clears it.
     */
    Intent lastIntent;

    /**
     * Opened in onCreate on the "qm" store. onStart, sendShare and the result handlers read or
     * write it, so it must be open before they run.
     */
    PrefsHelper settings;

    private final BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(this);

    private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    @Override
    public void onCreate() {
        // NewsDataStore gets the application context before any push result can query it.
        NewsDataStore.setContext(getApplicationContext());
        settings = new PrefsHelper();
        settings.open(this, "qm");

        Logger.log(tag, "开始轮询了-------------");

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnReceiver, filter2);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);

    }

    @Override
    public void onDestroy() {

        Logger.log(tag, "结束轮询了-------------");
        // Stops the poll thread before the receivers go, so no poll runs after this.
        pushManager.stop();
        Logger.log(tag, "取消监听屏幕状态");
        unregisterReceiver(screenOnReceiver);
        unregisterReceiver(screenOffReceiver);
        // If an upload is still under way, the service starts itself again with its intent.
        if (lastIntent != null) {
            Logger.log(tag, "又开启了");
            // lastIntent still set means no result handler cleared it, so the upload intent is
            // sent again.
            startService(lastIntent);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.log(tag, "onStart");
        Logger.log(tag, "onStart:" + startId + " intent:" + intent);
        // A null intent, or one with no bean, falls through to starting the poll loop.
        if (intent != null && intent.getSerializableExtra("uploadbean") != null) {
            lastIntent = intent;
            UploadBean bean = (UploadBean)intent.getSerializableExtra("uploadbean");
            // serviceType 1 shares the bean's text. uploadMode 1 shares without an image path; other modes set
            // imagePath and share in order.
            if (bean.serviceType == 1) {
                ShareManager shareManager = new ShareManager();
                shareManager.setContent(bean);
                shareManager.setText(bean.shareText);
                if (bean.uploadMode == 1) {
                    shareManager.shareToAll(getApplicationContext(), createShareHandler(), bean.shareSina, bean.shareRenren,
                            bean.shareQq, settings);
                } else {
                    shareManager.setImagePath(bean.picPath);
                    shareManager.shareToAllWithImage(getApplicationContext(), createShareHandler(), bean.shareSina, bean.shareRenren,
                            bean.shareQq, settings);
                }
            } else if (bean.serviceType == 2) {
                String cuserId = bean.userId;
                String reportAuthor = bean.userName;
                String topicId = bean.topicId;
                String content = bean.content;
                String channelId = bean.channelId;
                String newsId = bean.newsId;
                String imgPath = bean.picPath;

                DialogHandler.open();
                HttpRequest request = RequestFactory.buildBaseRequest(this, settings, R.string.report_news);

                request.headers.put("cuser_id", cuserId);
                request.headers.put("topic_id", topicId);
                request.headers.put("content", content);
                request.headers.put("channel_id", channelId);
                request.headers.put("report_author", reportAuthor);
                request.headers.put("news_id", newsId);
                request.target = new BooleanResultParser();
                request.handler = handler;
                request.requestCode = R.string.report_news;
                // The draft picture and text ride on the request, so the result handler can store
                // them if posting fails.
                request.draftPicPath = imgPath;
                request.draftText = content;
                RequestTask mTask = new RequestTask(request, R.string.report_news, this);
                mTask.addParams(request.headers);
                mTask.addFile("pic", imgPath);
                mTask.execute(new HttpResponse[0]);
            }
        } else {
            // Each such start stops the old poll thread and polls at once.
            pushManager.start(this);
        }
    }

    /**
     * Each share gets a new ShareResultHandler, which runs on this thread's looper.
     */
    private Handler createShareHandler() {
        return new ShareResultHandler(this);
    }

    public final void sendShare(final String channel_id, String newid, String content) {
        // A null or empty newid sends nothing. The user id falls back to "" when it is not stored.
        if (newid != null && newid.length() != 0) {
            String user_id = settings.getString("u_user_id_1", "");
            ResponseHandler okHandler = ResponseHandler.open();
            HttpRequest okRequest = RequestFactory.buildRequestWithFiveArgs(this, settings, user_id, newid, String.valueOf(1),
                    content, channel_id, R.string.news_share_result);
            // Results come to the same handler as report results, so its codes take the same
            // paths.
            okRequest.handler = handler;
            okRequest.requestCode = R.string.news_share_result;
            okRequest.errorType = 1;
            okHandler.request(okRequest);
        }
    }

    final Handler handler = new PushServicesHandler(this);

}
