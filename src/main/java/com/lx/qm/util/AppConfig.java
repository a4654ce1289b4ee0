package com.lx.qm.util;

import com.lx.qm.model.FindNewsBean;

public final class AppConfig {

	// 200 once FindNewsPublish has published a post, which the find screens then list as publishedNews.
	public static int publishState = 100;
	public static FindNewsBean publishedNews = new FindNewsBean();

	/**
	 * Restores both fields to their initial values; publishedNews gets a new object.
	 */
	public static void reset() {
		publishState = 100;
		publishedNews = new FindNewsBean();
	}
}
