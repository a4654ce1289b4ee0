/*
 * Receives the Sina Weibo auth callbacks from the share screen. The cancel callback and both error
 * callbacks only show a toast. a(Bundle) reads access_token and expires_in, wraps them in an a_2,
 * saves that through WeiboTokenStore and then calls selectSina.
 */
package com.lx.qm.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.share.WeiboTokenStore;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.g;
import com.weibo.sdk.android.k;
import com.weibo.sdk.android.l;

final class ShareWeiboAuthListener implements g {
	
	final ShareActivity activity;
	
	ShareWeiboAuthListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		Toast.makeText(activity.getApplicationContext(), "取消绑定", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public final void a(k e) {
		Toast.makeText(activity.getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(l e) {
		Toast.makeText(activity.getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		Logger.log("ShareActivity", "token:" + token);
		Logger.log("ShareActivity", "expires_in:" + expires_in);
		a_2 accessToken = new a_2(token, expires_in);
		// The token is saved before selectSina runs, so Sina is only selected once a token has
		// been stored for it.
		WeiboTokenStore.saveWeiboToken(activity, accessToken);
		// 绑定成功
		Toast.makeText(activity.getApplicationContext(), "新浪微博绑定成功！", Toast.LENGTH_LONG).show();
		activity.selectSina();
	}

}
