// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader: loadAd hands the app's
// listener one plain native ad (text and a placeholder image) on the main thread: an app-install
// ad when that format was asked for, else a content ad, and tells the AdListener it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
	private final Builder b;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private AdLoader(Builder b) {
		this.b = b;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				if (b.appInstallListener != null) {
					b.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
				} else if (b.contentListener != null) {
					b.contentListener.onContentAdLoaded(new NativeContentAd());
				} else {
					if (b.adListener != null) {
						b.adListener.onAdFailedToLoad(3);
					}
					return;
				}
				if (b.adListener != null) {
					b.adListener.onAdLoaded();
				}
			}
		});
	}

	public static final class Builder {
		private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		private NativeContentAd.OnContentAdLoadedListener contentListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			appInstallListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			contentListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
