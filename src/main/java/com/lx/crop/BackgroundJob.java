/*
 * A Runnable that runs twice: the first run does the work on the worker thread, then posts itself
 * so the second run lands on the handler's thread.
 */
package com.lx.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs the callback's job on a worker thread, then comes back on the handler's thread to close
 * the progress dialog and report the end, or a cancel if the activity is finishing or destroyed
 * by then.
 */
final class BackgroundJob implements Runnable {
	final CropImage image;
	final CropSetupJob callback;
	final ProgressDialog dialog;
	final Handler handler;
	// false on the worker thread, true once posted back to the handler
	boolean jobDone = false;

	BackgroundJob(CropImage image, CropSetupJob callback, ProgressDialog dialog, Handler handler) {
		this.image = image;
		this.callback = callback;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// jobDone tells the two runs of this same instance apart.
		if (!jobDone) {
			try {
				callback.onStart();
			} finally {
				jobDone = true;
				handler.post(this);
			}
			return;
		}
		// A destroyed activity has already taken the dialog's window with it.
		if (!image.destroyed && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (image.destroyed || image.isFinishing()) {
			callback.onCancel();
		} else {
			callback.onEnd();
		}
	}
}
