// Stand-in for Unity Ads' com.unity3d.ads.UnityAds (an ad service that can't be had here): after
// initialize every placement is ready and reported so to the listener; show plays nothing and
// reports start and a finish state (COMPLETED, unless setFinishState chose another for the next
// show), then ready again. Callbacks come on the main thread, as the SDK's do.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError { NOT_INITIALIZED }

	private static IUnityAdsListener listener;
	private static boolean initialized;
	private static FinishState nextFinish = FinishState.COMPLETED;

	private UnityAds() {}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
		listener = adsListener;
		initialized = true;
		post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onUnityAdsReady("rewardedVideo");
			}
		});
	}

	public static void setDebugMode(boolean debugMode) {}

	public static boolean isReady(String placementId) {
		return initialized;
	}

	public static void show(Activity activity, final String placementId) {
		final IUnityAdsListener l = listener;
		if (!initialized) {
			post(new Runnable() {
				public void run() {
					if (l != null)
						l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized");
				}
			});
			return;
		}
		final FinishState finish = nextFinish;
		nextFinish = FinishState.COMPLETED;
		post(new Runnable() {
			public void run() {
				if (l == null)
					return;
				l.onUnityAdsStart(placementId);
				l.onUnityAdsFinish(placementId, finish);
				l.onUnityAdsReady(placementId);
			}
		});
	}

	/** Not in the SDK: the finish state the next show reports (a test's choice of how the viewer ended the video). */
	public static void setFinishState(FinishState state) {
		nextFinish = state;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
