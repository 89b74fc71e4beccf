/*
 * Runnable that hides the ASunday progress bar with GONE, so it no longer takes up layout space.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class SundayHideProgressTask implements Runnable {
    private ASunday sunday;
    SundayHideProgressTask(ASunday asunday) {
        sunday = asunday;
    }
    @Override
    public final void run() {
    	sunday.progressBar.setVisibility(View.GONE);
    }
}
