package ru.ps.voidmoon.app;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

final class NativeAdListener extends AdListener
{
  private ANativeAds ads;
  
  NativeAdListener(ANativeAds ads)
  {
    super();
    this.ads = ads;
  }
  
  @Override
  public void onAdFailedToLoad(int errorCode) {
    // Re-enables refresh so the user can retry; the toast shows the error code.
    this.ads.refreshButton.setEnabled(true);
    Toast.makeText(this.ads, "Failed to load native ad: "
        + errorCode, Toast.LENGTH_SHORT).show();
  }
}
