package com.lx.crop;

/**
 * The crop screen's setup job, driven by CropTask: onStart runs on the worker thread, onEnd and
 * onCancel on the UI thread once the job is over.
 */
final class CropCallback implements CropListener {
	final CropImage image;

	CropCallback(CropImage image) {
		this.image = image;
	}

	@Override
	public final void onStart() {
		// The view may only be touched on the UI thread; CropTask posts its end to the same handler
		// afterwards, so the selection exists before the dialog goes away.
		image.handler.post(image.cropRunnable);
	}

	@Override
	public final void onEnd() {
		if (image.cropView.getScale() == 1F) {
			image.cropView.center();
		}
	}

	@Override
	public final void onCancel() {
		// The screen went away during setup: drop the selection so nothing can be saved.
		image.cancelled = true;
		image.highlight = null;
	}
}
