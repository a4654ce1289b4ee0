// Stand-in for the vendor SDK that lets the app's own code run (no network, no real sign-in).
package com.tencent.weibo.e;

/** Tencent sign-in, token exchange and posting, done locally. */
public class c {

	/** Signs in at once: returns the authorized request token, with the user's open id, for the app key. */
	public static b a(String appKey) throws Exception {
		if (appKey == null) {
			throw new Exception("no app key");
		}
		return new b("request-" + appKey, null, "openid-" + appKey);
	}

	/** Posts text (and the picture at imagePath, if any) with the access token: no network. */
	public static void a(b accessToken, String text, String imagePath) throws Exception {
		if (accessToken == null || accessToken.e() == null || accessToken.f() == null) {
			throw new Exception("token invalid");
		}
	}

	/** Turns a request-token bean into an access-token bean, keeping its open id; throws when there is no token. */
	public static b b(b requestToken) throws Exception {
		if (requestToken == null || requestToken.e() == null) {
			throw new Exception("no request token");
		}
		return new b("access-" + requestToken.e(), "secret-" + requestToken.e(), requestToken.getOpenid());
	}
}
