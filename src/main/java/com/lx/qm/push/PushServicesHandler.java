/*
 * Handles results of requests sent from PushServices, which all arrive here. Each message first
 * clears lastIntent, so onDestroy no longer restarts the upload. For a report, a "true" result
 * broadcasts success. A false result or a failure code 8001 to 8005 broadcasts failure and saves
 * the draft picture path and text in settings.
 */
package com.lx.qm.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.frame.util.Logger;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dllg130.R;

final class PushServicesHandler extends Handler {

    final PushServices service;
    
    PushServicesHandler(PushServices service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        service.lastIntent = null;
        switch (msg.what) {
        case 8000: {
            if (msg.obj != null && msg.obj instanceof HttpRequest) {
                HttpRequest request = (HttpRequest) msg.obj;
                if (request.requestCode == R.string.report_news) {
                    // The parser leaves the result as a String. Anything but exactly "true" counts
                    // as failure.
                    if ("true".equals((String) request.result)) {
                        Logger.log("TranmServices", "发布成功");
                        // 发送广播给Activity
                        Intent intent = new Intent(AppConstants.actionPageFindPublish);
                        intent.putExtra("publishResult", true);
                        service.sendBroadcast(intent);
                    } else {
                        Logger.log("TranmServices", "发布失败");
                        // Here the draft is saved only when both picture path and text are set. On
                        // 8001 to 8005 it is saved with no such check.
                        if (request.draftPicPath != null && request.draftText != null) {
                            Intent intent = new Intent(AppConstants.actionPageFindPublish);
                            intent.putExtra("publishResult", false);
                            service.sendBroadcast(intent);

                            service.settings.putString(AppConstants.findNewPicPath, (String) request.draftPicPath);
                            service.settings.putString(AppConstants.findNewContent, (String) request.draftText);
                        }
                    }
                }
            }
            break;
        }
        case 8001:
        case 8002:
        case 8003:
        case 8004:
        case 8005: {
            if (msg.obj != null && msg.obj instanceof HttpRequest) {
                HttpRequest request = (HttpRequest) msg.obj;
                // 发送广播给Activity
                Intent intent = new Intent(AppConstants.actionPageFindPublish);
                intent.putExtra("publishResult", false);
                service.sendBroadcast(intent);

                service.settings.putString(AppConstants.findNewPicPath, (String) request.draftPicPath);
                service.settings.putString(AppConstants.findNewContent, (String) request.draftText);
            }
            break;
        }
        default:
            break;
        }
    }
}
