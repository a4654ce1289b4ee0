/*
 * Horizontal pager that shows an adapter's items through three recycled GalleryPage slots arranged
 * in a ring. selectedIndex names the slot on screen and currentIndex the adapter position it
 * shows. Each snap moves both one step the same way and reloads the slot on the far side. On
 * finger up, onTouchEvent either reports a tap to itemSelectListener or picks the snap direction
 * from the selected page's offset. snapToPage calls itemChangeListener with no null check, so that
 * listener has to be set before any snap.
 */
package com.lx.qm.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class CustomHomeGallery extends FrameLayout {

	Adapter adapter;

	Interpolator interpolator;

	/**
	 * Largest horizontal movement in pixels, either way, between down and up that still counts as
	 * a tap.
	 */
	private final int clickSlop = 30;

	Context context;

	int width = 0, maxIndex = 0, scrollDirection = 0;

	public int animationMode = 1;

	float lastOffset = 0.0f;

	public boolean isDragging = false, isFlinging = false;

	private float snapRatio = 0.50f;

	private int swipeStep = 5;

	GalleryPage[] children;

	/**
	 * Adapter position shown in the selected slot, wrapped over 0..maxIndex.
	 */
	private int currentIndex = 0;

	/**
	 * Slot number 0..2 currently on screen, not an adapter position.
	 */
	int selectedIndex = 0;

	private float touchDownX = .0f;

	private GestureDetector gestureDetector;

	private Runnable autoScrollTask = new AutoScrollRunnable(this);

	private GalleryAnimation snapAnimation;

	OnPageSelectListener itemSelectListener;// 新项点击监听
	OnPageChangeListener itemChangeListener;// 新项变化监听
	long lastTime = 0;
	int duration = 250;

	final Handler handler = new Handler();

	public CustomHomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.children = new GalleryPage[3];
		this.children[0] = new GalleryPage(this, 0, this);
		this.children[1] = new GalleryPage(this, 1, this);
		this.children[2] = new GalleryPage(this, 2, this);

		gestureDetector = new GestureDetector(new GalleryGestureListener(this));

		snapAnimation = new GalleryAnimation(this);
		interpolator = AnimationUtils.loadInterpolator(context,
				android.R.anim.decelerate_interpolator);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);// call children.onLayout
		width = (right - left);
		if (changed) {
			children[0].setScrollOffset(0, selectedIndex);
			children[1].setScrollOffset(0, selectedIndex);
			children[2].setScrollOffset(0, selectedIndex);
		}
	}

	/** 设置适配器 */
	public final void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// A null or empty adapter gives maxIndex 0, so every slot shows position 0. Five items
		// give maxIndex 4, and slots 0, 1 and 2 show items 0, 1 and 4.
		this.maxIndex = (adapter == null) ? 0 : (adapter.getCount() == 0 ? 0
				: adapter.getCount() - 1);
		this.currentIndex = 0;
		this.selectedIndex = 0;
		this.children[0].setItemIndex(this.currentIndex);
		this.children[1].setItemIndex(wrapNext(this.currentIndex));
		this.children[2].setItemIndex(wrapPrevious(this.currentIndex));
		this.children[0].setScrollOffset(0, selectedIndex);
		this.children[1].setScrollOffset(0, selectedIndex);
		this.children[2].setScrollOffset(0, selectedIndex);
	}

	private int wrapPrevious(int index) {
		int previous = index - 1;

		if (previous < 0)
			return maxIndex;
		else
			return previous;
	}

	private int wrapNext(int index) {
		int next = 1 + index;

		if (next > maxIndex)
			return 0;
		else
			return next;
	}

	static int cyclePrevious(int index) {
		if (index == 0)
			return 2;
		else
			return index - 1;
	}

	private static int cycleNext(int index) {
		if (index == 2)
			return 0;
		else
			return index + 1;
	}

	/** 滑到前面 */
	public final void scrollToPrevious() {
		scrollDirection = 1;
		snapToPage();
	}

	public final void scrollToNext() {
		scrollDirection = -1;
		snapToPage();
	}

	public final int getOffset(int slot, int selectedSlot)
	{
		// With width 480, the slot before selectedSlot gets 485, the slot after gets -485 and
		// selectedSlot gets 0.
		int k = width + swipeStep;

		if (slot == cyclePrevious(selectedSlot))
			return k;

		if (slot == cycleNext(selectedSlot))
			k *= -1;
		else
			k = 0;

		return k;
	}

	/** 滑到当前页 */
	final void snapToPage() {
		int selectedIndex1 = selectedIndex;
		int i = 0, j = 0;
		isDragging = false;
		isFlinging = false;

		// Going back from slot 0 at item 0 with 5 items, the new slot is 2 at item 4. Slot 1,
		// cycleNext of the old slot, is reloaded with item 3.
		if (scrollDirection > 0) {
			selectedIndex1 = cyclePrevious(selectedIndex);
			currentIndex = wrapPrevious(currentIndex);
			i = cycleNext(selectedIndex);
			j = wrapPrevious(currentIndex);
		} else {
			i = 0;
			j = 0;
		}

		// Going forward from slot 0 at item 0, the new slot is 1 at item 1, and slot 2 reloads
		// item 2. A zero direction changes nothing and only animates back.
		if (scrollDirection < 0) {
			selectedIndex1 = cycleNext(selectedIndex);
			currentIndex = wrapNext(currentIndex);
			i = cyclePrevious(selectedIndex);
			j = wrapNext(currentIndex);
		}

		// Fires on every snap, including a snap back to the same page.
		itemChangeListener.onPageChanged(currentIndex);
		if (selectedIndex1 != selectedIndex) {
			selectedIndex = selectedIndex1;
			children[i].setItemIndex(j);
		}

		children[selectedIndex].requestPageFocus();
		snapAnimation.setTargetIndex(selectedIndex);
		startAnimation(snapAnimation); // 执行动画
		scrollDirection = 0;
	}

	/** 刷新 */
	public final void refreshViews() {
		// Reloads the selected slot and its next neighbour; the previous neighbour keeps its item.
		children[selectedIndex].setItemIndex(currentIndex);
		children[cycleNext(selectedIndex)].setItemIndex(wrapNext(currentIndex));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
		} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
			float x = event.getX();
			// The tap check runs before the drag handling, so a short drag within 30 px can both
			// fire onPageSelected and snap.
			boolean isClick = (x - touchDownX <= clickSlop)
					&& (touchDownX - x <= clickSlop);
			if(isClick){
				itemSelectListener.onPageSelected(currentIndex);
			}
			if ((this.isDragging) || (this.isFlinging)) {
				// With width 480 and snapRatio 0.5, the threshold is 240. An offset of -240 or
				// less goes to previous, 240 or more goes to next, and anything between snaps
				// back.
				float f1 = this.width * this.snapRatio;
				int i = this.width - (int) f1;
				int k = this.children[this.selectedIndex].getScrollOffset();

				if (k <= -1 * i)
					scrollDirection = 1;
				if (k >= i)
					scrollDirection = -1;
				snapToPage();
			}
			this.isDragging = false;
		}

		return flag;
	}

	/** 停止 */
	public final void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	/** 设置图片点击监听 */
	public final void setOnItemSelectListener(OnPageSelectListener listener) {
		itemSelectListener = listener;
	}

	/** 设置图片变幻监听 */
	public final void setOnItemChangeListener(OnPageChangeListener listener) {
		itemChangeListener = listener;
	}
	
}
