/*
 * Runnable that frees the activity's background bitmap and clears its view when run.
 */
package ru.ps.voidmoon.app;

final class ShowListRunnable implements Runnable {

	private BaseActivity activity;

	ShowListRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.recycleBackground();
	}

}
