package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * on 'no' clicked listener class
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	/** ctor */
	NoOpClickListener(final SessionActivity act){
	}
	/** on 'no' clicked
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which){
	}
}
