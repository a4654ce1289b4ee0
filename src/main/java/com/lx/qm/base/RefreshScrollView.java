/*
 * Watches touches in dispatchTouchEvent before ScrollView sees them. A down while scrolled to the
 * top arms a pull, a move while the interceptor reports a child drag disarms it, and an up far
 * enough below the start fires the refresh listener. refreshing blocks further refreshes until
 * reset. Every event still reaches ScrollView, so normal scrolling is unaffected.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The home page's scroll view. Pulling down from the top by more than pullDistance and releasing
 * calls the refresh listener once; reset() allows the next pull.
 */
public class RefreshScrollView extends ScrollView {

	private OnRefreshListener refreshListener;
	private OnScrollListener scrollListener;
	/**
	 * Optional; when none is set, this class never leaves a gesture to a child.
	 */
	private TouchInterceptor interceptor;

	/**
	 * Finger travel in px that a release must pass to refresh.
	 */
	private final int pullDistance = 60;
	/**
	 * Y of the most recent ACTION_DOWN, in this view's coordinates.
	 */
	private float startY = 0f;
	private boolean pulling = false;
	/**
	 * Set when the listener fires and cleared only by reset, so a page must call reset after its
	 * refresh ends or no later pull works.
	 */
	private boolean refreshing = false;

	public RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置内容 */
	public final void addContentView(View view) {
		addView(view);
	}

	public final void setRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public final void setScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public final void setInterceptor(TouchInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	/** 刷新结束，可以再次下拉 */
	public final void reset() {
		refreshing = false;
		pulling = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			// A pull only counts when it starts with the content at its top.
			pulling = getScrollY() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A child that is being dragged sideways keeps the gesture.
			if (interceptor != null && interceptor.shouldIntercept()) {
				pulling = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at y 100 and up at y 170 give 70 > 60 and refresh; an up at y 150
			// gives 50 and does nothing.
			if (pulling && !refreshing && ev.getY() - startY > pullDistance && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			pulling = false;
			break;
		}
		// The event is always passed on, so a refresh pull still scrolls the view as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptor != null && interceptor.shouldIntercept()) {
			// Returning false keeps ScrollView from taking the gesture away from the child being
			// dragged.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
