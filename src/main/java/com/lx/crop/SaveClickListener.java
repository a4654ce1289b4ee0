/*
 * Forwards every click to the static CropImage.saveOutput with the CropImage given at
 * construction.
 */
package com.lx.crop;

import android.view.View;

/**
 * Saves the selected part of the image; CropImage.saveOutput ignores repeated clicks.
 */
final class SaveClickListener implements View.OnClickListener {
	final CropImage image;

	SaveClickListener(CropImage image) {
		this.image = image;
	}

	@Override
	public final void onClick(View v) {
		CropImage.saveOutput(image);
	}
}
