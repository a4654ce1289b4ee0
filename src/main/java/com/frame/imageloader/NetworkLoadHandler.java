/*
 * Handler bound to the engine's timeThread looper. Each message carries one ImageTask in obj; the
 * task is checked against its activity and then passed to the owning ImageLoadEngine's
 * loadFromNetwork. The busy flag set here is cleared by loadFromNetwork itself or by finishTask
 * when the load ends.
 */
package com.frame.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.frame.model.ImageTask;

/**
 * 类描述：网络下载线程消息处理器
 */
final class NetworkLoadHandler extends Handler {
    final ImageLoadEngine owner;

    public NetworkLoadHandler(ImageLoadEngine mgr, Looper lp) {
        super(lp);
        this.owner = mgr;
    }

    /**
     * Downloads run on timeThread and block it, so network loads happen one after another. A null
     * activity or a state above 4 only releases the key.
     */
    @Override
    public final void handleMessage(Message msg) {
        ImageTask task = (ImageTask) msg.obj;
        if (task.activity == null || task.activity.state > 4) {
            BitmapCache.loadingUrls.remove(task.key);
            return;
        }
        // Set before the download, so WorkHandler defers other network tasks.
        this.owner.busy = true;
        // 标记网络繁忙，在本线程下载
        this.owner.loadFromNetwork(task);
    }
}
