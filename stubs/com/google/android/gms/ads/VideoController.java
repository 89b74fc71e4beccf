// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController: the stand-in ads
// carry no video.
package com.google.android.gms.ads;

public final class VideoController {
	private VideoLifecycleCallbacks callbacks;

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public boolean hasVideoContent() {
		return false;
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {}
	}
}
