/*
 * Shows a list of periods found day by day over a span that starts at a location fix's time and
 * ends VoidMoonApplication.sixWeeksMillis later, under a three-button header. onCreate binds
 * PlanetDateAdapter to dayResults. The first onSizeChanged lays out the header and starts one
 * background thread running SundayLocationTask. loadDays asks getMoonSettings().cycleBoundaries
 * about each day, and it posts every non-empty result, each progress value and the final hiding of
 * the bar through runOnUiThread, so it can run on that worker thread. onDestroy interrupts the
 * thread, and loadDays checks for the interrupt on every step.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ru.ps.voidmoon.R;

public class ASunday extends BaseLocationActivity implements View.OnClickListener {

	private VRelativeLayout headerLayout;
	private VRelativeLayout leftLayout;
	private VRelativeLayout middleLayout;
	private VRelativeLayout rightLayout;
	private VView btnBack;
	private VView btnHelp;
	private VView btnSite;
	/**
	 * Backing list shared with dayAdapter. It is cleared in onCreate and again at the start of
	 * loadDays, and rows reach it through SundayCallbackTask, so the adapter has to be notified
	 * (refreshDays) after each change.
	 */
	ArrayList dayResults = new ArrayList();

	ListView dayList;
	PlanetDateAdapter dayAdapter;
	private Thread loadThread;
	ProgressBar progressBar;
	/**
	 * Progress value that onSizeChanged reports again, so the bar keeps its value after a
	 * relayout.
	 */
	int progressValue = 0;
	/**
	 * True from the thread's start until loadDays finishes or onDestroy runs; onSizeChanged shows
	 * the progress bar only while it is set.
	 */
	private boolean loading = false;
	/**
	 * Set at the end of the first onSizeChanged; together with the null check on loadThread, it
	 * keeps later size changes from starting a second load.
	 */
	private boolean laidOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dayResults.clear();
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asunday);
		super.onCreate(savedInstanceState);

		dayList = (ListView) findViewById(R.id.listviewsunday);
		dayAdapter = new PlanetDateAdapter(this, dayResults, isAdEnabled().getID(), scaleFactor);
		dayAdapter.notifyDataSetChanged();
		dayList.setAdapter(dayAdapter);

		headerLayout = (VRelativeLayout) findViewById(R.id.llheader);
		leftLayout = new VRelativeLayout(this);
		btnBack = (VView) findViewById(R.id.btnbck);
		btnBack.setFont(getTypeface());
		btnBack.setColor(-1);
		middleLayout = new VRelativeLayout(this);
		btnHelp = (VView) findViewById(R.id.btnhlp);
		btnHelp.setColor(-1);
		btnHelp.setFont(getTypeface());
		rightLayout = new VRelativeLayout(this);
		btnSite = (VView) findViewById(R.id.btnsite);
		btnSite.setColor(-1);
		btnSite.setFont(getTypeface());
		// Each section is inserted at index 0, so the last one added ends up first: the child
		// order becomes right, middle, left, then the views inflated from the layout.
		headerLayout.addView(leftLayout, 0);
		headerLayout.addView(middleLayout, 0);
		headerLayout.addView(rightLayout, 0);

		btnBack.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		btnSite.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pbCont);
	}

	protected final void loadDays(Location location) {
		dayResults.clear();
		// The range starts at the fix's own timestamp, not at midnight, and the inclusive loop
		// bound also takes a step that lands exactly on rangeEnd.
		long rangeStart = location.getTime();
		long rangeEnd = rangeStart + VoidMoonApplication.sixWeeksMillis;
		// step one day at a time through the range
		for (long day = rangeStart; day <= rangeEnd; day += 86400000L) {
			// Fraction of the range covered so far: the first step reports 0.0 and a step halfway
			// through reports 0.5. It is reported before the interruption check, so every step
			// posts at least one UI task.
			reportProgress((day - rangeStart) / ((double) (rangeEnd - rangeStart)));
			// Returning here skips the ready message and never posts the hide task; onDestroy
			// clears loading itself.
			if (Thread.currentThread().isInterrupted())
				return;
			timeZone.getID();
			// Null or empty results are skipped, so days without a period add no row.
			long[] period = getMoonSettings().cycleBoundaries(day, location.getLatitude(), location.getLongitude(), 0.0D);
			if (period != null && period.length > 0) {
				// Added on the UI thread: the list must not change between the adapter's notifications.
				runOnUiThread(new SundayCallbackTask(this, period));
			}
		}
		showMessage(VoidMoonApplication.getText(this, "readytoast"));
		// loading is cleared before the hide task is posted, so a later onSizeChanged keeps the
		// bar gone.
		loading = false;
		runOnUiThread(new SundayHideProgressTask(this));
	}

	@Override
	protected final void onSizeChanged(int w, int h) {
		super.onSizeChanged(w, h);
		// The header spans the full width and is split into three equal columns; its height is h
		// times goldenConjugate to the fifth power.
		float sectionWidth = w / 3.0F;
		float sectionHeight = (float) (h * Math.pow(VoidMoonApplication.goldenConjugate, 5D));
		headerLayout.setFrame(0F, 0F, w, sectionHeight);
		headerLayout.applyFrame();
		leftLayout.setFrame(0F, 0F, sectionWidth, sectionHeight);
		leftLayout.applyFrame();
		middleLayout.setFrame(sectionWidth, 0F, sectionWidth, sectionHeight);
		middleLayout.applyFrame();
		rightLayout.setFrame(2.0F * sectionWidth, 0F, sectionWidth, sectionHeight);
		rightLayout.applyFrame();

		// All three labels go to fitTextSize together, so the buttons share one text size that
		// fits every segment.
		ButtonSpec[] segments = new ButtonSpec[3];
		ButtonSpec closeSegment = new ButtonSpec(getLocalizedStringRes("Close", 0xb4), sectionWidth, sectionHeight,
				true, getTypeface());
		segments[0] = closeSegment;
		segments[1] = new ButtonSpec(getLocalizedStringRes("SiteHelp", 0xb3), sectionWidth, sectionHeight,
				true, getTypeface());
		segments[2] = new ButtonSpec(getLocalizedStringRes("Description", 0x112), sectionWidth, sectionHeight,
				true, getTypeface());
		float buttonTextSize = new VView(this).fitTextSize(useBatch, scaleFactor, segments);
		// Buttons are centred in their columns at 0.5, 1.5 and 2.5 column widths: back on the
		// left, help with the "Description" label in the middle, and site with the "SiteHelp"
		// label on the right.
		btnBack.setPlacement(0.5F * sectionWidth, 0.5F * sectionHeight, closeSegment.width, closeSegment.height, scaleFactor);
		btnBack.setLabel(useBatch, buttonTextSize, true, closeSegment.text);
		ButtonSpec siteSegment = segments[1];
		btnSite.setPlacement(2.5F * sectionWidth, 0.5F * sectionHeight, siteSegment.width, siteSegment.height, scaleFactor);
		btnSite.setLabel(useBatch, buttonTextSize, true, siteSegment.text);
		ButtonSpec helpSegment = segments[2];
		btnHelp.setPlacement(1.5F * sectionWidth, 0.5F * sectionHeight, helpSegment.width, helpSegment.height, scaleFactor);
		btnHelp.setLabel(useBatch, buttonTextSize, true, helpSegment.text);

		// Only the first layout pass can start the load; loading is set before start so the
		// visibility check below already sees it.
		if (!laidOut && loadThread == null) {
			loadThread = new Thread(new SundayLocationTask(this));
			loading = true;
			loadThread.start();
		}
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		reportProgress(progressValue);
		laidOut = true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnbck:
			// -1 is Activity.RESULT_OK.
			setResult(-1);
			finish();
			break;
		case R.id.btnhlp:
			// Acts only when a first row exists and its element 0 is not -1. Element 0 is sent as
			// the month and element 1 as the day, with 29 added to the day when the month is 12.
			if (dayResults.size() > 0
					&& ((long[]) dayResults.get(0))[0] != -1L
					&& ((long[]) dayResults.get(0))[0] != -1L) {
				int day = (int) ((long[]) dayResults.get(0))[1];
				int month = (int) ((long[]) dayResults.get(0))[0];
				Intent intent = new Intent(this, AAboutDescr.class);
				intent.putExtra("sundayintent", day + (month == 12 ? 29 : 0));
				intent.putExtra("sundaymonthintent", month);
				startActivity(intent);
			}
			break;
		case R.id.btnsite:
			openScreen();
			break;
		}
	}

	/**
	 * Left empty: the load is started from onSizeChanged, not from location updates.
	 */
	@Override
	protected final void onLocationUpdate(Location location) {
	}

	@Override
	protected final void startAlphaAnim() {
		leftLayout.startAlphaAnim();
		middleLayout.startAlphaAnim();
		rightLayout.startAlphaAnim();
	}

	@Override
	protected final void stopAlphaAnim() {
		leftLayout.stopAlphaAnim();
		middleLayout.stopAlphaAnim();
		rightLayout.stopAlphaAnim();
	}

	/**
	 * Logs the value and posts SundayProgressTask, so it can be called from the loading thread.
	 */
	private void reportProgress(double d) {
		Log.d("ASunday", "frac " + d);
		runOnUiThread(new SundayProgressTask(this, d));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadThread != null) {
			// loadDays stops at its next interruption check, without posting the ready message.
			loadThread.interrupt();
			loadThread = null;
			loading = false;
		}
	}

	// Redraws the day list after its data has changed.
	static void refreshDays(ASunday sunday) {
		sunday.dayAdapter.notifyDataSetChanged();
		sunday.dayList.invalidateViews();
	}

}
