package com.lx.qm.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.share.WeiboTokenStore;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.g;
import com.weibo.sdk.android.k;
import com.weibo.sdk.android.l;

/**
 * On a(Bundle) saves the token and marks Sina bound; the other callbacks only show a toast.
 */
final class ShareBindWeiboAuthListener implements g {
	
	final ShareBindActivity activity;
	
	ShareBindWeiboAuthListener(ShareBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		Toast.makeText(activity.getApplicationContext(), "取消绑定", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void a(k e) {
		// The exception message is appended to the toast text and may be null.
		Toast.makeText(activity.getApplicationContext(), "绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(l e) {
		Toast.makeText(activity.getApplicationContext(), "绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		Logger.log("ShareBindActivity", "token:" + token);
		Logger.log("ShareBindActivity", "expires_in:" + expires_in);
		a_2 accessToken = new a_2(token, expires_in);
		// The token is stored before setSinaOn marks the Sina row bound.
		WeiboTokenStore.saveWeiboToken(activity, accessToken);
		// 绑定成功
		Toast.makeText(activity.getApplicationContext(), "新浪微博绑定成功！", Toast.LENGTH_LONG).show();
		activity.setSinaOn();
	}

}
