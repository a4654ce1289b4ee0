/*
 * Single callback with no arguments, used here for refresh actions.
 */
package com.lx.qm.base;

public interface OnActionListener {

	void onAction();
}
