/*
 * Shows a loaded native content ad: inflates the content ad layout, fills it through ANativeAds,
 * swaps it into the placeholder frame, and paints both the ad view and the frame black.
 */
package ru.ps.voidmoon.app;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import ru.ps.voidmoon.R;

final class ContentAdLoadedListener2 implements NativeContentAd.OnContentAdLoadedListener
{
  private ANativeAds ads;
  
  ContentAdLoadedListener2(ANativeAds ads)
  {
    this.ads = ads;
  }
  
  @Override
  public void onContentAdLoaded(NativeContentAd ad) {
    // Show the content ad.
    FrameLayout frameLayout =
        (FrameLayout) this.ads.findViewById(R.id.fl_adplaceholder);
    NativeContentAdView adView = (NativeContentAdView) this.ads.getLayoutInflater()
        .inflate(R.layout.ad_content, null);
    ANativeAds.populateContentAdView(this.ads, ad, adView);
    frameLayout.removeAllViews();
    frameLayout.addView(adView);
    
    // Both colors are set after the view is attached; 0xFF000000 is fully opaque black, so nothing
    // behind shows through.
    adView.setBackgroundColor(0xFF000000);
    frameLayout.setBackgroundColor(0xFF000000);
  }
}
