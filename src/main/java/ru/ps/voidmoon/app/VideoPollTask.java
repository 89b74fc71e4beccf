package ru.ps.voidmoon.app;

import java.util.TimerTask;

/**
 * Polls to see if an ad is available to be shown on the main thread.
 */
final class VideoPollTask extends TimerTask {
    final AVideo video;

    private VideoPollTask(AVideo video) {
        this.video = video;
    }

    VideoPollTask(AVideo video, byte unused) {
        this(video);
    }

    /**
     * Runs on the timer thread and moves the check to the UI thread.
     */
    public final void run() {
        this.video.runOnUiThread(new VideoReadyRunnable(this));
    }
}
