/*
 * Runnable that logs the fraction and shows it on the progress bar as a whole percent, truncated,
 * so 0.456 becomes 45, and also stores that value in progressValue.
 */
package ru.ps.voidmoon.app;

import android.util.Log;

final class SundayProgressTask implements Runnable {
    private ASunday sunday;
    private double fraction;
    SundayProgressTask(ASunday asunday, double frac) {
        sunday = asunday;
        fraction = frac;
    }
    @Override
    public final void run() {
    	Log.d("ASunday", "FRAC " + fraction);
    	sunday.progressValue = (int) (100.0 * fraction);
	   	sunday.progressBar.setProgress(sunday.progressValue);
    }
}
