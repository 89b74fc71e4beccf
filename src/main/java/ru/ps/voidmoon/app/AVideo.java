/*
 * Offers a rewarded video through Unity Ads and shows how many views are available. onCreate wires
 * the header buttons and text views, calls loadInterstitial once, and then initializes UnityAds
 * with this activity as listener. The listener callbacks set or clear adReady and call
 * loadInterstitial, which rewrites the button caption, its glyph and the counter from adReady and
 * VoidMoonApplication.rewardedVideoCount. Tapping the button shows the "rewardedVideo" placement
 * when UnityAds reports it ready. While the activity is resumed, a Timer runs VideoPollTask once a
 * second.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Timer;

import ru.ps.voidmoon.R;

public class AVideo extends BaseActivity implements View.OnClickListener, IUnityAdsListener {

	private ScrollView scrollView;
	private VRelativeLayout headerLayout;
	private VView btnBack;
	private VView btnShop;
	private VView btnSite;

	private TextView counterText;
	private TextView buttonText;
	private TextView buttonImgText;
	private TextView counterImgText;
	private TextView aboutText;
	private LinearLayout buttonWrap;
	/**
	 * Keys at indices 0 to 4 are resolved through VoidMoonApplication.getText; entries 5 and 6 are
	 * literal strings built from code points, set directly as the ready and not-ready glyphs.
	 */
	private String labels[] = { "textAboutVideo1", "textAboutVideo2", "videoIsReadyToView",
			"videoIsStillBeingLoaded", "yourCurrentlyAvailableViews", VoidMoonApplication.codePointToString(172),
			VoidMoonApplication.codePointToString(180) };
	/**
	 * Makes onSizeChanged scroll to the top only on its first call, so later size changes keep the
	 * reader's position.
	 */
	private boolean scrolled = false;

	private Timer timer;
	private VideoPollTask timerTask;
	/**
	 * Set by onUnityAdsReady and cleared by onUnityAdsStart and onUnityAdsError; loadInterstitial
	 * reads it to choose the captions.
	 */
	boolean adReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset at creation so the first captions show the still-loading state until Unity Ads
		// reports ready.
		adReady = false;
		scrolled = false;
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.avideo);
		super.onCreate(savedInstanceState);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		headerLayout = (VRelativeLayout) findViewById(R.id.llheader);
		btnBack = (VView) findViewById(R.id.btnbck);
		btnShop = (VView) findViewById(R.id.btnshop);
		btnSite = (VView) findViewById(R.id.btnsite);
		btnBack.setFont(getTypeface());
		btnShop.setFont(getTypeface());
		btnSite.setFont(getTypeface());
		btnBack.setColor(-1);
		btnShop.setColor(-1);
		btnSite.setColor(-1);
		btnBack.setOnClickListener(this);
		btnShop.setOnClickListener(this);
		btnSite.setOnClickListener(this);

		aboutText = (TextView) findViewById(R.id.aboutText);
		aboutText.setTextColor(Color.WHITE);
		aboutText.setText(VoidMoonApplication.getText(this, labels[0]) + VoidMoonApplication.getText(this, labels[1]));

		buttonWrap = (LinearLayout) findViewById(R.id.Button_wr);
		buttonWrap.setOnClickListener(this);
		buttonText = (TextView) findViewById(R.id.Button_t);
		buttonText.setTextColor(Color.WHITE);
		buttonText.setOnClickListener(this);

		buttonImgText = (TextView) findViewById(R.id.Button_img_t);
		buttonImgText.setTextColor(Color.WHITE);
		// Button_img_t uses astroTypeface, so labels[5] and labels[6] are drawn in that font.
		buttonImgText.setTypeface(VoidMoonApplication.astroTypeface);

		findViewById(R.id.Counter_wr);
		counterText = (TextView) findViewById(R.id.Counter_t);
		counterText.setTextColor(Color.WHITE);
		counterText.setText(VoidMoonApplication.getText(this, labels[4]));

		counterImgText = (TextView) findViewById(R.id.Counter_img_t);
		counterImgText.setTextColor(Color.WHITE);

		// Runs before UnityAds.initialize, so the captions already show the not-ready state and
		// the current count.
		loadInterstitial();

		// The last argument is the test-mode flag; callbacks arrive on this activity through
		// IUnityAdsListener.
		UnityAds.initialize(this, VoidMoonApplication.appId, this, false);
		UnityAds.setDebugMode(false);

	}

	@Override
	protected final void onSizeChanged(int width, int height) {
		// Three equal header columns; the row height is height times goldenConjugate to the fifth
		// power.
		float columnWidth = width / 3.0f;
		float rowHeight = (float) (height * Math.pow(VoidMoonApplication.goldenConjugate, 5D));
		headerLayout.setFrame(0.0F, 0.0F, width, rowHeight);
		headerLayout.applyFrame();

		ButtonSpec[] segments = new ButtonSpec[3];
		segments[0] = new ButtonSpec(getLocalizedStringRes("Close", 0xb4), columnWidth, rowHeight,
				true, getTypeface());
		segments[1] = new ButtonSpec(getLocalizedStringRes("Shop", 0x10f), columnWidth,
				rowHeight, true, getTypeface());
		segments[2] = new ButtonSpec(getLocalizedStringRes("SiteHelp", 0xb3), columnWidth,
				rowHeight, true, getTypeface());
		// One shared text size fits all three labels.
		float textSize = new VView(this).fitTextSize(useBatch, scaleFactor, segments);
		ButtonSpec closeSegment = segments[0];
		// Buttons are centred at 0.5, 1.5 and 2.5 column widths: back, shop, site.
		btnBack.setPlacement(0.5F * columnWidth, 0.5F * rowHeight, closeSegment.width, closeSegment.height,
				scaleFactor);
		btnBack.setLabel(useBatch, textSize, true, closeSegment.text);
		ButtonSpec shopSegment = segments[1];
		btnShop.setPlacement(1.5F * columnWidth, 0.5F * rowHeight, shopSegment.width, shopSegment.height,
				scaleFactor);
		btnShop.setLabel(useBatch, textSize, true, shopSegment.text);
		ButtonSpec siteSegment = segments[2];
		btnSite.setPlacement(2.5F * columnWidth, 0.5F * rowHeight, siteSegment.width, siteSegment.height,
				scaleFactor);
		btnSite.setLabel(useBatch, textSize, true, siteSegment.text);
		// Refreshes the captions on every layout pass.
		loadInterstitial();
		if (!scrolled)
			scrollView.scrollTo(0, 0);
		scrolled = true;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnbck:
			setResult(-1);
			finish();
			return;
		case R.id.btnsite:
			openScreen();
			return;
		case R.id.btnshop:
			// Hands AShop the stored "shownpositioninlist" value, or 0 if none is stored, and
			// waits for a result under request code 10.
			int adShownPosition = prefs.getInt("shownpositioninlist", 0);
			Intent intent = new Intent(this, AShop.class);
			intent.putExtra("shownpositioninlist", adShownPosition);
			startActivityForResult(intent, 10);
			return;
		case R.id.Button_wr:
		// The wrapper and its text both react, so a tap on either one tries to show the video.
		case R.id.Button_t:
			// Readiness is asked of UnityAds at tap time instead of read from adReady; when not
			// ready, a message is shown and nothing plays.
			if (UnityAds.isReady("rewardedVideo"))
				UnityAds.show(this, "rewardedVideo");
			else
				showMessage(VoidMoonApplication.getText(this, "notLoadedYet"));
			break;
		}
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		// Clears the flag and refreshes, so the caption falls back to the still-loading text.
		adReady = false;
		loadInterstitial();
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
		// Only the COMPLETED finish state adds to the reward count.
		if (finishState == UnityAds.FinishState.COMPLETED) {
			// The counter is bumped before the refresh so the new count appears; the call after
			// the if refreshes for every finish state.
			VoidMoonApplication.incrementRewardCounter();
			loadInterstitial();
		}
		loadInterstitial();
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		adReady = true;
		loadInterstitial();
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		// Marks the video as not ready while it plays, without refreshing captions;
		// onUnityAdsFinish refreshes them afterwards.
		adReady = false;

	}

	@Override
	protected final void startAlphaAnim() {

	}

	@Override
	protected final void stopAlphaAnim() {

	}

	/**
	 * Any exception is caught and dropped, so a failing setText leaves that caption and the ones
	 * after it unchanged.
	 */
	final void loadInterstitial() {
		try {
			buttonText.setText(adReady ? VoidMoonApplication.getText(this, labels[2]) : VoidMoonApplication.getText(this, labels[3]));
			buttonImgText.setText(adReady ? labels[5] : labels[6]);
			// Concatenating with "" turns the count into text.
			counterImgText.setText("" + VoidMoonApplication.rewardedVideoCount);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the polling while paused; a cancelled Timer cannot be scheduled again, so onResume
		// builds a new one.
		if (timerTask != null)
			timerTask.cancel();
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		timer = new Timer();
		this.timerTask = new VideoPollTask(this, (byte) 0);
		// The first run is immediate, then it repeats every 1000 ms until onPause cancels it.
		timer.schedule(this.timerTask, 0L, 1000L);
	}
}
