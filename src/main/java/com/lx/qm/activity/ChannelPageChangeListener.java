/*
 * Keeps ChannelActivity's paged grids in step with a ViewPager. On each page selection it records
 * the page index, redraws the page indicator with day or night drawables, and binds or refreshes
 * that page's grid adapter. On each scroll state change it binds the adapter of the following page
 * ahead of time. It relies on gridViews and gridAdapters being parallel lists indexed by page
 * position, and on pageIndex being set by onPageSelected.
 */
package com.lx.qm.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.frame.util.Logger;
import com.lx.qm.dllg130.R;
import com.lx.qm.util.ImageUtils;

final class ChannelPageChangeListener implements OnPageChangeListener {
	final ChannelActivity activity;

	ChannelPageChangeListener(ChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		Logger.debug("ChannelActivity", "state=" + state);
		// attach the adapter of the next page lazily
		if (activity.gridViews.size() > activity.pageIndex + 1) {
			if (activity.gridViews.get(activity.pageIndex + 1).getAdapter() == null) {
				activity.gridViews.get(activity.pageIndex + 1).setAdapter(
						activity.gridAdapters.get(activity.pageIndex + 1));
			}
		}
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		Logger.debug("ChannelActivity", "arg0=" + arg0 + " arg1=" + arg1 + " arg2=" + arg2);
	}

	@Override
	public final void onPageSelected(int position) {
		Logger.debug("ChannelActivity", "onPageSelected=" + position);
		// Stored first so that the next scroll state change pre-binds position + 1.
		activity.pageIndex = position;

		// A true "readmodel" flag picks the night drawables; the bitmap is built from the grid
		// count and the selected position.
		if (!activity.prefs.getBoolean("readmodel")) {
			activity.pointImage.setImageBitmap(ImageUtils.createRatingBitmap(
					activity.gridViews.size(), position, activity,
					R.drawable.day_home_point1, R.drawable.day_home_point2));
		} else {
			activity.pointImage.setImageBitmap(ImageUtils.createRatingBitmap(
					activity.gridViews.size(), position, activity,
					R.drawable.night_home_point1, R.drawable.night_home_point2));
		}

		// The first visit binds the adapter; later visits only notify it, so the grid redraws with
		// current data.
		if (activity.gridViews.get(position).getAdapter() == null) {
			activity.gridViews.get(position).setAdapter(
					activity.gridAdapters.get(position));
		} else {
			activity.gridAdapters.get(position).notifyDataSetChanged();
		}
	}
}
