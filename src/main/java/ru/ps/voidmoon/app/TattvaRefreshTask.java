package ru.ps.voidmoon.app;

import android.view.View;

/**
 * On the first refresh it swaps the progress bar for the list. Later refreshes only rebind and
 * relayout the list.
 */
final class TattvaRefreshTask implements Runnable {
    
	private ATattva tattva;
    
	TattvaRefreshTask(ATattva atattva) {
    	tattva = atattva;
    }

	@Override
	public final void run() {
		if (tattva.progressBar.getVisibility() == View.VISIBLE) {
			tattva.progressBar.setVisibility(View.GONE);
		    tattva.listView.setVisibility(View.VISIBLE);
		}
	    tattva.listAdapter.notifyDataSetChanged();
	    tattva.listView.invalidateViews();
	    tattva.listView.requestLayout();
    }
	
}
