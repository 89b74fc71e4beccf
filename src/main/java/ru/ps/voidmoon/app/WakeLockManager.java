/*
 * Keeps one wake lock per slot id in a static seven-element array, so ids must be 0 to 6 or the
 * array access throws. acquireWakeLock releases any lock still held in the slot, then creates,
 * acquires and stores a new one. releaseWakeLock releases the slot's lock but leaves it in the
 * array.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public final class WakeLockManager {

	private static PowerManager.WakeLock[] wakeLocks = new PowerManager.WakeLock[7];

	@SuppressLint("Wakelock")
	public static void acquireWakeLock(final Context context, final int id) {
		if (wakeLocks[id] != null && wakeLocks[id].isHeld()) {
			wakeLocks[id].release();
		}

		final PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Full wake lock that turns the screen on when acquired and keeps it on briefly after
		// release. The tag includes the id, so the slots can be told apart.
		final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "ru.ps.voidmoon"
				+ Integer.toString(id));
		if (wakeLock != null && !wakeLock.isHeld()) {
		// Acquired without a timeout, so it stays held until this slot is released or acquired
		// again.
		wakeLock.acquire();
		}
		wakeLocks[id] = wakeLock;

	}

	public static void releaseWakeLock(final int id) {
		if (wakeLocks[id] != null && wakeLocks[id].isHeld()) {
			wakeLocks[id].release();
		}
	}
}
