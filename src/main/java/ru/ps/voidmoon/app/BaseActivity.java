/*
 * Abstract base for the app's screens that handles shared setup: reading preferences, counting
 * opened screens, placing interstitial and native ads, loading a random background image and
 * driving the subclass's alpha animation. onCreate loads settings and wires ads, then registers a
 * pre-draw listener; refreshLayout computes the usable size, tells the subclass through
 * onSizeChanged, inserts the native ad above or below the content and starts the background load.
 * Background and ad work run in helper threads and runnables that read and write this class's
 * fields, and onPause releases the bitmap again.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Random;

import ru.ps.moonday.MoonDayCalculator;
import ru.ps.voidmoon.R;

@SuppressWarnings({ "deprecation", "unused" })
public abstract class BaseActivity extends Activity implements PackageChecker {

	// Shared random source for ad placement, interstitial choice, timer delay and background pick;
	// helper tasks read it through the activity.
	public Random random = new Random();

	public LinearLayout rootLayout;
	public ImageView backgroundView;

	// Written by BackgroundLoadTask on its worker thread, shown by BackgroundApplyTask and
	// recycled in recycleBackground.
	public Bitmap backgroundBitmap = null;
	// Holds a drawable id until the first load replaces it with an image index from 0 to 12;
	// recycleBackground copies it to VoidMoonApplication.lastCount.
	public int backgroundIndex = R.drawable.bg1;

	// True once a OneShotPreDrawListener was registered; refreshLayout clears it so the next
	// onResume registers another.
	private boolean treeObserverAttached = false;

	private Window window;
	View contentView;
	private View decorView;

	private int screenWidth, screenHeight;

	public int rootBackgroundColor = 0;
	private boolean useAlphaAnim = false;

	private InterstitialAd interstitialAd;
	private Runnable adTimerTask;
	private AlertBoxes interstitialHelper;
	private Tracker tracker;

	public SharedPreferences prefs;

	private MoonDayCalculator moonSettings;

	// Full-size overlay added to the first FrameLayout of the root and hidden at creation; its
	// glow starts in refreshLayout and is hidden in onPause while it is attached.
	private VRelativeLayout overlayLayout;

	// Width and height in pixels of a smart banner, filled in onCreate.
	private int[] iconSize = { 0, 0 };

	// Native ad strip height: 80 dp converted to pixels in onCreate, or 0 on screens without ads,
	// and subtracted from the content height.
	private int bannerHeightDp = 80;
	private int bannerHeightPx = 0;
	protected boolean nativeAdAtTop = false;

	private Handler handler = new Handler();
	private boolean interstitialShown = false;

	protected View nativeAdView;

	// resumed gates the ad timer's interstitial; openedScreenCount is the persisted total of
	// created screens across launches.
	boolean resumed = false;
	boolean created = false;
	long openedScreenCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(this);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		// Adds one pixel before truncating: at density 2.625, 80 * 2.625 + 1 gives 211 px; at
		// density 1.5 it gives 121 px.
		if (isAdEnabled()) {
			float dpi = this.getResources().getDisplayMetrics().density;
			bannerHeightPx = (int) (bannerHeightDp * dpi + 1.0f);
		} else {
			bannerHeightPx = 0;
		}
		interstitialShown = false;

		iconSize = new int[] { AdSize.SMART_BANNER.getWidthInPixels(this), AdSize.SMART_BANNER.getHeightInPixels(this) };

		super.onCreate(savedInstanceState);


		// Must run before any prefs access below, since loadSettings assigns prefs.
		loadSettings();

		// Each creation of any screen adds one to this persisted counter, which AdTimerTask
		// compares with 15.
		openedScreenCount = prefs.getLong("countopenedscreens_2016_03_06", 0);
		openedScreenCount++;

		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("countopenedscreens_2016_03_06", openedScreenCount);
			editor.commit();
		}

		// Non-null only when a layout with R.id.root is already in place here; otherwise the
		// overlay, the interstitial and the pre-draw listener are all skipped.
		rootLayout = (LinearLayout) findViewById(R.id.root);

		if (rootLayout != null) {
			// get root layout of main view
			LinearLayout v = rootLayout;
			// find frame layout and add our view
			for (int i = 0; i < v.getChildCount(); i++) {
				// Only the first FrameLayout child gets the overlay; the break stops after it.
				if (v.getChildAt(i) instanceof FrameLayout) {
					FrameLayout frame = (FrameLayout) v.getChildAt(i);
					overlayLayout = new VRelativeLayout(this);
					// disable it on initialization
					overlayLayout.setVisibility(View.GONE);
					frame.addView(overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					break;
				}
			}
			rootLayout.setBackgroundColor(rootBackgroundColor);
			// The close listener reloads after each dismissal, so a loaded interstitial is kept
			// ready.
			this.interstitialAd = new InterstitialAd(this);
			this.interstitialAd.setAdUnitId(VoidMoonApplication.adUnitId);
			this.interstitialAd.setAdListener(new InterstitialCloseListener(this));
			this.requestInterstitial();
		}

		backgroundView = (ImageView) findViewById(R.id.background);

		// Helper used for the half of showInterstitial calls that do not show the interstitial.
		interstitialHelper = new AlertBoxes(null);

		// The argument is ignored; the check may finish this activity during onCreate.
		this.isInstalled(null);

		tracker = ((VoidMoonApplication) getApplication()).getTracker();
		attachPreDrawListener();

		// The timer fires once, 8750 to 11249 ms after creation since nextInt(2500) yields 0 to
		// 2499; the about screen gets no timer.
		if (!(this instanceof AAboutDescr)) {
			this.adTimerTask = new AdTimerTask(this);
			handler.postDelayed(this.adTimerTask, 8750 + random.nextInt(2500));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback keeps the timer from running against a destroyed activity.
		if (handler != null && adTimerTask != null) {
			handler.removeCallbacks(adTimerTask);
			adTimerTask = null;
		}
	}

	void requestInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// Coin flip: heads shows the loaded interstitial, at most once per activity unless showForce
	// is set; tails asks the AlertBoxes helper for its full-screen box. Language and video screens
	// never show either.
	public final void showInterstitial(boolean showForce) {
		if (this instanceof ALanguages || this instanceof AVideo) {
			return;
		}
		if (random.nextBoolean()) {
			if (!interstitialShown || showForce) {
				try {
					if (interstitialAd != null) {
						if (interstitialAd.isLoaded()) {
							// Set before show, so a later call without showForce shows nothing.
							interstitialShown = true;
							interstitialAd.show();
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			interstitialHelper.showAdvancedFull(this, VoidMoonApplication.appTitle);
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first so the ad timer shows no interstitial while paused.
		resumed = false;
		// If stopping the animation or glow throws, USEALPHAANIM is saved false so refreshLayout
		// will not start the animation again.
		try {
			stopAlphaAnim();
			if (overlayLayout != null) {
				if (overlayLayout.getParent() != null) {
					overlayLayout.hideGlow();
				}
			}
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("USEALPHAANIM", false);
			editor.commit();
		}

		// The bitmap is released on every pause; reloadBackground or refreshLayout decode a new
		// one.
		recycleBackground();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen name sent to analytics is the fully qualified class name of the subclass.
		tracker.setScreenName("" + this.getClass().getName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		resumed = true;
		// Registers a new pre-draw listener when refreshLayout has cleared the flag.
		if (treeObserverAttached == false) {
			attachPreDrawListener();
		}
		if (rootLayout != null) {
			rootLayout.setBackgroundColor(rootBackgroundColor);
		}
	}

	// Each call starts a new thread; the BitmapFactory lock in BackgroundLoadTask makes
	// overlapping loads wait their turn.
	private void loadBackground(int width, int height) {
		try {
			Thread bgLoadThread = new Thread(new BackgroundLoadTask(this, width, height, this));
			bgLoadThread.start();
		} catch (Exception e) {
		}
	}

	// Detaches the bitmap from the view before recycling, since a view must not draw a recycled
	// bitmap; null fields are skipped and errors are swallowed.
	void recycleBackground() {
		try {
			if (backgroundView != null) {
				backgroundView.setImageBitmap(null);
			}
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			VoidMoonApplication.lastCount = backgroundIndex;
		} catch (Exception e) {

		}
	}

	// Looks up the window, decor and content views that refreshLayout later reads; the listener is
	// added only while the observer is alive, yet the flag is set either way.
	private void attachPreDrawListener() {
		window = getWindow();
		decorView = window.getDecorView();
		contentView = decorView.findViewById(android.R.id.content);

		if (rootLayout != null) {
			ViewTreeObserver vto = contentView.getViewTreeObserver();

			if (vto.isAlive()) {
				vto.addOnPreDrawListener(new OneShotPreDrawListener(this));
			}

			treeObserverAttached = true;
		}
	}

	// Needs window, which attachPreDrawListener sets. Usable size is the decor size minus the
	// visible frame's left and top insets: a 1080 x 1920 decor with a 63 px top inset gives 1080 x
	// 1857, and with a 211 px ad strip onSizeChanged gets 1080 x 1646.
	protected final void refreshLayout() {
		Rect rectangle = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

		screenWidth = window.getDecorView().getWidth() - rectangle.left;
		screenHeight = window.getDecorView().getHeight() - rectangle.top;

		treeObserverAttached = false;
		// Keeps scaleFactor within 0.25 to 1.0 before onSizeChanged runs.
		if (scaleFactor < 0.25f) {
			scaleFactor = 0.25f;
		}
		if (scaleFactor > 1.0f) {
			scaleFactor = 1.0f;
		}
		onSizeChanged(screenWidth, screenHeight - bannerHeightPx);

		// isFirstRun mirrors the showbgimages preference; a failed load turns it off.
		if (VoidMoonApplication.isFirstRun) {
			loadBackground(screenWidth, screenHeight - bannerHeightPx);
		}

		// Any attached ad view is detached and a fresh one inflated on every layout pass.
		if (isAdEnabled()) {
			if (nativeAdView != null) {
				if (nativeAdView.getParent() != null) {
					((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
					nativeAdView = null;
				}
			}
			nativeAdView = View.inflate(this, R.layout.inativeads, null);
		}

		if (isAdEnabled() && rootLayout != null) {

			if (rootLayout.getChildCount() > 0) {

				if (nativeAdView != null) {

					// A freshly inflated view has no parent, so this holds whenever the inflation
					// above ran. The first child is shrunk by the strip height so content plus ad
					// fill exactly the screen height.
					if (nativeAdView.getParent() == null) {
						((ViewGroup) rootLayout.getChildAt(0)).getLayoutParams().height = (screenHeight - bannerHeightPx);
						rootLayout.getLayoutParams().width = screenWidth;
						rootLayout.getLayoutParams().height = screenHeight;

						// the native ad goes either below or above the content
						if (this.random.nextBoolean() && nativeAdAtTop == false) {
							// Appended at the bottom on about half of passes unless nativeAdAtTop
							// is set; otherwise inserted at index 0 above the content.
							rootLayout.addView(nativeAdView, new LinearLayout.LayoutParams(screenWidth, bannerHeightPx));
						} else {
							rootLayout.addView(nativeAdView, 0, new LinearLayout.LayoutParams(screenWidth, bannerHeightPx));
						}
					}
				}
			}
		}

		// Requests both app-install and content formats for the newly inflated view.
		if (nativeAdView != null) {
			requestNativeAds(true, true);
		}

		if (!(this instanceof AVideo)) {
			// Defaults to true; a failure in onPause or here saves false, which turns the
			// animation off on later passes.
			this.useAlphaAnim = this.prefs.getBoolean("USEALPHAANIM", true);

			if (useAlphaAnim) {
				try {
					this.startAlphaAnim();
					if (overlayLayout != null) {
						if (overlayLayout.getParent() != null) {
							overlayLayout.startGlow();
						}
					}
				} catch (Exception e) {
					SharedPreferences.Editor editor = this.prefs.edit();
					editor.putBoolean("USEALPHAANIM", false);
					editor.commit();
				}
			}
		}

	}

	// Every screen except the video screen shows ads.
	private boolean isAdEnabled() {
		return (!(this instanceof AVideo));
	}

	protected abstract void onSizeChanged(int width, int height);

	protected abstract void startAlphaAnim();

	protected abstract void stopAlphaAnim();

	private boolean useText = false;
	private boolean useSubText = false;

	// Fills prefs and the display settings the other methods read, so it must run before them.
	protected final void loadSettings() {
		prefs = VoidMoonApplication.getPrefs(this);
		rootBackgroundColor = prefs.getInt("rootbackgroundcolorambil", Color.BLACK);
		// The current isFirstRun is the default, so an unset showbgimages keeps the application's
		// value.
		VoidMoonApplication.isFirstRun = prefs.getBoolean("showbgimages", VoidMoonApplication.isFirstRun);
		sunDegree = prefs.getInt("SUNDEGBASE", 0);
		diskPosition = prefs.getInt("DISKPOSBASE", 0);
		hemisphere = prefs.getInt("HEMISPHEREBASE", 0);
		refraction = prefs.getInt("REFRACTIONBASE", 1);
		useText = prefs.getBoolean("USETEXT", false);
		useSubText = prefs.getBoolean("USESUBTEXT", false);
		useBatch = prefs.getBoolean("USEBATCH", true);

		// Without a saved value, scale is 4 divided by the screen diagonal, raised to at least
		// densityFactor, capped at 1.0 and saved: a diagonal of 5 gives 0.8, a diagonal of 3 gives
		// 1.33, capped to 1.0.
		if (prefs.contains("SCALEFACTOR")) {
			scaleFactor = prefs.getFloat("SCALEFACTOR", scaleFactor);
		} else {
			VoidMoonApplication.computeScreenDiagonal(this, false);
			scaleFactor = (float) (4.0 / VoidMoonApplication.screenDiagonal);
			if (scaleFactor < VoidMoonApplication.densityFactor) {
				scaleFactor = (float) VoidMoonApplication.densityFactor;
			}
			if (scaleFactor > 1.0f) {
				scaleFactor = 1.0f;
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat("SCALEFACTOR", scaleFactor);
			editor.commit();
		}
	}

	protected int sunDegree = 0;
	protected int diskPosition = 0;
	protected int hemisphere = 0;
	protected int refraction = 1;

	protected float scaleFactor = 1.0f;

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	// Frees the current bitmap, then starts a new random load only while background images are
	// enabled.
	protected final void reloadBackground() {
		this.recycleBackground();
		if (VoidMoonApplication.isFirstRun) {
			loadBackground(screenWidth, screenHeight - bannerHeightPx);
		}
	}

	// Posts the toast to the UI thread, so worker threads can call this.
	protected final void showMessage(final String message) {
		runOnUiThread(new ToastRunnable(this, message));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("ABase", "onNewIntent()");
		super.onNewIntent(intent);
	}

	// Creates the calculator once, then reapplies sunDegree, diskPosition and refraction on every
	// call so changed preferences reach it.
	protected final MoonDayCalculator getMoonSettings() {
		if (moonSettings == null) {
			createMoonSettings();
		}
		moonSettings.setAspectMode(sunDegree);
		moonSettings.setHouseMode(diskPosition);
		moonSettings.setAltitudeMode(refraction);

		return moonSettings;
	}

	protected final void createMoonSettings() {
		moonSettings = new MoonDayCalculator(true);
	}

	protected final void openScreen() {
		NewsManager.openHelp(this, this.getClass());
	}

	// Plain text mode uses the default typeface; otherwise the application's astro typeface.
	protected final Typeface getTypeface() {
		return useText ? Typeface.DEFAULT : VoidMoonApplication.astroTypeface;
	}

	protected static Typeface getDefaultTypeface() {
		return Typeface.DEFAULT;
	}

	protected static Typeface getCustomTypeface() {
		return VoidMoonApplication.astroTypeface;
	}

	// stringId is converted by codePointToString and used as the fallback text.
	protected final String getLocalizedStringById(String id, int stringId, boolean forceTruncated) {
		return localize(id, VoidMoonApplication.codePointToString(stringId), forceTruncated);
	}

	protected final String getLocalizedStringRes(String id, int stringId) {
		return localize(id, VoidMoonApplication.codePointToString(stringId), false);
	}

	protected final String getLocalizedString(String id, String localizedDefault) {
		return localize(id, localizedDefault, false);
	}

	// With useText on, text comes from VoidMoonApplication.getTextTruncated, truncated when forced
	// or when useSubText is set; otherwise the given default is returned unchanged.
	private String localize(String id, String localizedDefault, boolean forceTruncated) {
		return useText ? VoidMoonApplication.getTextTruncated(this, id, forceTruncated ? true : useSubText) : localizedDefault;
	}



	// Ignores the argument and asks the application, which must implement PackageChecker; on a
	// false answer the activity finishes and false is returned.
	@Override
	public final boolean isInstalled(PackageManager packageManager) {
		final PackageManager pm = this.getPackageManager();

		PackageChecker checker = (PackageChecker) this.getApplication();
		if (!checker.isInstalled(pm)) {
			this.finish();
			return false;
		}
		return true;
	}

	protected boolean useBatch = true;

	// At least one format must be requested; with neither, a toast is shown and nothing loads.
	// Failures retry through BannerRetryListener with the same flags.
	void requestNativeAds(boolean useAppInstall, boolean useContent) {
		if (!useAppInstall && !useContent) {
			Toast.makeText(this, "At least one ad format must be checked to request an ad.", Toast.LENGTH_SHORT).show();
			return;
		}

		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

		if (useAppInstall) {
			builder.forAppInstallAd(new AppInstallAdLoadedListener(this));
		}

		if (useContent) {
			builder.forContentAd(new ContentAdLoadedListener(this));
		}

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new BannerRetryListener(this, useAppInstall, useContent)).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	// Binds each asset view to the ad, then shows either the video or an image.
	void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setBackgroundColor(Color.BLACK);
		VideoController videoController = nativeAppInstallAd.getVideoController();
		videoController.setVideoLifecycleCallbacks(new VideoEndCallback(this));

		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

		// show the video if the ad has one, otherwise its first image
		if (videoController.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mediaView.setVisibility(View.VISIBLE);
			mainImageView.setVisibility(View.INVISIBLE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);
			mainImageView.setVisibility(View.VISIBLE);
			// Without video the ad's first image is used, so the ad must carry at least one image
			// here.
			mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
		}

		adView.setNativeAd(nativeAppInstallAd);
	}

	// Binds content ad assets; the image is set only if the list is non-empty, and a missing logo
	// is hidden but keeps its space.
	void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setBackgroundColor(Color.BLACK);
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeContentAd);
	}

	// Other names the callers use for the members above.
	protected static final int FEATURE_NO_TITLE = Window.FEATURE_NO_TITLE;
	// Each forwards unchanged to its target, so behavior changes belong in the target method.
	protected final Typeface getHeaderFont() { return getTypeface(); }
	protected final Typeface getButtonTypeface() { return getTypeface(); }
	protected final Typeface getButtonBackground() { return getTypeface(); }
	protected final void openSiteHelp() { openScreen(); }
	protected final void openSite() { openScreen(); }
	protected final void showSiteHelp() { openScreen(); }
	protected final String buttonLabel(String id, int stringId) { return getLocalizedStringRes(id, stringId); }
	protected final String getLocalizedLabel(String id, int stringId) { return getLocalizedStringRes(id, stringId); }
	protected final String buttonLabelText(String id, String localizedDefault) { return getLocalizedString(id, localizedDefault); }
	protected final MoonDayCalculator getCalculator() { return getMoonSettings(); }
	protected final MoonDayCalculator getEphemeris() { return getMoonSettings(); }
	protected final MoonDayCalculator getMoonDays() { return getMoonSettings(); }
	protected final void initCalculator() { createMoonSettings(); }

}
