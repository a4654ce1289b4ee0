/*
 * Reports the result of a Renren binding attempt from the publish page as long toasts on the
 * application context. Cancelling authorisation and cancelling login show the same cancel text.
 * Only a completed bind changes page state, through setRenrenChecked, and it does so before the
 * success toast.
 */
package com.lx.qm.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

/**
 * 人人绑定监听器
 */
final class RenrenBindListener implements RenrenAuthListener {
	final FindNewsPublish publish;

	RenrenBindListener(FindNewsPublish publish) {
		super();
		this.publish = publish;
	}

	@Override
	public final void onCancelAuth(Bundle values) {
		Toast.makeText(publish.getApplicationContext(), "取消绑定！",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onCancelLogin() {
		Toast.makeText(publish.getApplicationContext(), "取消绑定！",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onComplete(Bundle values) {
		publish.setRenrenChecked();
		Toast.makeText(publish.getApplicationContext(), "人人网绑定成功！",
				Toast.LENGTH_LONG).show();

	}

	@Override
	public final void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		Toast.makeText(publish.getApplicationContext(), "绑定失败！",
				Toast.LENGTH_LONG).show();

	}
}
