/*
 * Null-tolerant close for streams opened to decode or write images. It catches Throwable, not only
 * IOException.
 */
package com.lx.crop;

import java.io.Closeable;

/**
 * Small helpers for the crop screen.
 */
final class CropUtil {
	private CropUtil() {
	}

	/**
	 * Closes the stream if there is one; a failure to close is ignored.
	 */
	static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
			// 忽略关闭失败
		}
	}
}
