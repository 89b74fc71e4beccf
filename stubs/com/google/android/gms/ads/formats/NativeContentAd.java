// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAd: one plain ad
// with fixed text, a placeholder image and logo.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
	public CharSequence getHeadline() {
		return "Sample content";
	}

	public CharSequence getBody() {
		return "Content advertised here.";
	}

	public CharSequence getCallToAction() {
		return "Open";
	}

	public CharSequence getAdvertiser() {
		return "Advertiser";
	}

	public List<NativeAd.Image> getImages() {
		return placeholderImages();
	}

	public NativeAd.Image getLogo() {
		return new PlaceholderImage();
	}

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}
}
