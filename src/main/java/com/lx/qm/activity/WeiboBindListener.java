/*
 * Receives the callbacks of a Sina Weibo binding started from the publish page and reports each
 * one as a long toast. The no-argument a() shows a cancel message, and the two exception overloads
 * show the exception's message. a(Bundle) builds and stores a token from the bundle.
 */
package com.lx.qm.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.share.WeiboTokenStore;

/**
 * 新浪微博绑定监听器
 */
final class WeiboBindListener implements com.weibo.sdk.android.g {
	final FindNewsPublish publish;

	WeiboBindListener(FindNewsPublish publish) {
		super();
		this.publish = publish;
	}

	@Override
	public final void a() {
		Toast.makeText(publish.getApplicationContext(), "取消绑定",
				Toast.LENGTH_LONG).show();

	}

	@Override
	public final void a(com.weibo.sdk.android.l e) {
		Toast.makeText(publish.getApplicationContext(),
				"绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(com.weibo.sdk.android.k e) {
		Toast.makeText(publish.getApplicationContext(),
				"绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void a(Bundle values) {
		// getString returns null for a missing key, so an absent token logs as token:null and an
		// absent expiry as expires_in:null. Both values are passed on as they are.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		// 不在日志中输出令牌本身
		Logger.log("FindNewsPublish", "token:" + (token == null ? null : "***"));
		Logger.log("FindNewsPublish", "expires_in:" + expires_in);
		com.weibo.sdk.android.a_2 accessToken = new com.weibo.sdk.android.a_2(
				token, expires_in);
		// The token is saved before the success toast and Sina is marked bound.
		WeiboTokenStore
				.saveWeiboToken(publish, accessToken);
		Toast.makeText(publish.getApplicationContext(), "新浪微博绑定成功！",
				Toast.LENGTH_LONG).show();
		publish.setSinaChecked();
	}
}
