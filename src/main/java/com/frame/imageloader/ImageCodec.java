/*
 * Copies an input stream into a byte array in 4096-byte chunks; TextReader decodes that result as
 * text. The stream is closed once the copy ends, whether or not it succeeded, and an error while
 * closing is ignored.
 */
package com.frame.imageloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a downloaded image stream into bytes; null when there is no stream or reading fails.
 */
public final class ImageCodec {

	public static void init() {
	}

	public static byte[] toBytes(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
