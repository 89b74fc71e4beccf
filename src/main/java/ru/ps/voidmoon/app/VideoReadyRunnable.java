package ru.ps.voidmoon.app;

import com.unity3d.ads.UnityAds;

/**
 * Checks whether a rewarded video ad is ready and updates the video screen.
 */
final class VideoReadyRunnable implements Runnable {
    private VideoPollTask task;

    VideoReadyRunnable(VideoPollTask task) {
        this.task = task;
    }

    /**
     * Runs on the UI thread. adReady is stored first so loadInterstitial sees the current value.
     */
    public final void run() {
        this.task.video.adReady = UnityAds.isReady("rewardedVideo");
        this.task.video.loadInterstitial();
    }
}
