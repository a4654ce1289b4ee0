package com.lx.qm.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.model.AlertInfo;
import com.lx.qm.services.ServiceLauncher;

final class UserSetShareClickListener implements OnClickListener {
	final UserSetActivity activity;
	final LoadingDialog dialog;
	final AlertInfo shareInfo;

	UserSetShareClickListener(UserSetActivity activity, LoadingDialog dialog,
			AlertInfo shareInfo) {
		this.activity = activity;
		this.dialog = dialog;
		this.shareInfo = shareInfo;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is closed before sharing starts.
		dialog.cancel();
		// Server and path are joined with no separator; a null part appears as the text "null".
		ServiceLauncher.openUrl(activity, shareInfo.fileServer + shareInfo.downloadUrl);
	}
}
