// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.tencent.weibo.e;

/** Tencent token exchange, done locally. */
public class c {

	/** Turns a request-token bean into an access-token bean; throws when there is no token. */
	public static b b(b requestToken) throws Exception {
		if (requestToken == null || requestToken.e() == null) {
			throw new Exception("no request token");
		}
		return new b("access-" + requestToken.e(), "secret-" + requestToken.e());
	}
}
