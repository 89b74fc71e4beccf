/*
 * Ad video lifecycle callback; when the video ends it only calls the VideoLifecycleCallbacks base
 * method.
 */
package ru.ps.voidmoon.app;

import com.google.android.gms.ads.VideoController;

final class VideoEndCallback extends VideoController.VideoLifecycleCallbacks {
    private BaseActivity activity;

    VideoEndCallback(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoEnd() {
        super.onVideoEnd();
    }
}
