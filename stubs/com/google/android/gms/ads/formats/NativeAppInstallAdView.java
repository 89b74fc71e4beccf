// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAdView: the
// layout container of an app-install ad and its registered asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stores each app-install asset view under its own name in the map inherited from NativeAdView.
 */
public final class NativeAppInstallAdView extends NativeAdView {
	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconView(View v) { putAsset("icon", v); }
	public View getIconView() { return asset("icon"); }
	public void setPriceView(View v) { putAsset("price", v); }
	public View getPriceView() { return asset("price"); }
	public void setStarRatingView(View v) { putAsset("stars", v); }
	public View getStarRatingView() { return asset("stars"); }
	public void setStoreView(View v) { putAsset("store", v); }
	public View getStoreView() { return asset("store"); }
	public void setMediaView(MediaView v) { putAsset("media", v); }
}
