/*
 * Fills the ad placeholder when a native content ad loads. It inflates the content layout and lets
 * the activity fill it from the ad. It then makes the ad view the placeholder's only child, on
 * black.
 */
package ru.ps.voidmoon.app;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import ru.ps.voidmoon.R;

final class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
    private BaseActivity activity;

    ContentAdLoadedListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentAdLoaded(final NativeContentAd nativeContentAd) {
        FrameLayout adPlaceholder = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                .inflate(R.layout.iad_content, null);
        activity.populateContentAdView(nativeContentAd, adView);
        // Clearing first leaves one ad in the placeholder when ads load again.
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
        adView.setBackgroundColor(Color.BLACK);
        adPlaceholder.setBackgroundColor(Color.BLACK);
    }
}
