/*
 * Interstitial listener that starts loading a new interstitial as soon as one is closed, so the
 * next show finds one ready.
 */
package ru.ps.voidmoon.app;

import com.google.android.gms.ads.AdListener;

final class InterstitialCloseListener extends AdListener {

	private BaseActivity activity;

	InterstitialCloseListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onAdClosed() {
		super.onAdClosed();
		this.activity.requestInterstitial();
	}

	public final void onAdLoaded() {
		super.onAdLoaded();
	}

}
