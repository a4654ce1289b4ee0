// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.tencent.weibo.e;

import java.io.Serializable;

/** Tencent OAuth bean: e() is the token, f() the secret. */
public class b implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String token;
	private final String secret;

	// For QQ_WeiBo_OAuthAuthorize, which returns the bean as "oauth".
	public b(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String e() {
		return token;
	}

	public String f() {
		return secret;
	}
}
