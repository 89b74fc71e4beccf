// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdView: a FrameLayout
// that keeps the asset views the app registers and the ad shown in it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public abstract class NativeAdView extends FrameLayout {
	private final HashMap<String, View> assets = new HashMap<String, View>();
	private NativeAd nativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void putAsset(String name, View view) {
		assets.put(name, view);
	}

	View asset(String name) {
		return assets.get(name);
	}

	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
	}
}
