package com.lx.qm.base;

/**
 * Scroll listener of RefreshScrollView; it declares no methods.
 */
public interface OnScrollListener {
}
