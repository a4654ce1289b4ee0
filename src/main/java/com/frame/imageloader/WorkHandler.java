/*
 * Polls ImageLoadEngine's shared pendingTasks and deferredTasks lists on a worker looper, handling
 * at most one task per message and then rescheduling itself after 1 ms. A pending task whose local
 * file exists on mounted external storage is read from that file. Otherwise it goes to
 * networkLoadHandler when the owner is not busy, or to deferredTasks when it is. Deferred tasks
 * are sent to the network only while pendingTasks is empty and the owner is not busy.
 */
package com.frame.imageloader;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

import com.frame.model.ImageTask;

/**
 * 类描述：图像框架的核心引擎，在工作线程中轮询任务队列
 */
final class WorkHandler extends Handler {
    final ImageLoadEngine owner;

    public WorkHandler(ImageLoadEngine mgr, Looper lp) {
        super(lp);
        this.owner = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (ImageLoadEngine.pendingTasks.size() > 0) {
                // 去掉多余的等待加载图片
                ImageLoadEngine.trimQueue(ImageLoadEngine.pendingTasks);

                ImageTask task;
                synchronized (ImageLoadEngine.pendingTasks) {
                    // The head is read and removed under the list's lock, so the two steps happen
                    // together.
                    task = (ImageTask) ImageLoadEngine.pendingTasks.get(0);
                    ImageLoadEngine.pendingTasks.remove(task);
                }
                String path = task.localPath;
                // Unmounted external storage counts as a missing file, so the task goes to the
                // network path.
                boolean fileExists = Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)
                        && new File(path).exists();
                if (fileExists == false) {
                    // Only one download runs at a time. While busy is set, tasks wait in
                    // deferredTasks.
                    if (this.owner.busy == false) {
                        Message msg2 = new Message();
                        msg2.obj = task;
                        this.owner.networkLoadHandler.sendMessage(msg2);
                    } else {// 如果网络繁忙，继续排队
                        ImageLoadEngine.deferredTasks.add(task);
                    }
                } else {
                    /*
                     * 如果文件存在，读取文件字节流
                     */
                    if (task != null && task.activity != null
                            && task.activity.state <= 4) {
                        // Reads the file only while the task's activity has state 4 or lower;
                        // otherwise the task is dropped and its key is removed from
                        // BitmapCache.loadingUrls.
                        this.owner.loadFromFile(task);
                    } else {
                        BitmapCache.loadingUrls.remove(task.key);
                    }

                }
            } else if (this.owner.busy == false && ImageLoadEngine.deferredTasks.size() > 0) {
                // 去掉多余的等待加载图片
                ImageLoadEngine.trimQueue(ImageLoadEngine.deferredTasks);

                ImageTask task;
                synchronized (ImageLoadEngine.deferredTasks) {
                    task = (ImageTask) ImageLoadEngine.deferredTasks.get(0);
                    ImageLoadEngine.deferredTasks.remove(task);
                }
                Message msg3 = new Message();
                msg3.obj = task;
                this.owner.networkLoadHandler.sendMessage(msg3);
            }
        } catch (Exception e) {
            // Clearing busy after any exception keeps deferred tasks from waiting forever.
            this.owner.busy = false;
            e.printStackTrace();
        }
        // Runs after both success and exceptions, so polling continues every 1 ms even when both
        // lists are empty.
        this.owner.workHandler.sendEmptyMessageDelayed(0, 1);
    }
}
