// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController: the stand-in ads
// carry no video, unless a test gives one (setVideoContent) and ends it (endVideo).
package com.google.android.gms.ads;

public final class VideoController {
	private VideoLifecycleCallbacks callbacks;
	private float aspectRatio = 0f;

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public boolean hasVideoContent() {
		return aspectRatio > 0f;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	/** Not in the SDK: gives the ad a video of this width/height ratio. */
	public void setVideoContent(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	/** Not in the SDK: the video plays to its end; the app's callbacks are told. */
	public void endVideo() {
		if (callbacks != null) {
			callbacks.onVideoEnd();
		}
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {}
	}
}
