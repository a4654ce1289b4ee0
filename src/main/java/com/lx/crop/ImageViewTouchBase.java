/*
 * Keeps three matrices: baseMatrix fits the rotated bitmap into the view, suppMatrix holds zoom
 * and pan, and their product in displayMatrix is what setImageMatrix receives. Every change to
 * either matrix is followed by setImageMatrix(getImageViewMatrix()). onLayout rebuilds baseMatrix
 * once the view has a size. zoomTo caps the scale with maxZoom and then re-centres.
 */
package com.lx.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap into the view (base matrix) and lets subclasses zoom and pan
 * on top of that (supp matrix). getScale() is the zoom over the fitted size, 1 when not zoomed.
 */
class ImageViewTouchBase extends ImageView {
	// 适配视图的基础矩阵
	protected final Matrix baseMatrix = new Matrix();
	// 用户缩放与平移
	protected final Matrix suppMatrix = new Matrix();
	/**
	 * Reused by getImageViewMatrix, so no new matrix is allocated per call.
	 */
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array for reading suppMatrix in getScale.
	 */
	private final float[] matrixValues = new float[9];

	/**
	 * Its rotated size and rotate matrix are what computeBaseMatrix fits into the view.
	 */
	protected final BitmapRotator bitmapDisplayed = new BitmapRotator(null);

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes ImageView draw with the matrix set here instead of fitting the
		// image itself.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A bitmap set before the first layout is fitted now that the view has a size.
		if (bitmapDisplayed.getBitmap() != null) {
			computeBaseMatrix(bitmapDisplayed, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows the bitmap fitted into the view, with zoom and pan reset. null shows nothing.
	 */
	public void setBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		bitmapDisplayed.setBitmap(bitmap);
		// Rotation goes back to 0 for every new bitmap.
		bitmapDisplayed.setRotation(0);
		if (bitmap != null) {
			computeBaseMatrix(bitmapDisplayed, baseMatrix);
		} else {
			baseMatrix.reset();
		}
		suppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Drops the bitmap, so a bitmap the caller recycles afterwards is no longer drawn.
	 */
	public void clear() {
		setBitmap(null);
	}

	/**
	 * Fits the bitmap inside the view and centres it; a small bitmap is enlarged at most twice.
	 * Before the first layout the view has no size and the matrix stays the identity.
	 */
	private void computeBaseMatrix(BitmapRotator bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		matrix.reset();
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float w = bitmap.getRotatedWidth();
		float h = bitmap.getRotatedHeight();
		// Example: a 500x250 bitmap in a 1080x1920 view gives 1080/500 = 2.16 and 1920/250 = 7.68,
		// both capped to 2. The scale is 2, and the 1000x500 result is offset by (40, 710).
		float scale = Math.min(Math.min(viewWidth / w, 2F), Math.min(viewHeight / h, 2F));
		// Rotation is applied first, then the scale, then the centring offset; each post step
		// applies after the ones before it.
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}

	// base followed by supp; the returned matrix is reused by the next call
	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		// supp is applied after base, so zoom and pan work in view pixels.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * Zoom limit: one bitmap pixel may cover at most 4 view pixels, and zoom 1 is always allowed.
	 */
	private float maxZoom() {
		if (bitmapDisplayed.getBitmap() == null || getWidth() <= 0 || getHeight() <= 0) {
			return 1F;
		}
		float fw = (float) bitmapDisplayed.getRotatedWidth() / getWidth();
		float fh = (float) bitmapDisplayed.getRotatedHeight() / getHeight();
		// Example: a 4000-pixel-wide bitmap in a 1000-pixel view gives 4 * 4 = 16.
		return Math.max(1F, Math.max(fw, fh) * 4F);
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the x scale is read; zoomTo scales x and y by the same factor.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Centres the image where it is smaller than the view, and otherwise pulls it back so no gap
	 * shows at an edge.
	 */
	public void center() {
		Bitmap bitmap = bitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Mapping through the full matrix gives the on-screen bounds, including any rotation.
		getImageViewMatrix().mapRect(rect);

		float deltaX = 0;
		float deltaY = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (rect.height() < viewHeight) {
			// Example: an image 500 px high with its top at 100, in an 800 px view, moves by (800
			// - 500) / 2 - 100 = 50.
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() < viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}

		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	protected void panBy(int dx, int dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Zooms to scale (capped by maxZoom) around the view point (centerX, centerY), then centres.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		float max = maxZoom();
		if (scale > max) {
			scale = max;
		}
		// suppMatrix is scaled by the ratio to the current zoom; for example, going from 2 to 3
		// applies 1.5 around the centre point.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		// Re-centring afterwards closes any gaps the zoom opened at the edges.
		center();
	}

	/**
	 * Moves the view point (pointX, pointY) to the middle of the view and zooms there.
	 */
	protected void zoomToPoint(float scale, float pointX, float pointY) {
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		// The translation moves the chosen point to the middle of the view first, so the zoom then
		// happens around that point.
		postTranslate(cx - pointX, cy - pointY);
		zoomTo(scale, cx, cy);
	}
}
