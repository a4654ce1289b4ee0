/*
 * Shared static state for image loading: the bitmapLru cache keyed by page and url, plus skipUrls
 * and loadingUrls, which ImageLoader checks so a pending key is not queued again.
 */
package com.frame.imageloader;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class BitmapCache {

	public static int maxSize = 20;
	public final static HashMap skipUrls = new HashMap();
	public final static HashMap loadingUrls = new HashMap();
	public static Bitmap evictedBitmap = null;
	static boolean recycleEnabled = true;

	public static String noRecyclePath = "/testxtest/";
	
	public final static HashMap bitmapLru = new BitmapLruMap(maxSize / 2);
	
	public BitmapCache() {
	}
	
	public static void disableRecycle() {
		recycleEnabled = false;
	}
}
