/*
 * Robolectric tests for the ads on the app's screens: ADescription's native ad with its timed
 * interstitial or offer, AVideo's rewarded-video count, and the ad demo screens AMain and
 * ANativeAds. Each test builds an activity through its lifecycle and runs the main looper with
 * idle(), so that work the screens post has happened. It then reads views, dialogs, toasts or
 * preferences. timedAd seeds the opened-screen count and a fixed Random before onCreate, so the ad
 * timer's roll and coin are known. It then moves the looper clock twelve seconds ahead and reports
 * what appeared.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.ps.voidmoon.R;

/** The ads on the screens (stand-in services): native banner, the timed interstitial, the rewarded video, the ad demos. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Set again in setUp before each test, from the Robolectric application.
	 */
	Context context;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The app's own preference store, the one the screens read the opened-screen count and the
		// reward count from.
		prefs = VoidMoonApplication.getPrefs(context);
	}

	/**
	 * Runs the tasks already due on the paused main looper. Without it, work posted by onCreate,
	 * ad loading or click handlers would not have run when the assertions read the views.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// activity has no view with that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A random whose percent roll is 5 (under 8) and whose coin gives the interstitial or the offer. */
	static Random rolls(final boolean interstitial) {
		// nextInt ignores its bound, so any roll, whether nextInt(100) or another bound, gives 5.
		// nextBoolean returns the flag: true picks the interstitial and false the offer.
		return new Random() {
			public int nextInt(int bound) { return 5; }
			public boolean nextBoolean() { return interstitial; }
		};
	}

	/** Opens a screen after this many earlier ones, lets its ad timer roll and says what it showed. */
	String timedAd(long openedBefore, boolean interstitial) throws Exception {
		// commit() writes synchronously, so the count is stored before the activity is built. With
		// 15 the timer shows an ad, with 14 it shows none, as the two tests below check.
		prefs.edit().putLong("countopenedscreens_2016_03_06", openedBefore).commit();
		// the rolls go in before onCreate: the timer may already fire while setup runs the screen's animation frames
		ActivityController<ADescription> controller = Robolectric.buildActivity(ADescription.class, new Intent());
		// controller.get() returns the instance before any lifecycle call, so the field is
		// replaced before setup() runs onCreate, onStart and onResume.
		controller.get().random = rolls(interstitial);
		ADescription screen = controller.setup().visible().get();
		idle();
		// the stand-in native ad is bound into the screen's own ad views
		ViewGroup ad = (ViewGroup) screen.findViewById(R.id.fl_adplaceholder);
		assertEquals("Sample app", text(screen, R.id.appinstall_headline));
		assertEquals("Install", text(screen, R.id.appinstall_call_to_action));
		assertNotNull(((ImageView) ad.findViewById(R.id.appinstall_app_icon)).getDrawable());
		// Moves the paused looper's clock 12 seconds ahead and runs every task scheduled in that
		// span, which lets the ad timer fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// interstitialShown is declared on BaseActivity, so getDeclaredField must be called on
		// that class; calling it on ADescription would throw NoSuchFieldException.
		java.lang.reflect.Field shown = BaseActivity.class.getDeclaredField("interstitialShown");
		shown.setAccessible(true);
		Dialog offer = ShadowDialog.getLatestDialog();
		// The two findings are joined, so the result is "", "interstitial", "offer" or
		// "interstitialoffer". The isShowing check keeps a dismissed dialog from counting.
		return (shown.getBoolean(screen) ? "interstitial" : "") + (offer != null && offer.isShowing() ? "offer" : "");
	}

	@Test
	public void afterFifteenScreensTheTimerShowsTheInterstitialOrTheOffer() throws Exception {
		// 15 earlier screens with a roll of 5: the timer fires, and the coin alone decides which
		// ad appears.
		assertEquals("interstitial", timedAd(15, true));
		assertEquals("offer", timedAd(15, false));
	}

	@Test
	public void fifteenOrFewerScreensShowNoTimedAd() throws Exception {
		// 14 earlier screens with the same roll give nothing for either coin, so the screen count
		// alone blocks the timed ad.
		assertEquals("", timedAd(14, true));
		assertEquals("", timedAd(14, false));
	}

	@Test
	public void aNativeAdThatFailsToLoadIsRequestedAgain() throws Exception {
		ADescription screen = Robolectric.buildActivity(ADescription.class, new Intent()).setup().visible().get();
		idle();
		ViewGroup ad = (ViewGroup) screen.findViewById(R.id.fl_adplaceholder);
		// The placeholder is emptied first, so the count of zero below shows that nothing is
		// re-added until the delayed retry runs.
		ad.removeAllViews();
		// The failure callback is called directly with error code 0; the constructor's two flags
		// are passed as they stand.
		new BannerRetryListener(screen, false, true).onAdFailedToLoad(0);
		idle();
		assertEquals(0, ad.getChildCount());
		Thread.sleep(3500); // the retry waits 3 s
		idle();
		// After the retry a content ad is bound, while the first load showed the app-install
		// headline.
		assertEquals("Sample content", text(screen, R.id.contentad_headline));
	}

	@Test
	public void aCompletedVideoRaisesTheRewardCountASkippedOrFailedOneDoesNot() {
		// The controller is kept so the screen can be paused, stopped and destroyed later; that
		// teardown comes before the stored count is read.
		ActivityController<AVideo> controller = Robolectric.buildActivity(AVideo.class, new Intent()).setup().visible();
		AVideo video = controller.get();
		idle();
		// no ads on the video screen; Unity Ads reported ready
		assertNull(video.findViewById(R.id.fl_adplaceholder));
		assertEquals(VoidMoonApplication.getText(context, "videoIsReadyToView"), text(video, R.id.Button_t));
		assertEquals("0", text(video, R.id.Counter_img_t));
		// With no finish state set, the show counts as completed and the counter goes from 0 to 1.
		video.findViewById(R.id.Button_wr).performClick(); // the button's padded wrapper shows it too
		idle();
		assertEquals("1", text(video, R.id.Counter_img_t));
		// setFinishState decides what the next show reports. SKIPPED, and then ERROR, each leave
		// the counter at 1.
		UnityAds.setFinishState(UnityAds.FinishState.SKIPPED);
		video.findViewById(R.id.Button_t).performClick();
		idle();
		assertEquals("1", text(video, R.id.Counter_img_t));
		UnityAds.setFinishState(UnityAds.FinishState.ERROR);
		video.findViewById(R.id.Button_t).performClick();
		idle();
		assertEquals("1", text(video, R.id.Counter_img_t));
		controller.pause().stop().destroy();
		// Read after the full teardown, so the check shows the count was stored by then, not which
		// lifecycle step stored it.
		assertEquals(1, prefs.getInt("REWARDEDVIDEOCOUNT", 0));

		// the count shows on the description's Reward button, which opens the video
		VoidMoonApplication.rewardedVideoCount = 0;
		ADescription description = Robolectric.buildActivity(ADescription.class, new Intent()).setup().visible().get();
		idle();
		assertTrue(((VView) description.findViewById(R.id.btnrewarded)).getText().endsWith(" 1"));
		description.findViewById(R.id.flbtnrewarded).performClick();
		// getNextStartedActivity pops the latest recorded start; the click on the frame around the
		// Reward button starts AVideo.
		assertEquals(AVideo.class.getName(), shadowOf(description).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAdDemosShowTheirAds() {
		AMain main = Robolectric.buildActivity(AMain.class, new Intent()).setup().visible().get();
		idle();
		// The express ad is expected as the first child of the amain layout, so a view added ahead
		// of it would fail this check.
		View express = ((ViewGroup) main.findViewById(R.id.amain)).getChildAt(0);
		assertTrue(express instanceof NativeExpressAdView);
		assertEquals(0xFFFF0000, ((ColorDrawable) express.getBackground()).getColor());
		// 288 dp in pixels, rounded by the + 0.5f cast: at density 1.0 that is 288 px, at 2.0 it
		// is 576 px, at 1.5 it is 432 px.
		assertEquals((int) (288 * context.getResources().getDisplayMetrics().density + 0.5f), express.getWidth());

		ANativeAds ads = Robolectric.buildActivity(ANativeAds.class, new Intent()).setup().visible().get();
		idle();
		assertEquals("Sample app", text(ads, R.id.appinstall_headline));
		assertEquals("Free", text(ads, R.id.appinstall_price));
		assertEquals(4.5f, ((RatingBar) ads.findViewById(R.id.appinstall_stars)).getRating(), 0f);
		assertEquals("Video status: Ad does not contain a video asset.", text(ads, R.id.tv_video_status));
		assertTrue(ads.refreshButton.isEnabled());
		// content ads only
		((CheckBox) ads.findViewById(R.id.cb_appinstall)).setChecked(false);
		ads.refreshButton.performClick();
		// The click turns refresh off at once; it stays off until the load that the idle() below
		// lets run has completed.
		assertFalse(ads.refreshButton.isEnabled());
		idle();
		assertEquals("Sample content", text(ads, R.id.contentad_headline));
		// With the app-install checkbox off, the reload binds a content ad.
		assertEquals("Advertiser", text(ads, R.id.contentad_advertiser));
		// an app-install ad with a video keeps refresh off until the video ends
		ads.refreshButton.setEnabled(false);
		NativeAppInstallAd withVideo = new NativeAppInstallAd();
		// 16/9 is about 1.7778, which the status text shows rounded to two decimals as 1.78.
		withVideo.getVideoController().setVideoContent(16f / 9f);
		new AppInstallAdLoadedListener2(ads).onAppInstallAdLoaded(withVideo);
		assertEquals("Video status: Ad contains a 1.78:1 video asset.", text(ads, R.id.tv_video_status));
		assertFalse(ads.refreshButton.isEnabled());
		withVideo.getVideoController().endVideo();
		assertTrue(ads.refreshButton.isEnabled());
		assertEquals("Video status: Video playback has ended.", text(ads, R.id.tv_video_status));
		// a failed load gives refresh back and says why
		ads.refreshButton.setEnabled(false);
		// Error code 3 is passed directly; the toast text carries that code unchanged.
		new NativeAdListener(ads).onAdFailedToLoad(3);
		assertTrue(ads.refreshButton.isEnabled());
		assertEquals("Failed to load native ad: 3", ShadowToast.getTextOfLatestToast());
	}
}
