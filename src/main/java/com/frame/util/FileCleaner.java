/*
 * Runnable that tries to delete each entry inside the directory at path while leaving the
 * directory itself. Subfolders are emptied through FileUtils.deleteFolder before they are removed,
 * and any exception is printed and swallowed.
 */
package com.frame.util;

import java.io.File;

final class FileCleaner implements Runnable {
	final String path;

	FileCleaner(String value) {
		path = value;
	}

	@Override
	public final void run() {
		try {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				int length = file.listFiles().length;
				for (int i = 0; i < length; i++) {
					if (files[i].isFile()) {
						files[i].delete();
					} else {
						FileUtils.deleteFolder(files[i].getAbsolutePath());
						files[i].delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
