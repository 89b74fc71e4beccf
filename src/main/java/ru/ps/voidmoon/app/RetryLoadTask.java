/*
 * Waits three seconds on its own thread, then requests native ads again with the stored flags; an
 * interrupt abandons the retry.
 */
package ru.ps.voidmoon.app;

final class RetryLoadTask implements Runnable {

	private BannerRetryListener listener;

	RetryLoadTask(BannerRetryListener listener) {
		this.listener = listener;
	}

	public final void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}
		listener.owner.requestNativeAds(listener.forAppInstall, listener.forContent);
	}

}
