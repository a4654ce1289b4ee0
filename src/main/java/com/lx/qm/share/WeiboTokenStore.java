/*
 * Saves and reloads the Sina token through two keys, token and expiresTime, which both methods
 * must name alike.
 */
package com.lx.qm.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.a_2;

/**
 * Keeps the Sina Weibo token in the "com_weibo_sdk_android" preferences, which unbinding clears.
 */
public final class WeiboTokenStore {

	private static final String PREFS_NAME = "com_weibo_sdk_android";

	public static void saveWeiboToken(Context context, a_2 token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously before returning; its success flag is ignored.
		editor.commit();
	}

	/** Never null: with nothing saved the token is empty and not valid. */
	public static a_2 loadWeiboToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
		// Missing keys fall back to defaults, so even with nothing saved an object is still
		// returned.
		a_2 token = new a_2(prefs.getString("token", ""), null);
		token.setExpiresTime(prefs.getLong("expiresTime", 0));
		return token;
	}
}
