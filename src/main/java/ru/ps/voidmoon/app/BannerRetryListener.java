/*
 * Native ad listener that, when a load fails, retries on a new thread through RetryLoadTask with
 * the same format flags, but only while the owner still has a native ad view.
 */
package ru.ps.voidmoon.app;

import com.google.android.gms.ads.AdListener;

final class BannerRetryListener extends AdListener {

	final boolean forAppInstall;
	final boolean forContent;
	final BaseActivity owner;

	BannerRetryListener(BaseActivity owner, boolean forAppInstall, boolean forContent) {
		this.owner = owner;
		this.forAppInstall = forAppInstall;
		this.forContent = forContent;
	}



	public final void onAdFailedToLoad(int reason) {
		if (owner.nativeAdView != null) {
			Thread loadRetryThread = new Thread(new RetryLoadTask(this));
			loadRetryThread.start();
		}
	}

}
