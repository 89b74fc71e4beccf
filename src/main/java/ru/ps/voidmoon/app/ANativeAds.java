/*
 * Requests native ads through AdLoader for the formats whose check boxes are set, then fills the
 * matching ad views with their assets. onCreate initializes MobileAds, wires the refresh button
 * and makes a first request. requestAds disables the refresh button, registers a loaded listener
 * for each checked format along with the mute option, and starts the load. The two static populate
 * methods take the activity so they can write its video status text and enable its refresh button
 * again. The check boxes are read on each request, so a change takes effect on the next one.
 */
package ru.ps.voidmoon.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Locale;

import ru.ps.voidmoon.R;

/**
 * An activity which loads and displays native ads in the app install and content formats.
 */
public class ANativeAds extends AppCompatActivity {

  /**
   * Package-visible, unlike startMutedCheck, which only requestAds reads. The populate methods
   * re-enable refreshButton and write videoStatus through the activity reference.
   */
  Button refreshButton;
  CheckBox appInstallCheck;
  CheckBox contentCheck;
  private CheckBox startMutedCheck;
  TextView videoStatus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.anativeads);

    // Done before the first ad request below.
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    refreshButton = (Button) findViewById(R.id.btn_refresh);
    appInstallCheck = (CheckBox) findViewById(R.id.cb_appinstall);
    contentCheck = (CheckBox) findViewById(R.id.cb_content);
    startMutedCheck = (CheckBox) findViewById(R.id.cb_start_muted);
    videoStatus = (TextView) findViewById(R.id.tv_video_status);

    refreshButton.setOnClickListener(new NativeAdsClickListener(this));

    // Make a request for a new native ad.
    requestAds(appInstallCheck.isChecked(), contentCheck.isChecked());
  }

  /**
   * Requests new ads and populates them into the screen.
   */
  final void requestAds(boolean installCheck, boolean contentCheck) {
    // Returns before the button is disabled, so it stays usable and no load starts.
    if (!installCheck && !contentCheck) {
      Toast.makeText(ANativeAds.this, "At least one ad format must be checked to request " +
          "an ad.", Toast.LENGTH_SHORT).show();
      return;
    }

    // The populate methods are what enable it again; the app install path does so only when the ad
    // has no video.
    refreshButton.setEnabled(false);

    AdLoader.Builder builder = new AdLoader.Builder(ANativeAds.this,
        "ca-app-pub-0000000000000000/0000000000");

    // Each checked format adds its own loaded listener, so with both checked one loader can
    // deliver either type.
    if (installCheck)
      builder.forAppInstallAd(new AppInstallAdLoadedListener2(this));

    if (contentCheck)
      builder.forContentAd(new ContentAdLoadedListener2(this));

    // The mute state comes from the check box at request time and travels inside the native ad
    // options.
    VideoOptions videoOptions = new VideoOptions.Builder()
        .setStartMuted(startMutedCheck.isChecked())
        .build();

    NativeAdOptions adOptions = new NativeAdOptions.Builder()
        .setVideoOptions(videoOptions)
        .build();

    builder.withNativeAdOptions(adOptions);

    AdLoader adLoader = builder.withAdListener(new NativeAdListener(ANativeAds.this))
      .build();

    // The load runs asynchronously in the ads SDK, so the status text is cleared right after this
    // call, before any ad arrives.
    adLoader.loadAd(new AdRequest.Builder().build());

    videoStatus.setText("");
  }

  /**
   * Fills the given view with the assets of an app install ad.
   */
  static void populateAppInstallAdView(ANativeAds activity, NativeAppInstallAd ad, NativeAppInstallAdView adView) {
    // The video callback is attached whether or not the ad actually carries video.
    VideoController videoController = ad.getVideoController();
    videoController.setVideoLifecycleCallbacks(new NativeAdsVideoCallback(activity));

    // Asset views are registered with the ad view first; the getters used below return these same
    // views.
    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
    adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
    adView.setPriceView(adView.findViewById(R.id.appinstall_price));
    adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
    adView.setStoreView(adView.findViewById(R.id.appinstall_store));

    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
    ((TextView) adView.getBodyView()).setText(ad.getBody());
    ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

    MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
    ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

    // A video asset is shown in the media view, otherwise the first image is used.
    if (videoController.hasVideoContent()) {
      adView.setMediaView(mediaView);
      mainImageView.setVisibility(View.GONE);
      activity.videoStatus.setText(String.format(Locale.getDefault(),
          "Video status: Ad contains a %.2f:1 video asset.",
          Float.valueOf(videoController.getAspectRatio())));
    } else {
      adView.setImageView(mainImageView);
      mediaView.setVisibility(View.GONE);
      mainImageView.setImageDrawable(((NativeAd.Image) ad.getImages().get(0)).getDrawable());
      activity.refreshButton.setEnabled(true);
      activity.videoStatus.setText("Video status: Ad does not contain a video asset.");
    }

    // A missing optional asset is hidden with INVISIBLE, which keeps its layout space, so the
    // other views don't shift.
    if (ad.getPrice() == null) {
      adView.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      adView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adView.getPriceView()).setText(ad.getPrice());
    }

    if (ad.getStore() == null) {
      adView.getStoreView().setVisibility(View.INVISIBLE);
    } else {
      adView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(ad.getStore());
    }

    if (ad.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    // Called last, after every asset view is registered and filled.
    adView.setNativeAd(ad);
  }

  /**
   * Fills the given view with the assets of a content ad.
   */
  static void populateContentAdView(ANativeAds activity, NativeContentAd ad, NativeContentAdView adView) {
    // Content ads get no video handling here, so the status text and the refresh button are reset
    // up front.
    activity.videoStatus.setText("Video status: Ad does not contain a video asset.");
    activity.refreshButton.setEnabled(true);

    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
    adView.setImageView(adView.findViewById(R.id.contentad_image));
    adView.setBodyView(adView.findViewById(R.id.contentad_body));
    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
    adView.setLogoView(adView.findViewById(R.id.contentad_logo));
    adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
    ((TextView) adView.getBodyView()).setText(ad.getBody());
    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
    ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

    List images = ad.getImages();
    // With no images, the image view is left untouched.
    if (images.size() > 0) {
      ((ImageView) adView.getImageView()).setImageDrawable(((NativeAd.Image) images.get(0)).getDrawable());
    }

    NativeAd.Image logo = ad.getLogo();
    // A missing logo is handled like the optional assets of app install ads: the view is hidden
    // but keeps its space.
    if (logo == null) {
      adView.getLogoView().setVisibility(View.INVISIBLE);
    } else {
      ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
      adView.getLogoView().setVisibility(View.VISIBLE);
    }

    // As in the app install path, the filled view is tied to the ad only at the end.
    adView.setNativeAd(ad);
  }

}
