// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.tencent.weibo.e;

import java.io.Serializable;

/** Tencent OAuth bean: e() is the token, f() the secret, getOpenid() the user's open id from sign-in. */
public class b implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String token;
	private final String secret;
	private final String openid;

	// For QQ_WeiBo_OAuthAuthorize, which returns the bean as "oauth".
	public b(String token, String secret) {
		this(token, secret, null);
	}

	b(String token, String secret, String openid) {
		this.token = token;
		this.secret = secret;
		this.openid = openid;
	}

	public String e() {
		return token;
	}

	public String f() {
		return secret;
	}

	public String getOpenid() {
		return openid;
	}
}
