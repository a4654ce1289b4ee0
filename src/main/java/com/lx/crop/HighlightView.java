/*
 * Holds the crop selection as a RectF in bitmap pixels plus a copy of the image matrix, and
 * derives drawRect in view pixels through computeLayout. A touch is handled in two steps: getHit
 * picks an edge mask or MOVE, then handleMotion turns view-pixel drags into bitmap-pixel moveBy or
 * growBy calls. Both of those keep the selection inside imageRect and redraw the view. After
 * matrix is replaced, invalidate() must run so that drawRect follows.
 */
package com.lx.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop selection drawn over a CropImageView. cropRect is in bitmap pixels, matrix maps it onto
 * the view, and drawRect is the mapped result in view pixels. When focused, everything outside
 * the selection is dimmed.
 */
class HighlightView {
	// getHit results; edges can combine, e.g. GROW_LEFT_EDGE | GROW_TOP_EDGE for a corner
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;

	// smallest selection side, in bitmap pixels
	private static final float MIN_SIZE = 25F;

	/**
	 * The view drawn over; it supplies the density, the drawing rect and the redraws.
	 */
	View context;
	/**
	 * The selection in view pixels, recomputed after every change to cropRect.
	 */
	Rect drawRect;
	RectF cropRect;
	RectF imageRect;
	Matrix matrix;
	boolean focused;
	boolean maintainAspectRatio;
	/**
	 * Width divided by height of the starting selection; growBy keeps this ratio when
	 * maintainAspectRatio is set.
	 */
	float initialAspectRatio;
	/**
	 * draw shows the edge handles only in Grow mode, and setMode redraws only when the mode
	 * actually changes.
	 */
	ModifyMode mode = ModifyMode.None;

	private final float density;
	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	private final Paint handlePaint = new Paint();

	HighlightView(View context, Matrix matrix, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
		this.context = context;
		// A copy, so later changes to the view's matrix do not move the selection until matrix is
		// updated and invalidate() is called.
		this.matrix = new Matrix(matrix);
		this.imageRect = new RectF(imageRect);
		// Kept by reference, not copied, so the caller's RectF changes along with the selection.
		this.cropRect = cropRect;
		this.maintainAspectRatio = maintainAspectRatio;
		this.initialAspectRatio = cropRect.width() / cropRect.height();
		this.density = context.getResources().getDisplayMetrics().density;

		dimPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(2F * density);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		handlePaint.setColor(0xFFFF8A00);
		handlePaint.setStyle(Paint.Style.FILL);

		drawRect = computeLayout();
	}

	void draw(Canvas canvas) {
		// An unfocused selection gets only a black outline, with no dimming.
		if (!focused) {
			outlinePaint.setColor(0xFF000000);
			canvas.drawRect(drawRect, outlinePaint);
			return;
		}
		// 选区外的部分变暗
		Rect viewRect = new Rect();
		context.getDrawingRect(viewRect);
		// Four bands: full width above and below the selection, then left and right of it between
		// its top and bottom, so no area is dimmed twice.
		canvas.drawRect(viewRect.left, viewRect.top, viewRect.right, drawRect.top, dimPaint);
		canvas.drawRect(viewRect.left, drawRect.bottom, viewRect.right, viewRect.bottom, dimPaint);
		canvas.drawRect(viewRect.left, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
		canvas.drawRect(drawRect.right, drawRect.top, viewRect.right, drawRect.bottom, dimPaint);

		outlinePaint.setColor(0xFFFF8A00);
		canvas.drawRect(drawRect, outlinePaint);

		// While resizing, the edge midpoints carry handles.
		if (mode == ModifyMode.Grow) {
			// Each handle is a square 8dp wide, centred on the midpoint of an edge.
			float half = 4F * density;
			float xMiddle = drawRect.exactCenterX();
			float yMiddle = drawRect.exactCenterY();
			canvas.drawRect(drawRect.left - half, yMiddle - half, drawRect.left + half, yMiddle + half, handlePaint);
			canvas.drawRect(drawRect.right - half, yMiddle - half, drawRect.right + half, yMiddle + half, handlePaint);
			canvas.drawRect(xMiddle - half, drawRect.top - half, xMiddle + half, drawRect.top + half, handlePaint);
			canvas.drawRect(xMiddle - half, drawRect.bottom - half, xMiddle + half, drawRect.bottom + half,
					handlePaint);
		}
	}

	void setMode(ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			context.invalidate();
		}
	}

	/**
	 * Which part of the selection a touch at view point (x, y) takes: edges within 20dp (outside
	 * or inside), else MOVE inside the box, else GROW_NONE.
	 */
	int getHit(float x, float y) {
		// Recomputed from cropRect instead of reading drawRect.
		Rect r = computeLayout();
		// Example: at density 2, the touch band is 40 px on each side of an edge.
		final float hysteresis = 20F * density;
		int retval = GROW_NONE;

		// An edge counts only within the box's extent widened by the band, so a touch far along
		// the line of an edge is ignored.
		boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
		boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

		if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
			// Near a corner, two bits are set, for example left and top together.
			retval |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}
		// MOVE applies only when no edge matched and the point lies inside the box.
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
			retval = MOVE;
		}
		return retval;
	}

	/**
	 * Applies a drag of (dx, dy) view pixels for the part returned by getHit. Dragging an edge
	 * outwards grows the selection evenly on both sides.
	 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE) {
			return;
		}
		// view pixels to bitmap pixels
		float xScale = cropRect.width() / r.width();
		float yScale = cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
		} else {
			// Dragging a pure left or right edge ignores vertical motion, and the reverse holds
			// for top and bottom.
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}
			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}
			float xDelta = dx * xScale;
			float yDelta = dy * yScale;
			// Dragging the left or top edge outwards gives a negative delta, which is negated into
			// growth. growBy moves both sides, so a 10-pixel delta widens the box by 20.
			growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
					(((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
		}
	}

	// Moves the selection, keeping it inside the image.
	void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// The first offset undoes any overrun past the left or top edge, and the second any
		// overrun past the right or bottom edge. A box larger than the image therefore ends flush
		// with the right and bottom.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		context.invalidate();
	}

	// Grows (or shrinks) each side by dx and dy, within the image and not below MIN_SIZE.
	void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				// With a fixed ratio, the horizontal change decides the vertical one; for example,
				// ratio 2 and dx 10 give dy 5.
				dy = dx / initialAspectRatio;
			} else if (dy != 0) {
				dx = dy * initialAspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		// Growth that would exceed the image width is cut to half the remaining room, because it
		// is applied on both sides.
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspectRatio) {
				dy = dx / initialAspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspectRatio) {
				dx = dy * initialAspectRatio;
			}
		}
		// A negative inset enlarges: each side moves outwards by dx and dy.
		r.inset(-dx, -dy);

		float widthCap = MIN_SIZE;
		// A box below MIN_SIZE is widened evenly back to 25 px. The minimum height follows the
		// ratio when one is kept; for example, it is 12.5 for ratio 2.
		if (r.width() < widthCap) {
			r.inset(-(widthCap - r.width()) / 2F, 0F);
		}
		float heightCap = maintainAspectRatio ? (widthCap / initialAspectRatio) : widthCap;
		if (r.height() < heightCap) {
			r.inset(0F, -(heightCap - r.height()) / 2F);
		}

		// Shifts the box, without shrinking it, back inside the image after it has grown around
		// its centre.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0F);
		} else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0F);
		}
		if (r.top < imageRect.top) {
			r.offset(0F, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0F, -(r.bottom - imageRect.bottom));
		}

		cropRect.set(r);
		drawRect = computeLayout();
		context.invalidate();
	}

	/**
	 * The selection in bitmap pixels, as a new Rect the caller may change.
	 */
	Rect getCropRect() {
		// The int casts truncate each edge toward zero.
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	// Maps the selection through matrix into view pixels.
	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		// Rounded to whole pixels for drawing and hit testing.
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * Recomputes drawRect after matrix changed.
	 */
	void invalidate() {
		drawRect = computeLayout();
	}
}
