// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdView: a FrameLayout
// that keeps the asset views the app registers (those both formats have are here).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Keeps registered asset views in a map by fixed name; setNativeAd, unlike the SDK's, registers
 * nothing.
 */
public abstract class NativeAdView extends FrameLayout {
	private final HashMap<String, View> assets = new HashMap<String, View>();

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View v) { putAsset("headline", v); }
	public View getHeadlineView() { return asset("headline"); }
	public void setBodyView(View v) { putAsset("body", v); }
	public View getBodyView() { return asset("body"); }
	public void setCallToActionView(View v) { putAsset("cta", v); }
	public View getCallToActionView() { return asset("cta"); }
	public void setImageView(View v) { putAsset("image", v); }

	void putAsset(String name, View view) {
		assets.put(name, view);
	}

	View asset(String name) {
		return assets.get(name);
	}

	public void setNativeAd(NativeAd ad) {
	}
}
