/*
 * Constants only: the platform app keys that ShareManager passes to each SDK, and preference key
 * names.
 */
package com.lx.qm.share;

/**
 * App keys of the share platforms, and the "qm" preference keys that hold the Tencent Weibo token.
 */
public final class ShareConfig {

	// 新浪微博
	public static final String WEIBO_APP_KEY = "weibo-app-key";

	// 人人
	public static final String RENREN_API_KEY = "renren-api-key";

	public static final String RENREN_SECRET_KEY = "renren-secret-key";

	public static final String RENREN_APP_ID = "renren-app-id";

	// 腾讯微博
	public static final String QQ_APP_KEY = "qq-app-key";

	/**
	 * These three are names of preference keys, not values; ShareManager reads the token and
	 * secret under them.
	 */
	public static final String QQ_TOKEN_KEY = "qq_token";

	public static final String QQ_TOKEN_SECRET_KEY = "qq_token_secret";

	public static final String QQ_OPENID_KEY = "qq_openid";
}
