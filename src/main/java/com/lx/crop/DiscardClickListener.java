/*
 * Click handler for the crop screen's discard control. The result is set before finish() so the
 * caller receives it.
 */
package com.lx.crop;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the crop screen without saving; the caller gets RESULT_CANCELED.
 */
final class DiscardClickListener implements View.OnClickListener {
	final CropImage image;

	DiscardClickListener(CropImage image) {
		this.image = image;
	}

	@Override
	public final void onClick(View v) {
		image.setResult(Activity.RESULT_CANCELED);
		image.finish();
	}
}
