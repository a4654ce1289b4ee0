/*
 * Single-method callback; no view or event is passed, only the position.
 */
package com.lx.qm.base;

/**
 * Told the adapter position of a tapped CustomHomeGallery page.
 */
public interface OnPageSelectListener {

	void onPageSelected(int position);
}
