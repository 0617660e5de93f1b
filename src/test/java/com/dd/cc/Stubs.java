/*
 * Shares one stub HTTP server across all test classes and offers a polling wait that drives
 * Robolectric's paused main looper.
 */
package com.dd.cc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Test helper: the stub servers, started once on port 80, and a wait that runs the main looper. */
public final class Stubs {
	private static HttpServer server;

	private Stubs() {
	}

	public static synchronized void start() throws IOException {
		// Later calls return at once, so each test class can call start in its BeforeClass.
		if (server == null) {
			server = StubServer.start(new File("stubs"), 80);
		}
	}

	/** Runs what the main looper holds. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds, for ten seconds at most. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the looper first lets callbacks posted by worker threads, such as fetched
			// images, run before the condition is read.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
