/*
 * GestureDetector callbacks that share drag state with CustomHomeGallery: onDown takes the
 * selected page's current offset, onScroll adds each delta and moves all three pages, and onFling
 * sets isFlinging and scrollDirection for the gallery to act on.
 */
package com.lx.qm.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags CustomHomeGallery's pages with the finger and records a fling's direction; the gallery
 * snaps on release.
 */
final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

	final CustomHomeGallery gallery;

	GalleryGestureListener(CustomHomeGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// A drag starts where the pages are, also in the middle of a snap animation.
		gallery.clearAnimation();
		// For the selected page, this is its displacement from its rest place, so a new drag picks
		// up from there.
		gallery.lastOffset = gallery.children[gallery.selectedIndex].getScrollOffset();
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Mostly vertical moves are left to the scroll view around the gallery.
		if (!gallery.isDragging && Math.abs(distanceX) < Math.abs(distanceY)) {
			return false;
		}
		gallery.isDragging = true;
		// Example: a lastOffset of 0 followed by two moves with distanceX 10 gives 20, which every
		// slot then applies relative to its own place.
		gallery.lastOffset += distanceX;
		for (int i = 0; i < 3; i++) {
			// Every slot gets the same offset, so the three pages move together and keep their
			// spacing.
			gallery.children[i].setScrollOffset((int) gallery.lastOffset, gallery.selectedIndex);
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		gallery.isFlinging = true;
		// A fling to the right shows the previous page, to the left the next one.
		gallery.scrollDirection = velocityX > 0 ? 1 : -1;
		return true;
	}
}
