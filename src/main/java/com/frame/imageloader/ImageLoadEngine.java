/*
 * Loads image bytes from a local file or over HTTP, decodes them into Bitmaps stored in
 * BitmapCache.bitmapLru under the task key, and then notifies the task's handler. Tasks enter
 * through addPending and are dispatched by WorkHandler on workThread. Network loads run through
 * NetworkLoadHandler on timeThread one at a time, with busy marking one in progress.
 * BitmapCache.loadingUrls holds the keys in flight, and every path ends by removing the key:
 * through finishTask on failure, or directly just before the success message. start() must run
 * before any task is processed, and stop() quits both loopers.
 */
package com.frame.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.frame.config.Constants;
import com.frame.db.DbManager;
import com.frame.model.ImageTask;
import com.frame.model.RequestParams;
import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.frame.util.NetUtil;

/**
 * 类描述：图像下载核心类
 */
public final class ImageLoadEngine {
	/**
	 * Filled by addPending and drained one task per pass by WorkHandler. deferredTasks holds network
	 * tasks deferred while a download runs. stop() clears both.
	 */
	public static ArrayList pendingTasks = new ArrayList();
	public static ArrayList deferredTasks = new ArrayList();

	/**
	 * Public and static, so it can also be read directly; it stays null until getInstance first
	 * runs.
	 */
	public static ImageLoadEngine instance = null;

	private HandlerThread workThread;
	private Looper workLooper;
	WorkHandler workHandler;

	private HandlerThread timeThread;
	private Looper timeLooper;
	NetworkLoadHandler networkLoadHandler;

	/**
	 * Set to false by start() and back to true by stop(); no other method in this class changes
	 * it.
	 */
	public boolean idle = true;
	/**
	 * True while NetworkLoadHandler's thread runs loadFromNetwork. While it is set, WorkHandler puts
	 * new network tasks in deferredTasks instead of starting them.
	 */
	boolean busy = false;

	/**
	 * Gets one message per buffer read in readStream when the task has a progressView. The message
	 * carries only the task, whose progress field holds the percentage.
	 */
	final Handler progressHandler = new ProgressHandler(this);
	public HttpLoader httpLoader = HttpLoader.getInstance();
	public LocalLoader localLoader = LocalLoader.getInstance();
	private DbManager dbManager;

	private ImageLoadEngine() {
		dbManager = DbManager.getInstance(Constants.context);
	}

	/**
	 * Not synchronized, so the first call should come from one thread. Constants.context must be
	 * set before that call.
	 */
	public static ImageLoadEngine getInstance() {
		if (instance == null) {
			instance = new ImageLoadEngine();
		}
		return instance;
	}

	/**
	 * Removing the key from loadingUrls ends the task, so the key can be requested again. Only
	 * network tasks (3001) clear busy.
	 */
	final void finishTask(ImageTask task, int t) {
		// Releasing the key and clearing busy both happen under the loadingUrls lock, so no other
		// block holding that lock runs in between.
		synchronized (BitmapCache.loadingUrls) {
			BitmapCache.loadingUrls.remove(task.key);
			if (t == 3001)
				busy = false;
		}
	}

	/**
	 * 方法描述：从本地文件读取图片
	 */
	final void loadFromFile(ImageTask task) {
		// Built before the read so it can be sent once the bitmap is cached. what=3000 marks a
		// local load, matching the code passed to finishTask on this path.
		Message msg2 = new Message();
		msg2.what = 3000;
		msg2.obj = task;
		try {
			InputStream in;
			File file = new File(task.localPath);
			in = new FileInputStream(file);
			// file.length() is the expected size, so a zero-length file yields null here and ends
			// the task in the else branch below.
			byte[] bytes = this.readStream(in, task, file.length());
			if (bytes != null && bytes.length > 0) {
				// A key missing from loadingUrls, for example one dropped by trimQueue, means
				// nobody waits for this image, so it is not decoded.
				if (BitmapCache.loadingUrls.get(task.key) == null) {
					this.finishTask(task, 3000);
					return;
				}
				// 解码Bitmap进入缓存
				synchronized (BitmapCache.bitmapLru) {
					final Bitmap bitmap = FileUtils.decodeBitmap(
							bytes, task.maxRetries);
					if (bitmap == null) {
						this.finishTask(task, 3000);
						// An undecodable file is deleted, so the next request for this key fails
						// the exists check in WorkHandler and goes to the network.
						FileUtils.deleteFile(task.localPath);

						Logger.log("yImageloadLogic", "不是一张图片，从本地移除掉===========");
						return;
					}
					BitmapCache.bitmapLru.put(task.key, bitmap);
				}
				synchronized (BitmapCache.loadingUrls) {
					BitmapCache.loadingUrls.remove(task.key);
				}
			} else {
				// No bytes: the key is released and the handler gets no message.
				this.finishTask(task, 3000);
				return;
			}
			// The handler gets what=3000 only after the bitmap is in bitmapLru and the key is
			// released.
			task.handler.sendMessage(msg2);
		} catch (Exception e) {
			// Also covers a missing file, because FileInputStream throws before any read; the
			// handler is not notified.
			this.finishTask(task, 3000);
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at most Constants.maxQueuedTasks tasks and drops the oldest first. With a limit of 10 and
	 * 13 queued, the first 3 go and their keys are released from loadingUrls.
	 */
	public static void trimQueue(ArrayList tasks){
		ImageTask task;
		// The size is checked before each removal, so a list at or under the limit is left
		// untouched.
		while (tasks.size() > Constants.maxQueuedTasks){
			synchronized (tasks) {
				// Index 0 is the oldest task because addPending appends at the end.
				task = (ImageTask) tasks.get(0);
				tasks.remove(task);
			}
			synchronized(BitmapCache.loadingUrls) {
				BitmapCache.loadingUrls.remove(task.key);
			}
		}
	}

	/**
	 * Returns null when length is 0, so an empty file or a zero content length counts as a
	 * failure. Closes in on every path.
	 */
	final byte[] readStream(InputStream in, ImageTask task, long length) throws IOException {
		try {
			if (length != 0) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				// Reads 1024 bytes per pass, and each pass sends a progress message when a view is
				// attached.
				while ((count = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, count);
					out.flush();
					// 有进度控件时通知进度处理器更新百分比
					if (task.progressView != null) {
						// Holds the read percentage in progress. For example, 51200 of 204800 bytes
						// gives 25.
						task.progress = (int) (out.size() * 100 / length);
						Message msg2 = new Message();
						msg2.obj = task;
						this.progressHandler.sendMessage(msg2);
					}
				}
				byte[] bytes = out.toByteArray();
				out.close();
				return bytes;
			} else return null;
		} finally {
			in.close();
		}
	}

	/**
	 * 方法描述：将新的任务添加到任务队列中
	 */
	public static void addPending(ImageTask task){
        // The list is locked so tasks added from several threads do not interleave.
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
	}

	/**
	 * 方法描述：从网络中下载图片
	 */
	public final void loadFromNetwork(ImageTask task) {
		// what=3001 tells the task's handler that the image came from the network; it is the same
		// code that makes finishTask clear busy.
		Message msg = new Message();
		msg.what = 3001;
		msg.obj = task;
		// Network type 0 ends the task without sending a request.
		if (NetUtil.getNetworkType(task.activity) == 0) {
			this.finishTask(task, 3001);
			return;
		}
		InputStream in;
		RequestParams params = new RequestParams();
		params.proxy = task.proxy;
		// The key must contain "@@@" followed by the URL. This split runs outside any try block.
		params.url = task.key.split("@@@")[1];
		params.timeout = task.timeout;
		try {
			in = this.httpLoader.httpGet(params);
		} catch (Exception e) {
			e.printStackTrace();
			this.finishTask(task, 3001);
			return;
		}
		// A null stream ends the task the same way as an exception from httpGet.
		if (in == null) {
			this.finishTask(task, 3001);
			return;
		}
		// 解码Bitmap进入缓存
		byte[] bytes;
		try {
			// params.contentLength is set by httpGet, so it is read only after that call.
			bytes = this.readStream(in, task, params.contentLength);
		} catch (IOException e) {
			e.printStackTrace();
			this.finishTask(task, 3001);
			return;
		}
		// Null covers a content length of 0, which readStream treats as failure.
		if (bytes == null || bytes.length == 0) {
			this.finishTask(task, 3001);
			return;
		}
		// 检查保证请求没有被取消
		if (BitmapCache.loadingUrls.get(task.key) == null) {
			this.finishTask(task, 3001);
			return;
		}
		synchronized (BitmapCache.bitmapLru) {
			final Bitmap bitmap = FileUtils
					.decodeBitmap(bytes, task.maxRetries);
			// Unlike the local path, nothing is deleted here, because nothing has been written to
			// disk yet.
			if (bitmap == null) {
				Logger.log("yImageloadLogic", "不是一张图片，从网络连接中踢出===========");
				this.finishTask(task, 3001);
				return;
			}
			BitmapCache.bitmapLru.put(task.key, bitmap);
		}
		// The key is released before the file is written, so a new request for the same key can
		// start while saveBytes is still running.
		synchronized (BitmapCache.loadingUrls) {
			BitmapCache.loadingUrls.remove(task.key);
		}
		// 写文件到本地
		FileUtils.saveBytes(bytes, task.path, task.localPath);

		// Clearing busy lets WorkHandler dispatch the next deferred network task.
		this.busy = false;
		// The handler is notified only after the cache put, the key release and the file write.
		task.handler.sendMessage(msg);
	}

	/**
	 * 方法描述：开启所有工作线程
	 */
	public final void start(){
		// Posting message 0 starts WorkHandler's polling loop. Each call creates new threads.
		this.idle = false;
		this.workThread = new HandlerThread("mainThread");
		this.workThread.start();
		// getLooper blocks until the new thread's looper is ready, so the handler can be built
		// right after start().
		this.workLooper = this.workThread.getLooper();
		this.workHandler = new WorkHandler(this, this.workLooper);
		this.workHandler.sendEmptyMessage(0);

		this.timeThread = new HandlerThread("timeThread");
		this.timeThread.start();
		this.timeLooper = this.timeThread.getLooper();
		// Nothing is posted to this handler here; it stays idle until a task is sent to it.
		this.networkLoadHandler = new NetworkLoadHandler(this, this.timeLooper);
	}

	/**
	 * 方法描述：关闭所有工作线程
	 */
	public final void stop(){
		// Quitting the loopers stops both threads. The keys of tasks cleared from the queues stay
		// in loadingUrls.
		this.busy = false;
		this.idle = true;
		// The null checks let stop() run safely even before any start().
		if (this.timeLooper != null)
			this.timeLooper.quit();
		if (this.workLooper != null)
			this.workLooper.quit();
		pendingTasks.clear();
		deferredTasks.clear();
	}
}
