/*
 * RefreshScrollView asks it on every move and every intercept check.
 */
package com.lx.qm.base;

/**
 * Asked by RefreshScrollView on each touch: true leaves the touch to the child being dragged.
 */
public interface TouchInterceptor {

	boolean shouldIntercept();
}
