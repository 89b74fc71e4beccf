/*
 * Fills the ad placeholder when a native app-install ad loads. It inflates the app-install layout
 * and lets the activity fill it from the ad. It then makes the ad view the placeholder's only
 * child, on a black background.
 */
package ru.ps.voidmoon.app;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import ru.ps.voidmoon.R;

final class AppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private BaseActivity activity;

    AppInstallAdLoadedListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppInstallAdLoaded(final NativeAppInstallAd nativeAppInstallAd) {
        FrameLayout adPlaceholder = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                .inflate(R.layout.iad_app_install, null);
        activity.populateAppInstallAdView(nativeAppInstallAd, adView);
        // Clearing first leaves one ad in the placeholder even when ads load again and again.
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
        adView.setBackgroundColor(Color.BLACK);
        adPlaceholder.setBackgroundColor(Color.BLACK);
    }
}
