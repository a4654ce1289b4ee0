/*
 * Keeps one shared poll loop on its own looper thread and the state the loop needs. start builds a
 * fresh "pushmsg" thread and a PollHandler on it, then posts the first message. PollHandler sends
 * the request, and PushMessageHandler in handler gets the result. The polling flag is set on the
 * poll thread and cleared on the handler's thread. stop quits the looper, which drops any queued
 * poll.
 */
package com.lx.qm.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.frame.util.Logger;
import com.frame.util.PrefsHelper;

/**
 * @describe 轮询管理类
 */
public final class PushManager {

    private final String tag = "PushMsgManager";

    public PushServices service;

    public static PushManager instance = null;

    PollHandler pollHandler;

    private HandlerThread thread;

    private Looper looper;

    PrefsHelper settings;

    /**
     * 1 after the screen turns on and 2 after it turns off; the screen receivers set it.
     */
    public int screenState = 1;
    
    /**
     * Read and written from two threads: the poll thread and the thread that handler runs on.
     */
    volatile boolean polling = false;

    /**
     * Creates the instance on the first call and hands back that same one on every later call.
     */
    public static PushManager getInstance() {
        return (instance == null) ? instance = new PushManager() : instance;
    }

    final void cacheWelcomeImage(String imgUrl, String startTime, String endTime) {
        Thread t = new Thread(new WelcomeImageTask(this, imgUrl, startTime, endTime));
        t.start();
    }

    /**
     * Each call stops the previous "pushmsg" thread, creates a new one and a handler and polls at
     * once.
     */
    public final void start(PushServices _service) {
        stop();
        this.service = _service;

        settings = new PrefsHelper();
        settings.open(_service, "qm");

        thread = new HandlerThread("pushmsg");

        thread.start();
        looper = thread.getLooper();
        pollHandler = new PollHandler(this, looper);
        pollHandler.sendEmptyMessage(0);
    }

    /**
     * Quitting the looper ends the "pushmsg" thread and drops the queued 30-minute message. No
     * polling happens again until start runs.
     */
    public final void stop() {
        if (looper != null) {
            looper.quit();
        }
    }

    public final void pullNow(PushServices _service) {
        // Only restarts when no request is out. start posts message 0 at once, so a poll runs now
        // and the 30-minute timer counts from here. If a request is out, its result reschedules
        // the loop.
        if (!polling) {
            Logger.log(tag, "-------------解锁了：立马进行一次拉取");
            this.stop();
            this.start(_service);
        } else {
            Logger.log(tag, "++++++++++++++有拉取任务正在执行");
        }
    }

    /**
     * Built with no looper, so it runs on the looper of the thread that constructs PushManager.
     */
    final Handler handler = new PushMessageHandler(this);

}
