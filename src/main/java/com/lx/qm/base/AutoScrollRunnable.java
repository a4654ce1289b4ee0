/*
 * Each run advances CustomHomeGallery by one page through scrollToNext.
 */
package com.lx.qm.base;

/**
 * Moves CustomHomeGallery to its next page; stopAutoScroll removes it from the gallery's handler.
 */
final class AutoScrollRunnable implements Runnable {

	final CustomHomeGallery gallery;

	AutoScrollRunnable(CustomHomeGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		gallery.scrollToNext();
	}
}
