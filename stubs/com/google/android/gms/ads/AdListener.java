// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdLoaded() {}
}
