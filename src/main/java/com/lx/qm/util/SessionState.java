package com.lx.qm.util;

public final class SessionState {

	public static int retryCount = 100;
	public static String lastUrl = "";
	public static String lastToken = "";

	/**
	 * Restores all three fields to their initial values.
	 */
	public static void reset() {
		retryCount = 100;
		lastUrl = "";
		lastToken = "";
	}
}
