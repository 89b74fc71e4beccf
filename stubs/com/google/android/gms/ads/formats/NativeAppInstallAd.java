// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAd: one plain
// ad with fixed text, price, store and rating, a placeholder icon and image, and no video.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
	public CharSequence getHeadline() {
		return "Sample app";
	}

	public CharSequence getBody() {
		return "An app advertised here.";
	}

	public CharSequence getCallToAction() {
		return "Install";
	}

	public CharSequence getPrice() {
		return "Free";
	}

	public CharSequence getStore() {
		return "Store";
	}

	public Double getStarRating() {
		return Double.valueOf(4.5);
	}

	public NativeAd.Image getIcon() {
		return new PlaceholderImage();
	}

	public List<NativeAd.Image> getImages() {
		return placeholderImages();
	}

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
