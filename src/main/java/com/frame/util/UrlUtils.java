/*
 * Normalizes a URL string with trim and replace only; a null URL gives an empty string.
 */
package com.frame.util;

/**
 * Makes an image address requestable: spaces are escaped and backslashes turned into slashes.
 */
public final class UrlUtils {

	public static String format(String url) {
		return url == null ? "" : url.trim().replace("\\", "/").replace(" ", "%20");
	}
}
