/*
 * Runs on the UI thread to put the bitmap a BackgroundLoadTask decoded into its owner's background
 * view, ignoring any failure.
 */
package ru.ps.voidmoon.app;

final class BackgroundApplyTask implements Runnable {

	private BackgroundLoadTask task;

	BackgroundApplyTask(BackgroundLoadTask task) {
		this.task = task;
	}

	public final void run() {
		try {
			task.owner.backgroundView.setImageBitmap(task.owner.backgroundBitmap);
		} catch (Exception ex2) {
		}
	}

}
