package ru.ps.voidmoon.app;

import android.view.View;

import java.util.ArrayList;

/**
 * Puts the copied rows into the list. On the first refresh it swaps the progress bar for the
 * list. Later refreshes only rebind and relayout the list.
 */
final class TattvaRefreshTask implements Runnable {
    
	private ATattva tattva;
	private ArrayList rows;
    
	TattvaRefreshTask(ATattva atattva, ArrayList rows) {
    	tattva = atattva;
    	this.rows = rows;
    }

	@Override
	public final void run() {
		// The adapter's list changes here, on the UI thread, right before it is notified.
		tattva.listItems.clear();
		tattva.listItems.addAll(rows);
		if (tattva.progressBar.getVisibility() == View.VISIBLE) {
			tattva.progressBar.setVisibility(View.GONE);
		    tattva.listView.setVisibility(View.VISIBLE);
		}
	    tattva.listAdapter.notifyDataSetChanged();
	    tattva.listView.invalidateViews();
	    tattva.listView.requestLayout();
    }
	
}
