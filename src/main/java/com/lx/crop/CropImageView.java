/*
 * Image view that hosts the crop rectangles and keeps them aligned with the image while the user
 * pans, zooms and drags. Each highlight carries its own matrix, which postTranslate, zoomTo and
 * onLayout update from the image matrix. A touch picks a highlight on down, moves or resizes it on
 * move, and on release zooms to fit it and recenters. cropActivity must be the owning CropImage,
 * because onTouchEvent casts it to read the cropping flag.
 */
package com.lx.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

class CropImageView extends ImageViewTouchBase {
	ArrayList<HighlightView> highlights = new ArrayList<HighlightView>();
	HighlightView activeHighlight = null;
	int touchMode;
	float lastX;
	float lastY;
	Context cropActivity;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//保持在里面
	private void keepInside(HighlightView hv) {
		// Pans by the amount a side of the highlight lies outside the view's bounds, with left and
		// top taking precedence. For example, a left edge 30 pixels past getLeft pans by 30 to the
		// right.
		Rect r = hv.drawRect;
		int panDeltaX1 = Math.max(0, getLeft() - r.left);
		int panDeltaX2 = Math.min(0, getRight() - r.right);

		int panDeltaY1 = Math.max(0, getTop() - r.top);
		int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

		int panDeltaX = (panDeltaX1 != 0) ? panDeltaX1 : panDeltaX2;

		int panDeltaY = (panDeltaY1 != 0) ? panDeltaY1 : panDeltaY2;

		if (panDeltaX != 0 || panDeltaY != 0) {
			panBy(panDeltaX, panDeltaY);
		}
	}

	// If the cropping rectangle's size changed significantly, change the
	// view's center and scale according to the cropping rectangle.
	private void fitHighlight(HighlightView hv) {
		Rect r = hv.drawRect;
		float width = r.width();
		float height = r.height();
		float thisWidth = getWidth();
		float thisHeight = getHeight();
		// Targets a zoom at which the highlight fills 60 percent of the tighter view dimension,
		// never below 1. Example: a 200x200 highlight in a 1000x800 view at scale 1 gives 2.4.
		// That differs from 1 by more than 10 percent, so the view zooms on the highlight's center
		// mapped to screen coordinates.
		float z1 = thisWidth / width * .6F;
		float z2 = thisHeight / height * .6F;
		float zoom = Math.min(z1, z2);
		zoom = zoom * getScale();
		zoom = Math.max(1, zoom);

		if ((Math.abs(zoom - getScale()) / zoom) > .1) {
			float[] coordinates = new float[]{hv.cropRect.centerX(), hv.cropRect.centerY()};
			getImageMatrix().mapPoints(coordinates);
			zoomToPoint(zoom, coordinates[0], coordinates[1]);
		}

		keepInside(hv);
	}

	@Override
	protected final void postTranslate(float dx, float dy) {
		super.postTranslate(dx, dy);
		for (int i = 0; i <highlights.size(); i++) {
			HighlightView hv = highlights.get(i);
			// Translation only shifts the highlight matrices, while zoomTo copies the full image
			// matrix into them.
			hv.matrix.postTranslate(dx, dy);
			hv.invalidate();
		}
	}

	@Override
	protected final void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (HighlightView hv : highlights) {
			hv.matrix.set(getImageMatrix());
			hv.invalidate();
		}
	}

	public final void addHighlight(HighlightView hv) {
		highlights.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlights.size(); i++) {
			highlights.get(i).draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.bitmapDisplayed.getBitmap() != null) {

			for (HighlightView hv : highlights) {
				hv.matrix.set(getImageMatrix());
				hv.invalidate();
				if (hv.focused) {
					fitHighlight(hv);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while saving refuses the gesture.
		if (((CropImage) cropActivity).cropping) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i <highlights.size(); i++) {
					HighlightView hv = highlights.get(i);
					int edge = hv.getHit(event.getX(), event.getY());
					// 1: 未命中选区, 32: 移动选区, 其余为拉伸边
					if (edge != HighlightView.GROW_NONE) {
						touchMode = edge;
						activeHighlight = hv;
						lastX = event.getX();
						lastY = event.getY();
						activeHighlight.setMode((touchMode == HighlightView.MOVE) ? ModifyMode.Move : ModifyMode.Grow);
						break;
					}
				}
				break;

			case MotionEvent.ACTION_UP:

				if (activeHighlight != null) {
					fitHighlight(activeHighlight);
					activeHighlight.setMode(ModifyMode.None);
				}
				activeHighlight = null;

				break;

			case MotionEvent.ACTION_MOVE:
				if (activeHighlight != null) {
					// Deltas are measured from the previous event, so lastX and lastY are updated
					// after each step.
					activeHighlight.handleMotion(touchMode, event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();

					// Scroll if the user moves the crop rectangle outside of the
					// view.
					keepInside(activeHighlight);
				}
				break;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				center();
				break;
			case MotionEvent.ACTION_MOVE:
				// During a drag the view recenters only at scale 1, while a release always
				// recenters.
				if (getScale() == 1F) {
					center();
				}
				break;
		}
		return true;
	}
}
