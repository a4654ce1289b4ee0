/*
 * Eager singleton with no state of its own; getInstance always returns the same object.
 */
package com.frame.imageloader;

/**
 * The loader of images already on the device; ImageLoadEngine keeps the one instance.
 */
public final class LocalLoader {

	private static final LocalLoader instance = new LocalLoader();

	public static LocalLoader getInstance() {
		return instance;
	}
}
