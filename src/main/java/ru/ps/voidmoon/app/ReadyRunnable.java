/*
 * Runs on the UI thread after GeoNamesTask publishes results; it refreshes the city adapter and
 * shows a long "ready!" toast.
 */
package ru.ps.voidmoon.app;

import android.widget.Toast;

/**
 * inner ready runnable
 */
final class ReadyRunnable implements Runnable {
	/** task */
	private GeoNamesTask task;
	
	/** ctor */
	ReadyRunnable(final GeoNamesTask net){
		task = net;
	}
	/** run */
	@Override
	public void run(){
		task.activity.adapter.notifyDataSetChanged();
		Toast.makeText(task.activity.getApplicationContext(), "ready!", Toast.LENGTH_LONG).show();
	}
}
