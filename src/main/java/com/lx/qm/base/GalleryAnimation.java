/*
 * Tweens each of the three page slots from its scroll position, captured in setTargetIndex, to
 * gallery.getOffset(i, targetIndex), using the gallery's duration and interpolator. setTargetIndex
 * must run before the animation starts, because it captures the start offsets.
 */
package com.lx.qm.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides CustomHomeGallery's three pages from where they are to their places around the target
 * slot.
 */
final class GalleryAnimation extends Animation {

	final CustomHomeGallery gallery;
	private int targetIndex = 0;
	private final int[] startOffsets = new int[3];

	GalleryAnimation(CustomHomeGallery gallery) {
		this.gallery = gallery;
	}

	/** 设置要滑到的页 */
	final void setTargetIndex(int index) {
		targetIndex = index;
		for (int i = 0; i < 3; i++) {
			startOffsets[i] = gallery.children[i].getScrollX();
		}
		setDuration(gallery.duration);
		setInterpolator(gallery.interpolator);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		for (int i = 0; i < 3; i++) {
			int end = gallery.getOffset(i, targetIndex);
			// Linear mix by interpolatedTime: start 0 and end 480 at time 0.5 give scrollTo(240);
			// the int cast drops any fraction.
			gallery.children[i].scrollTo(startOffsets[i] + (int) ((end - startOffsets[i]) * interpolatedTime), 0);
		}
	}
}
