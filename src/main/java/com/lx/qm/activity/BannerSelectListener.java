/*
 * Keeps the big-image page's position indicator in step with the selected banner: each selection
 * rebuilds the indicator bitmap and sets it into the host's pointView.
 */
package com.lx.qm.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.lx.qm.dllg130.R;
import com.lx.qm.util.ImageUtils;

/**
 * BigImage页面banner选择监听器
 */
final class BannerSelectListener implements AdapterView.OnItemSelectedListener {
	final BigImageActivity host;

	BannerSelectListener(BigImageActivity activity) {
		super();
		host = activity;
	}

	/**
	 * The position is taken modulo imageList.size(), so with 3 images position 7 maps to index 1.
	 * imageList must not be empty, because the modulo divides by its size.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 改变下标状态
		Bitmap bm = ImageUtils.createRatingBitmap(host.imageList.size(), position
				% host.imageList.size(), host, R.drawable.day_channel_point2,
				R.drawable.day_channel_point1);
		host.pointView.setImageBitmap(bm);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
