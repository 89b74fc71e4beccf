/*
 * Delayed one-shot check that shows an interstitial on about 8 of 100 runs, once more than 15
 * screens were opened, while resumed.
 */
package ru.ps.voidmoon.app;

final class AdTimerTask implements Runnable {

	private BaseActivity activity;

	AdTimerTask(BaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (this.activity.openedScreenCount > 15) {
			if (activity.random.nextInt(100) < 8) {
				if (activity.resumed) {
					activity.showInterstitial(false);
				}
			}
		}
	}

}
