/*
 * Saves the position of the description screen's sender in the background-image list and then
 * either releases the background or attaches a pre-draw listener.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * description runnable class
 */
final class DescriptionRunnable implements Runnable {
	/** description */
	private ADescription description;
	
	/** ctor */
	DescriptionRunnable(final ADescription bgr){
		description = bgr;
	}
	
	/** run */
	@Override
	public void run(){
		int idx;

		// A null sender ends the run before the service is stopped.
		if(description.sender == null){
			return;
		}
		VoidMoonApplication.stopGoogleService(description);
		idx = Arrays.asList(BackgroundImages.names).indexOf(description.sender);
		if(idx >= 0){
			SharedPreferences.Editor editor = description.prefs.edit();
			editor.putInt("shownpositioninlist", idx);
			editor.commit();
		}
		// Indices 4 through 16 release the background; any other index, including -1 for an
		// unknown name, attaches the listener.
		if(idx >= 4 && idx <= 16){
			description.releaseBackground();
		}else{
			description.attachPreDrawListener();
		}
	}
}
