/*
 * Static switches read on every call, so changing enabled or debugEnabled takes effect at once.
 * info is log under another name and follows the same switch.
 */
package com.frame.util;

import android.util.Log;

/**
 * Log switch for the whole app: log and info print only while enabled, debug only while
 * debugEnabled.
 */
public final class Logger {

	public static boolean enabled = true;
	public static boolean debugEnabled = false;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		log(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}
}
