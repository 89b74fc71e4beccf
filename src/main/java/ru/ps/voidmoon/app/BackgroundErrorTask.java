/*
 * Runs on the UI thread after a background load fails: clears the background view, shows a
 * localized error toast except on the languages screen, and turns background images off in
 * preferences.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;
import android.widget.Toast;

final class BackgroundErrorTask implements Runnable {

	private BackgroundLoadTask task;

	BackgroundErrorTask(BackgroundLoadTask task) {
		this.task = task;
	}

	public final void run() {
		try {
			if (task.owner.backgroundView != null) {
				task.owner.backgroundView.setImageBitmap(null);
			}
			if (task.activity != null && !(task.activity instanceof ALanguages)) {
				Toast.makeText(task.activity, VoidMoonApplication.getText(task.activity, "ErrorBackground"), Toast.LENGTH_LONG).show();
			}
			// With showbgimages false, loadSettings sets VoidMoonApplication.isFirstRun false, so
			// later layout passes stop starting background loads.
			SharedPreferences.Editor editor = task.owner.prefs.edit();
			editor.putBoolean("showbgimages", false);
			editor.commit();
		} catch (Exception ex2) {
		}
	}

}
