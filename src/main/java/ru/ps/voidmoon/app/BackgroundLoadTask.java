/*
 * Worker-thread job that picks one of 13 background images at random, decodes it sampled to the
 * given width and height, rotates it for landscape, and hands the result to the UI thread. Success
 * posts a BackgroundApplyTask; any exception or out-of-memory error posts a BackgroundErrorTask
 * instead.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;

final class BackgroundLoadTask implements Runnable {

	final BaseActivity owner;
	private int width, height;
	final Activity activity;

	BackgroundLoadTask(BaseActivity owner, int width, int height, Activity activity) {
		this.owner = owner;
		this.width = width;
		this.height = height;
		this.activity = activity;
	}

	public final void run() {
		// Locking on the BitmapFactory class makes loads started from several threads decode one
		// after another.
		synchronized (BitmapFactory.class) {
			// nextInt(13) yields 0 to 12; from here on the field holds an image index, not the
			// drawable id it started with.
			owner.backgroundIndex = owner.random.nextInt(13);

			boolean failed = false;

			try {
				if (owner.backgroundView != null) {
					owner.backgroundBitmap = VoidMoonApplication.decodeSampledBitmap(owner.getResources(), BackgroundImages.getImageResId(owner.backgroundIndex), width, height);

					// Landscape bitmaps are rotated 90 degrees; portrait and any other orientation
					// keep the decoded bitmap.
					switch (owner.getResources().getConfiguration().orientation) {
					case Configuration.ORIENTATION_LANDSCAPE: {
						owner.backgroundBitmap = VoidMoonApplication.rotateBitmap(owner.backgroundBitmap, 90);
						break;
					}
					case Configuration.ORIENTATION_PORTRAIT:
					default:
						break;
					}

					if (owner.backgroundView != null) {
						owner.runOnUiThread(new BackgroundApplyTask(this));
					}
				}
			} catch (OutOfMemoryError oom) {
				failed = true;
			} catch (Exception e) {
				failed = true;
			}

			if (failed) {
				owner.runOnUiThread(new BackgroundErrorTask(this));
			}

		}
	}

}
