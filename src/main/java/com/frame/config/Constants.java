package com.frame.config;

import android.content.Context;

public final class Constants {

	/**
	 * Set by AppManager.init; null until then.
	 */
	public static Context context = null;

	// 设置超时
	public static int timeout = 30000;
	// 定义下载中缀
	public static String tempSuffix = ".temp";
	// the most image tasks a queue keeps; each page sets it on resume
	public static int maxQueuedTasks = 10;

	public Constants() {
	}
}
