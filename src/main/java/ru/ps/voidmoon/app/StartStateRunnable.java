/*
 * Posted by AlarmScheduler.onFinish: hides the interrupt button, the download layout and the
 * progress text, empties the text and zeroes the bar.
 */
package ru.ps.voidmoon.app;

import android.view.View;

/**
 * inner state start runnable
 */
final class StartStateRunnable implements Runnable {
	/** scheduler */
	private AlarmScheduler scheduler;
	
	/** ctor */
	StartStateRunnable(final AlarmScheduler scdlr){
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
		// Unlike ResultStateRunnable, this also hides the list, so all of these views stay hidden
		// until another Runnable shows them.
		scheduler.languages.listView.setVisibility(View.GONE);
	}
}
