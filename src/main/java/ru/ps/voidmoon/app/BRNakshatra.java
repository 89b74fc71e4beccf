/*
 * Acquires WakeLockManager wake lock 2, then points the received intent at SNakshatra in this
 * package and starts it as a wakeful service.
 */
package ru.ps.voidmoon.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Nakshatra
 */

public class BRNakshatra extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLockManager.acquireWakeLock(context, 2);
		startWakefulService(
				context,
				(intent.setComponent(new ComponentName(
						context.getPackageName(), SNakshatra.class
								.getName()))));
	}
}
