/*
 * Lists the tattva periods for a location fix: a sunrise row, a row for the period in progress and
 * one row per later period, in a sectioned list under a four-button header. onCreate fills the
 * static name tables with localized text, picks tattvaOrder from the "apasbefprit" preference, and
 * binds TattvaAdapter to listItems while a progress bar is shown in place of the list.
 * onLocationUpdate takes the sunrise from getMoonSettings().findCusps and builds TattvaPeriod rows
 * from buildPeriods into allEntries. It then derives filteredEntries and posts the chosen set
 * through refreshList. The close-all button later toggles between the filtered and the full list.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ru.ps.moonday.TimeRecord;
import ru.ps.voidmoon.R;

public class ATattva extends BaseLocationActivity implements View.OnClickListener {

	/**
	 * Text shown for the sunrise when no sun event falls within the day; it is static and reloaded
	 * from R.string.nodate in each onCreate.
	 */
	private static String noDateText = "";
	private VRelativeLayout headerLayout;
	private VRelativeLayout sectionA;
	private VRelativeLayout sectionB;
	private VRelativeLayout sectionC;
	private VRelativeLayout sectionD;
	private VView btnBack;
	private VView btnHelp;
	private VView btnClose;
	private VView btnSite;
	_ScrollVIndexableListView listView;

	TattvaAdapter listAdapter = null;
	/**
	 * Every row built by onLocationUpdate, in order: sunrise, current period, later periods.
	 */
	private ArrayList allEntries = new ArrayList();
	private ArrayList dayEntries = new ArrayList();
	/**
	 * The first two rows of allEntries plus the later rows whose getDayStart() is not before the
	 * fix time; rebuilt by filterUpcoming.
	 */
	private ArrayList filteredEntries = new ArrayList();
	ArrayList listItems = new ArrayList();
	/**
	 * Chooses which set refreshList shows; it starts filtered and is flipped by the close-all
	 * button.
	 */
	private boolean showFiltered = true;

	private TimeRecord currentTattva;
	ProgressBar progressBar;

	/**
	 * Static tables whose entries onCreate overwrites with localized text on every creation, so
	 * all instances share the latest values; the trailing empty entries stay empty.
	 */
	static String timeLabels[] = {"Now", "00-09", "10-19", "20-29", "30-39", "40-49", "50-59", "60-69"};
	static String tattvaNamesA[] = {"Akasha tattva", "Vayu Tattva", "Tejas tattva", "Prithvi tattva", "Apas tattva", ""};
	/**
	 * Same names as tattvaNamesA, with the fourth and fifth entries swapped.
	 */
	static String tattvaNamesB[] = {"Akasha tattva", "Vayu Tattva", "Tejas tattva", "Apas tattva", "Prithvi tattva", ""};
	static String planetNames[] = {"Saturn", "Mercury", "Mars", "Jupiter", "Venus", ""};
	boolean apasBeforePrithvi = true;
	private int pendingCount = 0;

	/**
	 * Sunrise time and whether it was found, each held in a one-element array that
	 * onLocationUpdate replaces whole; until then the sunrise label uses noDateText.
	 */
	private long[] sunriseTimes = new long[]{System.currentTimeMillis()};
	private boolean[] sunriseValid = new boolean[]{false};
	/**
	 * Maps a position 1..5 in the five-step cycle, minus one, to the tattva id stored in each row;
	 * set in onCreate from one of two VoidMoonApplication arrays.
	 */
	private int[] tattvaOrder;
	private ArrayList tattvas = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		timeLabels[0] = VoidMoonApplication.getText(this, "Now");
		tattvaNamesA[0] = VoidMoonApplication.getText(this, "akasha");
		tattvaNamesA[1] = VoidMoonApplication.getText(this, "vayu");
		tattvaNamesA[2] = VoidMoonApplication.getText(this, "tejas");
		tattvaNamesA[3] = VoidMoonApplication.getText(this, "prithivi");
		tattvaNamesA[4] = VoidMoonApplication.getText(this, "apas");
		tattvaNamesA[5] = "";
		tattvaNamesB[0] = VoidMoonApplication.getText(this, "akasha");
		tattvaNamesB[1] = VoidMoonApplication.getText(this, "vayu");
		tattvaNamesB[2] = VoidMoonApplication.getText(this, "tejas");
		tattvaNamesB[3] = VoidMoonApplication.getText(this, "apas");
		tattvaNamesB[4] = VoidMoonApplication.getText(this, "prithivi");
		tattvaNamesB[5] = "";
		planetNames[0] = VoidMoonApplication.getText(this, "sat");
		planetNames[1] = VoidMoonApplication.getText(this, "mer");
		planetNames[2] = VoidMoonApplication.getText(this, "mar");
		planetNames[3] = VoidMoonApplication.getText(this, "jup");
		planetNames[4] = VoidMoonApplication.getText(this, "ven");
		planetNames[5] = "";
		// The window feature has to be requested before setContentView, and super.onCreate runs
		// only after the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atattva);
		super.onCreate(savedInstanceState);
		noDateText = getResources().getString(R.string.nodate);
		progressBar = (ProgressBar) findViewById(R.id.pbCont);
		// A stored preference wins; the field's initial true is used only when none is stored.
		apasBeforePrithvi = prefs.getBoolean("apasbefprit", apasBeforePrithvi);
		// true selects signColorsAlt and false selects signColors; the same flag is passed to
		// AAboutDescr from onClick.
		tattvaOrder = apasBeforePrithvi ? VoidMoonApplication.signColorsAlt : VoidMoonApplication.signColors;

		listView = (_ScrollVIndexableListView) findViewById(R.id.listviewtattva);
		listView.setHasSections(true);
		headerLayout = (VRelativeLayout) findViewById(R.id.llheader);
		sectionA = new VRelativeLayout(this);
		btnBack = (VView) findViewById(R.id.btnbck);
		btnBack.setFont(getTypeface());
		btnBack.setColor(-1);
		sectionB = new VRelativeLayout(this);
		btnHelp = (VView) findViewById(R.id.btnhlp);
		btnHelp.setFont(getTypeface());
		btnHelp.setColor(-1);
		sectionC = new VRelativeLayout(this);
		btnClose = (VView) findViewById(R.id.btnclose);
		btnClose.setFont(getTypeface());
		btnClose.setColor(-1);
		sectionD = new VRelativeLayout(this);
		btnSite = (VView) findViewById(R.id.btnsite);
		btnSite.setFont(getTypeface());
		btnSite.setColor(-1);

		headerLayout.addView(sectionA, 0);
		headerLayout.addView(sectionB, 0);
		headerLayout.addView(sectionC, 0);
		headerLayout.addView(sectionD, 0);

		btnBack.setOnClickListener(this);
		btnSite.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		listView.setVisibility(View.VISIBLE);
		listAdapter = new TattvaAdapter(this, this, android.R.layout.simple_list_item_1, listItems);
		listView.setAdapter(listAdapter);
		listView.setFastScrollEnabled(true);
		// The progress bar stands in for the list; onClick acts on the close-all and help buttons
		// only once the bar is GONE.
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	protected final void onLocationUpdate(Location location) {
		getMoonSettings().findCusps(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0D);
		long[] todayRange = getDayRange(location.getTime());
		long[] sunEvents = getMoonSettings().findCusps(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0D);

		if (!Thread.currentThread().isInterrupted()) {
			// index of the sun event falling into today's range, negative if none
			int bucketIndex = VoidMoonApplication.findBucketIndex(sunEvents, todayRange);
			long sunriseFallback = System.currentTimeMillis();
			long sunriseTime = sunriseFallback;
			// When no event falls in today's range, the current clock time is kept and the flag is
			// false, so the label shows noDateText instead of that time.
			boolean[] validFlag = new boolean[]{bucketIndex >= 0};
			if (validFlag[0])
				sunriseTime = sunEvents[bucketIndex];
			sunriseFallback = sunriseTime;
			// Both arrays are replaced together rather than written element by element.
			sunriseTimes = new long[]{sunriseFallback};
			sunriseValid = validFlag;
			Thread.currentThread().isInterrupted();
		}

		// The first record is taken as the period in progress, so buildPeriods must return at
		// least one record; the records are then copied into tattvas.
		ArrayList records = getMoonSettings().buildPeriods(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0D, true);
		currentTattva = (TimeRecord) records.get(0);
		tattvas.clear();
		for (int i = 0; i < records.size(); i++)
			tattvas.add(records.get(i));

		long dayStart = location.getTime();
		allEntries.clear();
		ArrayList daySectionRecords = dayEntries;
		dayEntries.clear();
		calendar.setTimeInMillis(location.getTime());
		calendar.set(11, 0);
		calendar.set(12, 0);
		calendar.set(13, 0);
		calendar.set(14, 0);
		calendar.add(5, 1);

		// The flag, not the stored time, decides whether a time or noDateText is shown.
		String sunriseLabel = sunriseValid[0] ? timeSecondsFormat.format(Long.valueOf(sunriseTimes[0])) : noDateText;
		String sunriseTitle = VoidMoonApplication.getText(this, "sunrise") + ": " + sunriseLabel;
		// The sunrise row uses id -2 and tattvaOrder[4]. The current row gets -1, and later rows
		// get j - 1, counting from 0.
		allEntries.add(new TattvaPeriod(-2, 0, sunriseTitle, 5, dayStart, tattvaOrder[4]));

		// Maps the record's count onto 1..5, with 5 in place of 0: count 7 gives 2, and count 10
		// gives 5.
		int record0Index = (currentTattva.getCount() % 5 == 0) ? 5 : currentTattva.getCount() % 5;
		int tattvaId0 = tattvaOrder[record0Index - 1];
		String tattva0Title = VoidMoonApplication.getText(this, "Now") + " " + VoidMoonApplication.getText(this, "tattva") + ": "
				+ timeSecondsFormat.format(Long.valueOf(currentTattva.getStartTime()))
				+ " " + VoidMoonApplication.codePointToString(0x2014) + " "
				+ timeSecondsFormat.format(Long.valueOf(currentTattva.getEndTime()))
				+ " " + (char) 0x2116 + " " + record0Index;

		allEntries.add(new TattvaPeriod(-1, 0, tattva0Title, record0Index - 1, currentTattva.getStartTime(), tattvaId0,
				currentTattva.getStartTime(), currentTattva.getEndTime()));

		for (int j = 1; j < tattvas.size(); j++) {
			TimeRecord tr = (TimeRecord) tattvas.get(j);
			// Later records use count + 1 before the same mapping, unlike the current row: count 4
			// gives 5, and count 7 gives 3.
			int count = (tr.getCount() + 1) % 5;
			int recordIndex = (count == 0) ? 5 : count;
			int tattvaId = tattvaOrder[recordIndex - 1];
			String tattvaTitle = VoidMoonApplication.getText(this, "tattva") + ": "
					+ timeSecondsFormat.format(Long.valueOf(tr.getStartTime()))
					+ " " + VoidMoonApplication.codePointToString(0x2014) + " "
					+ timeSecondsFormat.format(Long.valueOf(tr.getEndTime()))
					+ " " + (char) 0x2116 + " " + recordIndex;

			allEntries.add(new TattvaPeriod(j - 1, 0, tattvaTitle, recordIndex - 1, tr.getStartTime(), tattvaId,
					tr.getStartTime(), tr.getEndTime()));
		}

		// refreshList copies the chosen rows before posting, so the posted task gets its own list
		// rather than filteredEntries or allEntries.
		filterUpcoming(location);
		refreshList(showFiltered);
	}

	private void filterUpcoming(Location location) {
		filteredEntries.clear();
		for (int i = 0; i < allEntries.size(); i++) {
			TattvaPeriod entry = (TattvaPeriod) allEntries.get(i);
			// The first two rows, sunrise and the current period, are always kept whatever their
			// times. For later rows with getDayStart() at 09:00 and 10:00 and a fix at 09:30, only
			// the 10:00 row is added.
			if (filteredEntries.size() < 2) {
				filteredEntries.add(entry);
				continue;
			}
			if (entry.getDayStart() < location.getTime())
				continue;
			filteredEntries.add(entry);
		}
	}

	/**
	 * Copies the rows; TattvaRefreshTask, posted to the UI thread, puts them into listItems, the
	 * list the adapter was built over, and redraws, so this can also be called off the UI thread.
	 */
	private void refreshList(boolean filtered) {
		ArrayList rows = new ArrayList();
		ArrayList source = filtered ? filteredEntries : allEntries;
		for (int i = 0; i < source.size(); i++)
			rows.add(source.get(i));
		runOnUiThread(new TattvaRefreshTask(this, rows));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnbck:
			setResult(-1);
			finish();
			break;

		case R.id.btnclose:
			// 8 is View.GONE, so toggling waits until the progress bar has been hidden.
			if (progressBar.getVisibility() == 8) {
				showFiltered = !showFiltered;
				listView.clearSelectedIndex();
				refreshList(showFiltered);
			}
			break;

		case R.id.btnhlp:
			if (progressBar.getVisibility() == 8) {
				Intent intent = new Intent(this, AAboutDescr.class);
				intent.putExtra("tat", 0);
				// Passes the order flag, so the description screen uses the same apas/prithvi
				// order chosen in onCreate.
				intent.putExtra("apasbefprit", apasBeforePrithvi);
				startActivity(intent);
			}
			break;

		case R.id.btnsite:
			openScreen();
			break;
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h) {
		super.onSizeChanged(w, h);
		// Four equal header columns; the height is h times goldenConjugate to the fifth power, as
		// on the other two screens.
		float sectionWidth = w / 4f;
		float headerHeight = (float) (h * Math.pow(VoidMoonApplication.goldenConjugate, 5D));
		headerLayout.setFrame(0f, 0f, w, headerHeight);
		headerLayout.applyFrame();
		sectionA.setFrame(0f, 0f, sectionWidth, headerHeight);
		sectionA.applyFrame();
		sectionB.setFrame(sectionWidth, 0f, sectionWidth, headerHeight);
		sectionB.applyFrame();
		sectionC.setFrame(2f * sectionWidth, 0f, sectionWidth, headerHeight);
		sectionC.applyFrame();
		sectionD.setFrame(3f * sectionWidth, 0f, sectionWidth, headerHeight);
		sectionD.applyFrame();

		ButtonSpec segments[] = new ButtonSpec[4];
		segments[0] = new ButtonSpec(getLocalizedStringRes("Close", 0xb4), sectionWidth, headerHeight,
				true, getTypeface());
		segments[1] = new ButtonSpec(getLocalizedStringRes("SiteHelp", 0xb3), sectionWidth, headerHeight,
				true, getTypeface());
		segments[2] = new ButtonSpec(getLocalizedStringRes("Description", 0x112), sectionWidth, headerHeight,
				true, getTypeface());
		segments[3] = new ButtonSpec(getLocalizedStringRes("ClosestAll", 0xa9), sectionWidth, headerHeight,
				true, getTypeface());
		// All four labels are sized together, so the buttons share one text size.
		float textSize = new VView(this).fitTextSize(useBatch, scaleFactor, segments);
		ButtonSpec closeSegment = segments[0];
		// Column centres are at 0.5, 1.5, 2.5 and 3.5 widths for back, help, close-all and site;
		// the "SiteHelp" label goes to btnSite, and "Description" goes to btnHelp.
		btnBack.setPlacement(0.5f * sectionWidth, 0.5f * headerHeight, closeSegment.width, closeSegment.height,
				scaleFactor);
		btnBack.setLabel(useBatch, textSize, true, closeSegment.text);
		ButtonSpec siteSegment = segments[1];
		btnSite.setPlacement(3.5f * sectionWidth, 0.5f * headerHeight, siteSegment.width, siteSegment.height,
				scaleFactor);
		btnSite.setLabel(useBatch, textSize, true, siteSegment.text);
		ButtonSpec helpSegment = segments[2];
		btnHelp.setPlacement(1.5f * sectionWidth, 0.5f * headerHeight, helpSegment.width, helpSegment.height,
				scaleFactor);
		btnHelp.setLabel(useBatch, textSize, true, helpSegment.text);
		ButtonSpec closeAllSegment = segments[3];
		btnClose.setPlacement(2.5f * sectionWidth, 0.5f * headerHeight, closeAllSegment.width, closeAllSegment.height,
				scaleFactor);
		btnClose.setLabel(useBatch, textSize, true, closeAllSegment.text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected final void startAlphaAnim() {
		sectionA.startAlphaAnim();
		sectionB.startAlphaAnim();
		sectionC.startAlphaAnim();
		sectionD.startAlphaAnim();
	}

	@Override
	protected final void stopAlphaAnim() {
		sectionA.stopAlphaAnim();
		sectionB.stopAlphaAnim();
		sectionC.stopAlphaAnim();
		sectionD.stopAlphaAnim();
	}


}
