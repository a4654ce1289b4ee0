// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

/**
 * Renren session. authorize signs in at once; the session key lives in the "renren_session"
 * preferences, so it survives a restart until logout.
 */
public class Renren {

	private static final String PREFS = "renren_session";
	private static final String KEY = "session_key";

	private final Context context;

	public Renren(String apiKey, String secret, String appId, Context context) {
		this.context = context;
	}

	/** Nothing to set up: the session is read from the preferences on each check. */
	public void init(Activity activity) {
	}

	/** Stores a local session key and answers onComplete with it under "session_key". */
	public void authorize(Activity activity, String[] permissions, RenrenAuthListener listener, int requestCode) {
		String sessionKey = "stand-in-renren-session";
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, sessionKey).commit();
		Bundle values = new Bundle();
		values.putString(KEY, sessionKey);
		listener.onComplete(values);
	}

	/** Nothing to finish: authorize has already answered. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionKeyValid() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) != null;
	}

	/** Posts text (and the picture at imagePath, if any) to the feed: no network, it only checks the session. */
	public void publish(String text, String imagePath) throws RenrenAuthError {
		if (!isSessionKeyValid()) {
			throw new RenrenAuthError("session invalid");
		}
	}

	public void logout(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).commit();
	}
}
