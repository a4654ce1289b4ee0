/*
 * Page slot that hosts one adapter view and sits at a horizontal scroll position given by
 * gallery.getOffset(slot, selectedIndex). CustomHomeGallery keeps three of them in children, fills
 * them through setItemIndex and moves them together with setScrollOffset while dragging.
 */
package com.lx.qm.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One of CustomHomeGallery's three page slots. It shows the adapter view of one item and is
 * scrolled sideways to its place: left of the screen, on it, or right of it.
 */
final class GalleryPage extends FrameLayout {

	final CustomHomeGallery gallery;

	/**
	 * Slot index 0 to 2 in gallery.children.
	 */
	final int slot;

	GalleryPage(CustomHomeGallery gallery, int slot, ViewGroup parent) {
		super(gallery.getContext());
		this.gallery = gallery;
		this.slot = slot;
		// The page adds itself to parent when it is created, filling the parent in both
		// directions.
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 显示适配器的第index项 */
	final void setItemIndex(int index) {
		// Old content is dropped first; with no adapter or an empty one the page stays blank but
		// is still moved to its place.
		removeAllViews();
		if (gallery.adapter != null && gallery.adapter.getCount() > 0) {
			// convertView is null, so the adapter builds a fresh view every time the page's item
			// changes.
			View view = gallery.adapter.getView(index, null, this);
			addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// A page given a new item goes straight to its place, so it never sweeps across the screen.
		scrollTo(gallery.getOffset(slot, gallery.selectedIndex), 0);
	}

	/**
	 * Moves the page to its place for the selected slot, shifted by the drag offset.
	 */
	final void setScrollOffset(int offset, int selectedIndex) {
		// Example: offset 30 and a place of 0 give scrollTo(30); each neighbour adds its own
		// place, so all three keep their distance.
		scrollTo(offset + gallery.getOffset(slot, selectedIndex), 0);
	}

	/**
	 * The selected page's place is 0, so for it this is the drag offset.
	 */
	final int getScrollOffset() {
		return getScrollX();
	}

	final void requestPageFocus() {
		requestFocus();
	}
}
