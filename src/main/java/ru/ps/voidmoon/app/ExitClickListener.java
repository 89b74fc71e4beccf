package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * on exit clicked listener class
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	/** activity */
	private SessionActivity activity;
	/** ctor */
	ExitClickListener(final SessionActivity bgr){
		activity = bgr;
	}
	/** on exit dialog clicked
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which){
		// Only reconnects the shared session. Nothing happens when secondaryCache is null.
		SessionActivity.resumeSession();
	}
}
