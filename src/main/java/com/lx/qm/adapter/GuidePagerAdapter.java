/*
 * Adapter that hands ViewPager a fixed list of prebuilt views: each view is its own page key,
 * added on instantiate and removed on destroy.
 */
package com.lx.qm.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * ViewPager adapter over ready-made page views: the guide pages on Home and the channel grid
 * pages.
 */
public final class GuidePagerAdapter extends PagerAdapter {
	/**
	 * The caller's list itself, not a copy; it is read live, so changes need notifyDataSetChanged.
	 */
	private ArrayList pages;

	public GuidePagerAdapter(ArrayList pages) {
		this.pages = pages;
	}

	public final int getCount() {
		return this.pages.size();
	}

	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.pages.get(position), 0);
		// Index 0 puts the page first among the ViewPager's children; the returned key is the view
		// itself, which isViewFromObject matches by identity.
		return this.pages.get(position);
	}

	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.pages.get(position));
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
