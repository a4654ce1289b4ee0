/*
 * Takes the outcome of a share started by PushServices. It clears lastIntent and reports the share
 * back to the server at most once. It then broadcasts the result on the action named in the upload
 * bean.
 */
package com.lx.qm.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.frame.util.Logger;
import com.lx.qm.model.ShareBean;
import com.lx.qm.model.UploadBean;
import com.lx.qm.share.ShareResultBean;

final class ShareResultHandler extends Handler {
    
    final PushServices service;
    
    ShareResultHandler(PushServices service) {
        this.service = service;
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        // Overriding dispatchMessage means this code runs for every message after normal dispatch,
        // whatever its what code.
        super.dispatchMessage(msg);
        service.lastIntent = null;
        ShareBean bean = (ShareBean) msg.obj;
        UploadBean news = bean.news;
        ShareResultBean result = bean.share;
        if (result != null && news != null) {
            Logger.log("TranmServices", "action:" + news.action);
            Logger.log("TranmServices", "sinaMsg:" + result.sinaErrorMsg);
            Logger.log("TranmServices", "qqMsg:" + result.qqErrorMsg);
            Logger.log("TranmServices", "renrenMsg:" + result.renrenErrorMsg);
            // Sina is checked first, then QQ, then Renren. One sendShare is made if any of them
            // reports 1, even when several do.
            if (result.sinaShare == 1) {
                service.sendShare(news.shareType, news.newsId, news.content);
            } else if (result.qqShare == 1) {
                service.sendShare(news.shareType, news.newsId, news.content);
            } else if (result.renrenShare == 1) {
                service.sendShare(news.shareType, news.newsId, news.content);
            }
            Intent intent = new Intent(news.action);
            intent.putExtra("sharesultbean", result);
            service.sendBroadcast(intent);
        }
    }
}
