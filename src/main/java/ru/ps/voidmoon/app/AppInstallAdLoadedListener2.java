/*
 * When an app-install native ad finishes loading, inflates the app-install ad layout, has
 * ANativeAds fill it from the ad, and makes it the only child of the activity's ad placeholder
 * frame.
 */
package ru.ps.voidmoon.app;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import ru.ps.voidmoon.R;

final class AppInstallAdLoadedListener2 implements NativeAppInstallAd.OnAppInstallAdLoadedListener
{
  private ANativeAds ads;
  
  AppInstallAdLoadedListener2(ANativeAds ads)
  {
    this.ads = ads;
  }

  @Override
  public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
    // Show the app install ad.
    FrameLayout frameLayout =
        (FrameLayout) this.ads.findViewById(R.id.fl_adplaceholder);
    NativeAppInstallAdView adView = (NativeAppInstallAdView) this.ads.getLayoutInflater()
        .inflate(R.layout.ad_app_install, null);
    ANativeAds.populateAppInstallAdView(this.ads, ad, adView);
    // Clearing first replaces any ad shown by an earlier load, so views do not stack up.
    frameLayout.removeAllViews();
    frameLayout.addView(adView);
  }
}
