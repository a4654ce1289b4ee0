// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.weibo.sdk.android;

/** Sina access token: the token and its absolute expiry time in milliseconds (0 = none). */
public class a_2 {

	private final String token;
	private long expiresTime;

	/** expiresIn is in seconds from now; null or unparsable leaves no expiry, so the token is invalid. */
	public a_2(String token, String expiresIn) {
		this.token = token;
		try {
			this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		} catch (NumberFormatException ex) {
			this.expiresTime = 0L;
		}
	}

	/** Valid while there is a token and its expiry lies in the future. */
	public boolean isSessionValid() {
		return token != null && token.length() != 0 && System.currentTimeMillis() < expiresTime;
	}

	// For WeiboTokenStore, which saves and restores the token.
	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
