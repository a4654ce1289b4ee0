/*
 * Keeps a rotation angle for a bitmap and builds the Matrix that draws it turned. getRotateMatrix
 * moves the bitmap's centre to the origin, rotates, then shifts by half the rotated size so the
 * image lands at the origin; the rotated sizes swap width and height for odd multiples of 90.
 */
package com.lx.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapRotator {
	private int rotation;
	private Bitmap bitmap;

	public BitmapRotator(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	private boolean isSideways() {
		// Integer division: 90 or 270 is sideways, 180 is not.
		return (this.rotation / 90) % 2 != 0;
	}

	public final int getRotation() {
		return this.rotation;
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (this.rotation == 0) return matrix;

		// Example: a 200x100 bitmap at 90 degrees spans 0..100 by 0..200 after the final shift.
		matrix.preTranslate(-(this.bitmap.getWidth()/2), -(this.bitmap.getHeight() / 2));
		matrix.postRotate(this.rotation);
		matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
		return matrix;
	}

	public final int getRotatedHeight() {
		return isSideways() ? this.bitmap.getWidth() : this.bitmap.getHeight();
	}

	public final int getRotatedWidth() {
		return isSideways() ? this.bitmap.getHeight() : this.bitmap.getWidth();
	}
}
