/*
 * Shared helpers for the app tests. backend() restarts the in-JVM backend server and sets the
 * proxy, and waitFor polls a condition while draining the main looper.
 */
package com.dralenex.veepai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the job tests share: the backend replacement in this JVM, reached through the proxy setting
 * as the app reaches its backend, and a wait that runs the main looper while the app's background
 * threads (HTTP, camera, downloads) do their work.
 */
public final class TestEnv {

	private TestEnv() {
	}

	/** Starts the backend replacement afresh (empty state, seed data) and points the app at it. */
	public static BackendServer backend() throws Exception {
		BackendServer.INSTANCE.start();
		BackendServer.INSTANCE.setProxy();
		return BackendServer.INSTANCE;
	}

	/** Runs the main looper until the condition holds; fails after about 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Robolectric's clock stands still, so the wait counts its own rounds.
		for (int i = 0; i < 750; i++) {
			// 750 rounds, each an idle plus a 20 ms sleep, give the limit of about 15 s; the
			// condition is checked after each idle, once callbacks posted by background threads
			// have run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
