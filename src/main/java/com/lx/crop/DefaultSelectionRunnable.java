/*
 * Builds a HighlightView over image.sourceBitmap in bitmap coordinates and registers it with the
 * crop view and as image.highlight, which CropSetupJob.onCancel later clears.
 */
package com.lx.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Puts the default selection on the image: centered, 4/5 of the shorter side, narrowed to the
 * aspectX:aspectY ratio when both are set (the ratio is then kept while resizing). Runs on the UI
 * thread.
 */
final class DefaultSelectionRunnable implements Runnable {
	final CropImage image;

	DefaultSelectionRunnable(CropImage image) {
		this.image = image;
	}

	@Override
	public final void run() {
		Bitmap bitmap = image.sourceBitmap;
		// There is no bitmap to select on yet, or the screen is leaving.
		if (bitmap == null || image.isFinishing()) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);

		// Example: for a 1000x800 bitmap, 800 * 4 / 5 = 640, so the box starts as a 640x640
		// square.
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;
		boolean keepAspect = image.aspectX != 0 && image.aspectY != 0;
		if (keepAspect) {
			if (image.aspectX > image.aspectY) {
				// With a 16:9 aspect, the height becomes 640 * 9 / 16 = 360. Centring then gives x
				// = (1000 - 640) / 2 = 180 and y = (800 - 360) / 2 = 220.
				cropHeight = cropWidth * image.aspectY / image.aspectX;
			} else {
				cropWidth = cropHeight * image.aspectX / image.aspectY;
			}
		}
		float x = (width - cropWidth) / 2F;
		float y = (height - cropHeight) / 2F;
		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

		// 选区坐标以原图像素为单位，matrix 负责映射到屏幕
		HighlightView hv = new HighlightView(image.cropView, image.cropView.getImageMatrix(), imageRect, cropRect,
				keepAspect);
		hv.focused = true;
		image.cropView.addHighlight(hv);
		image.highlight = hv;
	}
}
