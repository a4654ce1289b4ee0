/*
 * Shares one stub server across test classes and gives tests a polling wait that also runs queued
 * main-looper work.
 */
package com.lx.qm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lx.qm.stub.StubServer;

import java.util.concurrent.Callable;

/** Starts the backend replacement once per test JVM and waits for the app's background work. */
public final class TestSupport {

	public static final int PORT = 18089;
	private static StubServer server;

	public static synchronized StubServer server() throws Exception {
		// synchronized on the class, so concurrent first calls still start the server only once on
		// the fixed port.
		if (server == null) {
			server = StubServer.start(PORT);
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after timeoutMs. */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling first runs messages that background threads posted, so the condition sees
			// their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMs + " ms");
			}
			Thread.sleep(20);
		}
	}
}
