/*
 * Handles the Renren login result started from the share screen. onComplete calls selectRenren on
 * ShareActivity and shows a success toast. An auth error shows a failure toast, and both cancel
 * callbacks show a cancelled toast. Only onComplete changes ShareActivity's state.
 */
package com.lx.qm.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

final class ShareRenrenAuthListener implements RenrenAuthListener {
	
	final ShareActivity activity;
	
	ShareRenrenAuthListener(ShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * 绑定成功返回方法listener
	 */
	@Override
	public final void onComplete(Bundle values) {
		activity.selectRenren();
		// 绑定成功
		Toast.makeText(activity.getApplicationContext(), "人人网绑定成功！", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public final void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		// 绑定失败
		Toast.makeText(activity.getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onCancelLogin() {
		Toast.makeText(activity.getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onCancelAuth(Bundle values) {
		Toast.makeText(activity.getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG).show();
	}
	
}
