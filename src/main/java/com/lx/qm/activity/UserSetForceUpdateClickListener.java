/*
 * Button handler for UserSetActivity's update dialog: it closes the LoadingDialog and sends the
 * user to the version's download address through ServiceLauncher.openUrl.
 */
package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.model.AlertInfo;
import com.lx.qm.services.ServiceLauncher;

final class UserSetForceUpdateClickListener implements OnClickListener {
	final UserSetActivity activity;
	final LoadingDialog dialog;
	/**
	 * Fixed at construction, but its fields are read only at click time, so edits made to this
	 * same object before the click take effect.
	 */
	final AlertInfo versionInfo;

	UserSetForceUpdateClickListener(UserSetActivity activity, LoadingDialog dialog,
			AlertInfo versionInfo) {
		this.activity = activity;
		this.dialog = dialog;
		this.versionInfo = versionInfo;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is closed before the download address opens.
		dialog.cancel();
		// Server and path are joined with no separator; a null part appears as the text "null".
		ServiceLauncher.openUrl(activity, versionInfo.fileServer + versionInfo.downloadUrl);
	}
}
