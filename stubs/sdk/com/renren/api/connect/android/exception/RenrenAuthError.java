// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.renren.api.connect.android.exception;

/** A Renren auth error: handed to onRenrenAuthError (never, here) and thrown by a post without a session. */
public class RenrenAuthError extends Exception {

	public RenrenAuthError(String message) {
		super(message);
	}
}
