/*
 * Cancels the given dialog and opens the system wireless settings with request code 120, so the
 * result comes back to Welcome's onActivityResult under that code.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.lx.qm.base.LoadingDialog;

final class WelcomeWifiSettingsClickListener implements OnClickListener {
	final Welcome activity;
	final LoadingDialog dialog;

	WelcomeWifiSettingsClickListener(Welcome activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		activity.startActivityForResult(new Intent(
				Settings.ACTION_WIRELESS_SETTINGS), 120);
	}
}
