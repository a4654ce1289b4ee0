package com.lx.qm.util;

public final class SessionState {

	// While shareState is 200, DetailActivity shows sharedText and the platforms in sharedTo.
	public static int shareState = 100;
	public static String sharedTo = "";
	public static String sharedText = "";

	/**
	 * Restores all three fields to their initial values.
	 */
	public static void reset() {
		shareState = 100;
		sharedTo = "";
		sharedText = "";
	}
}
