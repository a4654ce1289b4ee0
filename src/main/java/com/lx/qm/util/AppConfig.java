package com.lx.qm.util;

import com.lx.qm.model.FindNewsBean;

public final class AppConfig {

	public static int pageSize = 100;
	public static FindNewsBean session = new FindNewsBean();

	/**
	 * Restores both fields to their initial values; session gets a new object.
	 */
	public static void reset() {
		pageSize = 100;
		session = new FindNewsBean();
	}
}
