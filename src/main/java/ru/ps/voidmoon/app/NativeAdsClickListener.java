package ru.ps.voidmoon.app;

import android.view.View;

final class NativeAdsClickListener implements View.OnClickListener
{
  private ANativeAds ads;

  NativeAdsClickListener(ANativeAds ads)
  {
    super();
    this.ads = ads;
  }

  @Override
  public void onClick(View v)
  {
    // Reads both checkboxes at click time to pick the ad formats requested.
    this.ads.requestAds(this.ads.appInstallCheck.isChecked(),
      this.ads.contentCheck.isChecked());
  }

}
