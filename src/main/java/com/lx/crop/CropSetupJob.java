/*
 * Callbacks for the crop screen. Setup posts the default selection to the UI thread; the end step
 * centres an image that has not been zoomed; a cancel clears the selection.
 */
package com.lx.crop;

/**
 * The crop screen's setup job, driven by BackgroundJob: onStart runs on the worker thread, onEnd and
 * onCancel on the UI thread once the job is over.
 */
final class CropSetupJob implements CropListener {
	final CropImage image;

	CropSetupJob(CropImage image) {
		this.image = image;
	}

	@Override
	public final void onStart() {
		// The view may only be touched on the UI thread; BackgroundJob posts its end to the same handler
		// afterwards, so the selection exists before the dialog goes away.
		image.handler.post(image.defaultSelection);
	}

	@Override
	public final void onEnd() {
		// A scale of 1 means the user has not zoomed, so re-centring cannot undo a zoom.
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
