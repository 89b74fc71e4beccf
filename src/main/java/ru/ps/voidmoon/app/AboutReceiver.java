/*
 * Broadcast receiver that keeps the AAboutDescr given at construction but reacts to no broadcast,
 * because onReceive has an empty body.
 */
package ru.ps.voidmoon.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//******************************************************************************
final class AboutReceiver extends BroadcastReceiver
{
	/**
	 * Set once by the constructor; onReceive never reads it.
	 */
	private AAboutDescr descr = null;
	//--------------------------------------------------------------------------
	AboutReceiver(AAboutDescr d) {descr = d;}
	//--------------------------------------------------------------------------
	@Override
	public final void onReceive(Context context, Intent intent) {}
}
//******************************************************************************
