/*
 * Static file helpers. Each write creates its target folder with mkdirs before opening the file,
 * closes its stream in finally, and only prints an IOException. deleteFile ignores whether the
 * delete succeeded. decodeBitmap is what ImageLoadEngine uses to turn downloaded or cached bytes
 * into a Bitmap.
 */
package com.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers over the storage root: text and byte writes, deletes, and bitmap decoding.
 */
public final class FileUtils {

	// Appends or writes text to dir/name, creating dir first.
	public static void writeFile(String dir, String name, boolean append, String text) {
		new File(dir).mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, name), append);
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// Writes bytes to path, creating dir first.
	public static void saveBytes(byte[] bytes, String dir, String path) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			// path is opened exactly as given; dir is used only to make sure the folder exists, so
			// path is expected to lie inside dir.
			out = new FileOutputStream(path);
			out.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// Empties the folder before returning (subfolders are emptied, then removed); the folder itself stays.
	public static void deleteFolder(String path) {
		new FileCleaner(path).run();
	}

	public static void deleteFile(String path) {
		// The boolean result is dropped, so a missing file is not reported.
		new File(path).delete();
	}

	// Decodes bytes at their own size; null when they are no image. The callers pass the task's
	// retry count, which does not scale the picture.
	public static Bitmap decodeBitmap(byte[] bytes, int maxRetries) {
		// BitmapFactory returns null for bytes it cannot decode, and callers treat that as "not an
		// image".
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static boolean isSdCardMounted() {
		// True only when external storage is mounted with read and write access.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// A value to show or store as text; null becomes "".
	public static String toDisplayText(String value) {
		return value == null ? "" : value;
	}
}
