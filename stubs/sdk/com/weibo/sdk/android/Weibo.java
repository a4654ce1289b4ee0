// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android;

import android.app.Activity;
import android.os.Bundle;

/** Sina auth entry point: authorize(Activity, g) signs in at once with a local token. */
public class Weibo {

	/** Seconds the stand-in token stays valid (one day). */
	static final String EXPIRES_IN = "86400";

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	/** Answers through the listener's success callback with "access_token" and "expires_in". */
	public void authorize(Activity activity, g listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "stand-in-weibo-token");
		values.putString("expires_in", EXPIRES_IN);
		listener.a(values);
	}

	/** Posts text (and the picture at imagePath, if any) as the token's user: no network, it only checks the token. */
	public void a(a_2 token, String text, String imagePath) throws k {
		if (token == null || !token.isSessionValid()) {
			throw new k("token invalid");
		}
	}
}
