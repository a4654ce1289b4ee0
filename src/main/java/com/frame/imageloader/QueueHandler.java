/*
 * Runs on the looper of the thread that constructs it and passes each message's FileRequest back
 * into the owner's request method, ignoring messages with no object.
 */
package com.frame.imageloader;

import android.os.Handler;
import android.os.Message;

import com.frame.model.FileRequest;

/**
 * 类描述：请求队列消息处理器
 */
final class QueueHandler extends Handler {
    final QueuedRequestLoader owner;

    QueueHandler(QueuedRequestLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null) {
            FileRequest r = (FileRequest) msg.obj;
            this.owner.request(r);
        }
    }
}
