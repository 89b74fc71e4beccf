// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView: the
// layout container of a content ad and its registered asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
	public NativeContentAdView(Context context) {
		super(context);
	}

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getImageView() { return asset("image"); }
	public void setLogoView(View v) { putAsset("logo", v); }
	public View getLogoView() { return asset("logo"); }
	public void setAdvertiserView(View v) { putAsset("advertiser", v); }
	public View getAdvertiserView() { return asset("advertiser"); }
}
