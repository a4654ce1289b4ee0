/*
 * Turns a picked image Uri into a downscaled JPEG file. A bounds-only decode reads the size, a
 * sample size is chosen from the screen, and a second decode loads the pixels. The bitmap is then
 * compressed at quality 100 and recycled. Every failure returns null instead of throwing.
 */
package com.lx.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Prepares a picked or captured picture for the crop and rotate screens.
 */
public final class ImageCropper {
	private ImageCropper() {
	}

	/**
	 * Decodes the image at uri, shrunk by a power of two until neither side exceeds twice the
	 * screen's longer side, and writes it as JPEG to outputPath (creating its folder). The source
	 * and the output may be the same file, as for a camera capture. When isTemp is true and the
	 * source is another local file, that source is deleted once the output is written.
	 *
	 * @return the output file, or null when the image cannot be read or the file cannot be
	 *         written (e.g. no SD card)
	 */
	public static File crop(Activity activity, Uri uri, String outputPath, boolean isTemp) {
		if (uri == null || outputPath == null || outputPath.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only outWidth and outHeight are filled in. A failed read leaves
		// no positive size, which the next check catches.
		decode(activity, uri, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// room to zoom in on the crop screen without loading a full camera picture
		int maxSide = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
		int sampleSize = 1;
		// Example: a 4000x3000 picture on a 1080x1920 screen gives maxSide 3840. 4000 / 1 exceeds
		// it but 4000 / 2 = 2000 does not, so sampleSize is 2.
		while (options.outWidth / sampleSize > maxSide || options.outHeight / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		// New options so that inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = decode(activity, uri, options);
		if (bitmap == null) {
			return null;
		}

		File output = new File(outputPath);
		File dir = output.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		boolean written = false;
		try {
			out = new FileOutputStream(output);
			// written takes the result of compress, so a failed encode also returns null.
			written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			written = false;
		} finally {
			CropUtil.closeSilently(out);
			// The bitmap is recycled here in every case and is never returned.
			bitmap.recycle();
		}
		if (!written) {
			return null;
		}

		// Only file: URIs are deleted, and never when they point at the output itself, which would
		// remove the fresh result.
		if (isTemp && "file".equals(uri.getScheme())) {
			File source = new File(uri.getPath());
			if (!source.getAbsolutePath().equals(output.getAbsolutePath())) {
				source.delete();
			}
		}
		return output;
	}

	// null when the stream cannot be opened or decoded (always null with inJustDecodeBounds)
	private static Bitmap decode(Activity activity, Uri uri, BitmapFactory.Options options) {
		InputStream is = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			CropUtil.closeSilently(is);
		}
	}
}
