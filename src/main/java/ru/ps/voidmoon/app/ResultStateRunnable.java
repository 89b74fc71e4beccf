/*
 * Posted by AlarmScheduler.onRecord: hides and empties the download controls, resets the progress
 * bar to zero and shows the language list.
 */
package ru.ps.voidmoon.app;

import android.view.View;

/**
 * inner result state runnable
 */
final class ResultStateRunnable implements Runnable {
	/** scheduler */
	private AlarmScheduler scheduler;
	
	/** ctor */
	ResultStateRunnable(final AlarmScheduler scdlr){
		scheduler = scdlr;
	}
	
	/** run */
	@Override
	public void run() {
		scheduler.languages.interruptButton.setVisibility(View.GONE);
		scheduler.languages.downloadLayout.setVisibility(View.GONE);
		scheduler.languages.progressText.setVisibility(View.GONE);
		scheduler.languages.progressText.setText(true, "");
		scheduler.languages.progressBar.setProgress(0); 
		// The only difference from StartStateRunnable is that the list ends up visible.
		scheduler.languages.listView.setVisibility(View.VISIBLE);
	}
}
