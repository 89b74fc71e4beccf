/*
 * Runnable whose run does nothing; the ASummary argument is not stored.
 */
package ru.ps.voidmoon.app;

final class NoOpRunnable implements Runnable {

	NoOpRunnable(ASummary asummary) {
    }

	@Override
	public final void run() {
	}

}
