package ru.ps.voidmoon.app;

import com.google.android.gms.ads.VideoController;

final class NativeAdsVideoCallback extends VideoController.VideoLifecycleCallbacks
{
  private ANativeAds ads;

  NativeAdsVideoCallback(ANativeAds ads)
  {
    super();
    this.ads = ads;
  }

  @Override
  public void onVideoEnd() {
    // Re-enables refresh once playback ends, then reports the ended status.
    this.ads.refreshButton.setEnabled(true);
    this.ads.videoStatus.setText(
      "Video status: Video playback has ended."
    );
    super.onVideoEnd();
  }
}
