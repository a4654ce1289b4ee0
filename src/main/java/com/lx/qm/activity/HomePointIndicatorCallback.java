/*
 * Redraws HomeActivity's gallery dot image on every page change. The bitmap comes from
 * ImageUtils.createRatingBitmap, using the gallery item count and the new position, with day or
 * night drawables chosen by the readmodel preference.
 */
package com.lx.qm.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lx.qm.base.OnPageChangeListener;
import com.lx.qm.dllg130.R;
import com.lx.qm.util.ImageUtils;

final class HomePointIndicatorCallback implements OnPageChangeListener {
	final HomeActivity activity;
	
	/*package*/ HomePointIndicatorCallback(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageChanged(int position) {
		// An empty gallery leaves pointImage untouched, so no bitmap is ever built for zero items.
		if (this.activity.galleryItems.size() > 0) {
			if (this.activity.prefs.getBoolean("readmodel") == false) {
				ImageView dayPointImage = this.activity.pointImage;
				Bitmap dayPointBitmap = ImageUtils.createRatingBitmap(this.activity.galleryItems.size(), position, this.activity, R.drawable.day_home_point1, R.drawable.day_home_point2);
				dayPointImage.setImageBitmap(dayPointBitmap);
			} else {
				ImageView nightPointImage = this.activity.pointImage;
				Bitmap nightPointBitmap = ImageUtils.createRatingBitmap(this.activity.galleryItems.size(), position, this.activity, R.drawable.night_home_point1, R.drawable.night_home_point2);
				nightPointImage.setImageBitmap(nightPointBitmap);
			}
		}
	}

}
