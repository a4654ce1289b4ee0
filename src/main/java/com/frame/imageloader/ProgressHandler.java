package com.frame.imageloader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.frame.model.ImageTask;

/**
 * 类描述：图片显示百分比消息处理器
 */
final class ProgressHandler extends Handler {
    final ImageLoadEngine owner;

    /**
     * Uses the constructing thread's looper, so progressView updates run on the thread that
     * created ImageLoadEngine.
     */
    ProgressHandler(ImageLoadEngine mgr) {
        this.owner = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 刷新百分比，并控制可见性
        ImageTask task = (ImageTask) msg.obj;
        task.progressView.setText(task.progress + "%");
        // At 100 percent the view is hidden. Any lower value shows it.
        if (task.progress >= 100)
            task.progressView.setVisibility(View.GONE);
        else
            task.progressView.setVisibility(View.VISIBLE);
    }
}
