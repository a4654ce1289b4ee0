/*
 * Singleton that turns a whole stream into a String by way of ImageCodec.toBytes, which also
 * closes the stream.
 */
package com.frame.imageloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply stream as UTF-8 text; a stream that cannot be read gives "".
 */
public final class TextReader {

	private static final TextReader instance = new TextReader();

	public static TextReader getInstance() {
		return instance;
	}

	public String readText(InputStream in) throws IOException {
		byte[] bytes = ImageCodec.toBytes(in);
		return bytes == null ? "" : new String(bytes, "UTF-8");
	}
}
