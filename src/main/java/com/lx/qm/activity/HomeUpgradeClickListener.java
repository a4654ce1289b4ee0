/*
 * Upgrade button of HomeActivity's dialog: it closes the LoadingDialog and opens the AlertInfo's
 * download address through ServiceLauncher.openUrl.
 */
package com.lx.qm.activity;

import android.view.View;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.model.AlertInfo;
import com.lx.qm.services.ServiceLauncher;

/**
 * 主页升级按钮监听器
 */
final class HomeUpgradeClickListener implements View.OnClickListener {
	final HomeActivity activity;
	final LoadingDialog dialog;
	/**
	 * Captured when the listener is built; an AlertInfo assigned elsewhere later does not reach
	 * this listener.
	 */
	final AlertInfo item;

	HomeUpgradeClickListener(HomeActivity activity, LoadingDialog dialog,
			AlertInfo item) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// 进入客户端升级
		dialog.cancel();
		// fileServer and downloadUrl are joined with no separator added.
		String url = item.fileServer + item.downloadUrl;
		ServiceLauncher.openUrl(activity, url);

	}
}
