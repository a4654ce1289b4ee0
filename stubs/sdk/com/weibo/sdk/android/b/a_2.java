// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android.b;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.e;
import com.weibo.sdk.android.g;

/** Sina SSO handler: signs in through the given entry point; no other app is started. */
public class a_2 {

	private final Activity activity;
	private final e weibo;

	public a_2(Activity activity, e weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void a(g listener) {
		weibo.a(activity, listener);
	}

	/** Nothing to finish: a(g) has already answered. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
