/*
 * Single-method callback interface; implementers receive only the position.
 */
package com.lx.qm.base;

/**
 * Told the new adapter position when CustomHomeGallery moves to a page.
 */
public interface OnPageChangeListener {

	void onPageChanged(int position);
}
