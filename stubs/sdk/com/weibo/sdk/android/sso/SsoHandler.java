// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.g;

/** Sina SSO handler: signs in through the given entry point; no other app is started. */
public class SsoHandler {

	private final Activity activity;
	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(g listener) {
		weibo.authorize(activity, listener);
	}

	/** Nothing to finish: authorize(g) has already answered. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
