package ru.ps.voidmoon.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import ru.ps.moonday.DayPeriod;
import ru.ps.moonday.DayRecord;
import ru.ps.moonday.MoonDayCalculator;
import ru.ps.moonday.TimeRecord;
import ru.ps.voidmoon.R;

/**
 * The main screen. For the selected position and time it shows what the calculator gives: the
 * Moon's sign or void of course with its span, the lunar day, the phase, the nakshatra, the
 * tattva, the planetary hour and the sun day. The position and the time follow the device until
 * one is entered through the dialogs (SummaryCallbacks). The header holds the master switch of
 * the notifications, which schedules the enabled types or cancels them all.
 */
public class ASummary extends BaseLocationActivity implements View.OnClickListener {
	SharedPreferences preferences;
	NotificationManager notificationManager;
	VViewTB notificationsSwitch;
	private VView positionButton, dateButton, nowButton, prefsButton;

	/** The position and time the values are for, and the last one the device reported. */
	Location selectedLocation;
	Location currentLocation;
	boolean autoLocation = true;
	boolean autoTime = true;
	private boolean located = false;
	int mode = 0;

	boolean scrollEnabled = true;
	SummaryPanel mainScroller, topPanel, upperPanel, middlePanel, lowerPanel, bottomPanel, sidePanel;

	/** The switch state asked for by the last click, applied by SummaryRescheduleTask. */
	boolean pendingState = false;
	/** The last background job of the switch and of the calculation; tests wait for them. */
	Thread switchThread, calcThread;

	private final Handler handler = new Handler();
	private final Runnable refreshTask = new SummaryRefreshTask(this);
	private volatile int calcSerial;
	private AlertBoxes dialogs;
	private SummaryCallbacks callbacks;
	private SummaryTouchListener touchListener;
	String sender;

	/** Results of the last calculation; the update*Views methods show them. */
	private long calcTime, validUntil;
	private double calcLatitude = Double.NaN, calcLongitude = Double.NaN;
	long[] signInfo;
	DayRecord lunarDay;
	double phase = -1;
	DayRecord nakshatra;
	TimeRecord tattva;
	DayPeriod planetHour;
	long[] sunDay;

	private TextView timeTitle, timeValue, timeSpan, posTitle, posValue, posSpan;
	private TextView mizTitle, mizValue, mizSpan, mdTitle, mdValue, mdSpan, phaseTitle, phaseValue, phaseSpan;
	private TextView nakTitle, nakValue, nakSpan, tatTitle, tatValue, tatSpan, plhsTitle, plhsValue, plhsSpan;
	private TextView sundayTitle, sundayValue, sundaySpan;
	private String[] planetNames = new String[7];
	private String[] tattvaNames = new String[5];
	private String[] nakshatraNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The planet order of the hours: the same as in ADescription.
		String[] planets = {"sun", "ven", "mer", "moo", "sat", "jup", "mar"};
		for (int i = 0; i < planets.length; i++)
			planetNames[i] = VoidMoonApplication.getText(this, planets[i]);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asummary);
		super.onCreate(savedInstanceState);
		preferences = prefs;
		// The stored choice (APreferences): "NOT...man" true is the device's position and the current time.
		autoLocation = useManualLocation;
		autoTime = useManualDate;
		boolean apasBeforePrithvi = prefs.getBoolean("apasbefprit", true);
		String[] tattvas = {"akasha", "vayu", "tejas", apasBeforePrithvi ? "apas" : "prithivi", apasBeforePrithvi ? "prithivi" : "apas"};
		for (int i = 0; i < tattvas.length; i++)
			tattvaNames[i] = VoidMoonApplication.getText(this, tattvas[i]);
		nakshatraNames = getResources().getStringArray(R.array.naksFull);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = getIntent();
		if (intent.hasExtra("SENDER"))
			sender = intent.getStringExtra("SENDER");

		notificationsSwitch = (VViewTB) findViewById(R.id.btnnotif);
		positionButton = (VView) findViewById(R.id.btnpos);
		dateButton = (VView) findViewById(R.id.btndate);
		nowButton = (VView) findViewById(R.id.btnnow);
		prefsButton = (VView) findViewById(R.id.btnprefs);
		notificationsSwitch.setLabels(VoidMoonApplication.getText(this, "Nots") + ": " + VoidMoonApplication.getText(this, "off"),
				VoidMoonApplication.getText(this, "Nots"));
		notificationsSwitch.setColors(Color.GRAY, Color.WHITE);
		// Enabled again by SummaryNotifyUiTask once the scheduled state is read.
		notificationsSwitch.setEnabled(false);
		positionButton.setColor(Color.WHITE);
		dateButton.setColor(Color.WHITE);
		nowButton.setColor(Color.WHITE);
		prefsButton.setColor(Color.WHITE);
		notificationsSwitch.setOnClickListener(this);
		positionButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		nowButton.setOnClickListener(this);
		prefsButton.setOnClickListener(this);

		mainScroller = (SummaryPanel) findViewById(R.id.mainscroller);
		topPanel = (SummaryPanel) findViewById(R.id.toppanel);
		upperPanel = (SummaryPanel) findViewById(R.id.upperpanel);
		middlePanel = (SummaryPanel) findViewById(R.id.middlepanel);
		lowerPanel = (SummaryPanel) findViewById(R.id.lowerpanel);
		bottomPanel = (SummaryPanel) findViewById(R.id.bottompanel);
		sidePanel = (SummaryPanel) findViewById(R.id.sidepanel);
		touchListener = new SummaryTouchListener(this, this);

		timeTitle = text(R.id.time_title); timeValue = text(R.id.time_value); timeSpan = text(R.id.time_span);
		posTitle = text(R.id.pos_title); posValue = text(R.id.pos_value); posSpan = text(R.id.pos_span);
		mizTitle = text(R.id.miz_title); mizValue = text(R.id.miz_value); mizSpan = text(R.id.miz_span);
		mdTitle = text(R.id.md_title); mdValue = text(R.id.md_value); mdSpan = text(R.id.md_span);
		phaseTitle = text(R.id.phase_title); phaseValue = text(R.id.phase_value); phaseSpan = text(R.id.phase_span);
		nakTitle = text(R.id.nak_title); nakValue = text(R.id.nak_value); nakSpan = text(R.id.nak_span);
		tatTitle = text(R.id.tat_title); tatValue = text(R.id.tat_value); tatSpan = text(R.id.tat_span);
		plhsTitle = text(R.id.plhs_title); plhsValue = text(R.id.plhs_value); plhsSpan = text(R.id.plhs_span);
		sundayTitle = text(R.id.sunday_title); sundayValue = text(R.id.sunday_value); sundaySpan = text(R.id.sunday_span);
		timeTitle.setText(VoidMoonApplication.getText(this, "Date"));
		posTitle.setText(VoidMoonApplication.getText(this, "Position"));
		mizTitle.setText(VoidMoonApplication.getText(this, "Mooninzodiac"));
		mdTitle.setText(VoidMoonApplication.getText(this, "LunarDay"));
		phaseTitle.setText(VoidMoonApplication.getText(this, "Phases"));
		nakTitle.setText(VoidMoonApplication.getText(this, "Nakshatra"));
		tatTitle.setText(VoidMoonApplication.getText(this, "tattva"));
		plhsTitle.setText(VoidMoonApplication.getText(this, "planethours"));
		sundayTitle.setText(VoidMoonApplication.getText(this, "sundayday"));
		String[] side = {"\u25F7", "\u263D", "\u25D1", "\u2736", "\u2609"};
		for (int i = 0; i < side.length; i++)
			((TextView) findViewById(getResources().getIdentifier("side" + i, "id", getPackageName()))).setText(side[i]);
		int[] cells = {R.id.miz_wr, R.id.md_wr, R.id.phase_wr, R.id.nak_wr, R.id.tat_wr, R.id.plhs_wr, R.id.sunday_wr, R.id.time_wr, R.id.pos_wr, R.id.side0};
		for (int id : cells)
			findViewById(id).setOnClickListener(this);

		callbacks = new SummaryCallbacks(this);
		dialogs = new AlertBoxes(callbacks);
		new ReminderListener(this, prefs, dialogs).start();
		// Until the first fix the saved or manual position stands, at the current time.
		currentLocation = releaseBackground();
		selectedLocation = new Location(currentLocation);
		updateLocationViews();
		updateTimeViews();

		switchThread = new Thread(new SummaryLoadPrefsTask(this));
		switchThread.start();
	}

	private TextView text(int id) {
		return (TextView) findViewById(id);
	}

	/** Every touch also goes to the panels' scrolling, also when it starts on a row that takes clicks. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(mainScroller, event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(new SummaryPendingChangesTask(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshTask);
	}

	/** Called on the poll thread with the position the base picked. */
	@Override
	protected final void onLocationUpdate(Location location) {
		runOnUiThread(new SummaryLocationTask(this, location));
	}

	final void processLocation(Location location) {
		handler.post(located ? new SummaryLocationSyncTask(this, location) : new SummaryLocationFullTask(this, location));
		located = true;
	}

	/** Takes a reported position; the selected one follows it while automatic. */
	final void updateLocation(Location location) {
		currentLocation = location;
		if (autoLocation) {
			selectedLocation.setLatitude(location.getLatitude());
			selectedLocation.setLongitude(location.getLongitude());
		}
		if (autoTime)
			selectedLocation.setTime(location.getTime());
	}

	/** Back to the device's position and time. */
	final void applyLocation(Location location) {
		autoLocation = true;
		autoTime = true;
		updateLocation(location);
		recalculate();
	}

	/** Recalculates when the values no longer hold: another place, or a time past their span. */
	private void checkValues(Location location) {
		updateTimeViews();
		if (calcTime == 0 || calcLatitude != selectedLocation.getLatitude() || calcLongitude != selectedLocation.getLongitude()
				|| selectedLocation.getTime() >= validUntil || selectedLocation.getTime() < calcTime)
			recalculate();
	}

	/** Runs the calculation for the selected position and time on a thread; the views follow. */
	final void recalculate() {
		updateLocationViews();
		updateTimeViews();
		final Location at = new Location(selectedLocation);
		final int serial = ++calcSerial;
		calcThread = new Thread(new Runnable() {
			@Override
			public void run() {
				calculate(at, serial);
				runOnUiThread(new SummaryMoonViewsTask(ASummary.this));
				runOnUiThread(new SummaryDayViewsTask(ASummary.this));
				runOnUiThread(new SummaryHourViewsTask(ASummary.this));
				runOnUiThread(new SummaryListViewsTask(ASummary.this));
				runOnUiThread(new SummaryTimeViewsTask(ASummary.this));
			}
		});
		calcThread.start();
	}

	/** The same steps and order as AMoment's calculation (CalculationTask). */
	final void calculate(Location at, int serial) {
		long time = at.getTime();
		double lat = at.getLatitude(), lon = at.getLongitude();
		MoonDayCalculator calc = getMoonSettings();
		synchronized (calc) {
			long[] sun = calc.cycleBoundaries(time, lat, lon, 0);
			calc.findCusps(time, lat, lon, 0);
			calc.fillSunTimes(time, lat, lon, 0);
			ArrayList hours = calc.buildDayPeriods(time, lat, lon, 0, timeZone.getID(), false, true);
			ArrayList records = calc.buildPeriods(time, lat, lon, 0, true);
			DayRecord md = calc.findEvent(prefs.getBoolean("USEINDIA", false), time, lat, lon, 0);
			double ph = calc.moonPhaseAngle(time);
			calc.setGeocentric(false);
			DayRecord nak = calc.computeMoonPhase(time);
			calc.setGeocentric(true);
			long[] sign = calc.computeLunarDay(time, prefs.getBoolean("showjustseptenerplanets", true));
			synchronized (this) {
				// A later request has started meanwhile: its results count, not these.
				if (serial != calcSerial)
					return;
				sunDay = (sun != null && sun.length == 4 && sun[0] >= 0) ? sun : null;
				planetHour = hours.size() > 0 ? (DayPeriod) hours.get(0) : null;
				tattva = records.size() > 0 ? (TimeRecord) records.get(0) : null;
				lunarDay = md;
				phase = ph;
				nakshatra = nak;
				signInfo = sign;
				calcTime = time;
				calcLatitude = lat;
				calcLongitude = lon;
				// The values hold until the first of their spans ends, and at most a minute (the
				// phase moves on).
				long until = time + 60000L;
				if (sign != null && sign[3] > time) until = Math.min(until, sign[3]);
				if (tattva != null && tattva.getEndTime() > time) until = Math.min(until, tattva.getEndTime());
				if (planetHour != null && planetHour.getEndTime() > time) until = Math.min(until, planetHour.getEndTime());
				validUntil = until;
			}
		}
	}

	private String span(long start, long end) {
		return dayMonthTimeFormat.format(start) + " " + VoidMoonApplication.codePointToString(0x2014) + " " + dayMonthTimeFormat.format(end);
	}

	final synchronized void updateMoonViews() {
		if (signInfo != null) {
			int sign = (int) signInfo[0];
			// A notVoid of 0 marks the void-of-course span.
			boolean isVoid = signInfo[1] == 0;
			mizValue.setText(VoidMoonApplication.signNames[sign % 12] + (isVoid ? " (" + VoidMoonApplication.signNames[12] + ")" : ""));
			mizValue.setTextColor(isVoid ? 0xffef9a9a : Color.WHITE);
			mizSpan.setText(span(signInfo[2], signInfo[3]));
		}
		if (phase >= 0) {
			// Cut, not rounded, to two decimals, as in AMoment.
			phaseValue.setText(((int) (phase * 10000)) / 100.0 + " %");
		}
	}

	final synchronized void updateDayViews() {
		if (lunarDay != null) {
			mdValue.setText(Integer.toString(lunarDay.getDayIndex() + 1));
			mdSpan.setText(span(lunarDay.getRiseTime(), lunarDay.getSetTime()));
		}
		if (sunDay != null) {
			// Day and month are zero-based, shown as in ADescription: "day(month)".
			sundayValue.setText((sunDay[1] + 1) + " (" + (sunDay[0] + 1) + ")");
			sundaySpan.setText(span(sunDay[2], sunDay[3]));
		}
	}

	final synchronized void updateHourViews() {
		if (planetHour != null) {
			plhsValue.setText(planetNames[planetHour.getPlanetIndex() % 7]);
			plhsSpan.setText(span(planetHour.getStartTime(), planetHour.getEndTime()));
		}
		if (tattva != null) {
			// As in AMoment: the count maps onto 1..5, a remainder of 0 being the last tattva.
			int index = tattva.getCount() % 5 != 0 ? tattva.getCount() % 5 : 5;
			tatValue.setText(tattvaNames[index - 1] + " \u2116 " + index);
			tatSpan.setText(span(tattva.getStartTime(), tattva.getEndTime()));
		}
	}

	final synchronized void updateListViews() {
		if (nakshatra != null) {
			int index = nakshatra.getDayIndex();
			nakValue.setText(nakshatraNames[index % nakshatraNames.length] + " (" + (index + 1) + ")");
			nakSpan.setText(span(nakshatra.getRiseTime(), nakshatra.getSetTime()));
		}
	}

	final void updateTimeViews() {
		timeValue.setText(fullDotDateFormat.format(selectedLocation.getTime()));
		timeSpan.setText(VoidMoonApplication.getText(this, autoTime ? "curdate" : "manualdate"));
	}

	final void updateLocationViews() {
		posValue.setText(VoidMoonApplication.formatCoordinate(selectedLocation.getLatitude(), 1) + " "
				+ VoidMoonApplication.formatCoordinate(selectedLocation.getLongitude(), 0));
		posSpan.setText(VoidMoonApplication.getText(this, autoLocation ? "curpos" : "setpos"));
	}

	/** Keeps the values current while the screen is open, also without new fixes. */
	final void scheduleUpdates() {
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 30000L);
	}

	final void refreshSummary() {
		handler.post(new SummaryLocationUpdateTask(this, releaseBackground()));
		scheduleUpdates();
	}

	/** Settings may have changed while another screen was open. */
	final void applyPendingChanges() {
		loadSettings();
		// The position, date and time zone settings (BaseLocationActivity).
		attachPreDrawListener();
		loadInterstitial();
		calcTime = 0;
		handler.post(new SummaryLocationSyncTask(this, releaseBackground()));
	}

	final void onDateChanged() {
		updateTimeViews();
	}

	/** The text settings dialog saved: lay the screen out again. */
	final void onOptionChecked() {
		loadSettings();
		refreshLayout();
	}

	final void onNotificationsUpdated() {
		switchThread = new Thread(new SummaryLoadPrefsTask(this));
		switchThread.start();
	}

	/** On: schedules the types the settings enable. Off: cancels them all and their notifications. */
	private void applySwitch(boolean on) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("stopped", !on);
		editor.commit();
		switchThread = new Thread(on ? new SummaryPreferencesTask(this) : new SummaryNotificationSetup(this));
		switchThread.start();
	}

	static void access$500(ASummary summary, boolean on) {
		summary.applySwitch(on);
	}

	static void access$600(ASummary summary, boolean enabled) {
		summary.notificationsSwitch.setEnabled(enabled);
	}

	static void access$900(ASummary summary, Location location) {
		summary.checkValues(location);
	}

	static void access$3200(ASummary summary) {
		summary.onNotificationsUpdated();
	}

	static void access$3300(ASummary summary, Location location) {
		summary.applyLocation(location);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnnotif:
				pendingState = !notificationsSwitch.isOn();
				notificationsSwitch.setOn(pendingState);
				notificationsSwitch.refreshState();
				// The switch stays disabled until its job has run and the state is read back.
				handler.post(new SummaryDisableAlarmTask(this));
				handler.post(new SummaryRescheduleTask(this));
				break;
			case R.id.btnpos:
			case R.id.pos_wr:
				showPositionDialog();
				break;
			case R.id.btndate:
			case R.id.time_wr:
				dialogs.showDatePicker(this, callbacks.getDate());
				break;
			case R.id.btnprefs:
				// Its Save returns FORCERESTART, applied in onActivityResult.
				startActivityForResult(new Intent(this, APreferences.class), 1);
				break;
			case R.id.btnnow:
				handler.post(new SummaryLocationAccessTask(this, releaseBackground()));
				break;
			case R.id.plhs_wr:
				startActivity(new Intent(this, APlanetHours.class));
				break;
			case R.id.tat_wr:
				startActivity(new Intent(this, ATattva.class));
				break;
			case R.id.sunday_wr:
				startActivity(new Intent(this, ASunday.class));
				break;
			case R.id.side0:
				openMoment();
				break;
			case R.id.miz_wr:
				startActivity(new Intent(this, AMoonInZodiacList.class));
				break;
			case R.id.md_wr:
			case R.id.phase_wr:
				startActivity(new Intent(this, AMoonPhase.class));
				break;
			case R.id.nak_wr:
				startActivity(new Intent(this, ANakshatras.class));
				break;
		}
	}

	/** The moment screen for the shown position and time; it marks the position current while it follows the device. */
	private void openMoment() {
		Intent intent = new Intent(this, AMoment.class).putExtra("latitude_", selectedLocation.getLatitude())
				.putExtra("longitude_", selectedLocation.getLongitude()).putExtra("haspositionini", hasPositionIni)
				.putExtra("NOTislocman", autoLocation).putExtra("NOTisdateman", autoTime).putExtra("MANUALMS", selectedLocation.getTime())
				.putExtra("NOTistzman", useSystemTimeZone).putExtra("MANUALTIMEZONE", timeZoneIndex)
				.putExtra("apasbefprit", prefs.getBoolean("apasbefprit", true))
				.putExtra("showjustseptenerplanets", prefs.getBoolean("showjustseptenerplanets", true))
				.putExtra("USEINDIA", prefs.getBoolean("USEINDIA", false)).putExtra("SUNDEGBASE", prefs.getInt("SUNDEGBASE", 0));
		if (sender != null)
			intent.putExtra("SENDER", sender);
		startActivity(intent);
	}

	private void showPositionDialog() {
		double lat = selectedLocation.getLatitude(), lon = selectedLocation.getLongitude();
		if (!usePositionDegrees) {
			dialogs.showCoords(this, new double[] {lat, lon});
			return;
		}
		// Degrees, minutes, seconds and hemisphere (0 north/east, 1 south/west), as setWeights reads them.
		double[] v = new double[8];
		double[] both = {lat, lon};
		for (int i = 0; i < 2; i++) {
			double a = Math.abs(both[i]);
			v[i * 4] = Math.floor(a);
			v[i * 4 + 1] = Math.floor((a - v[i * 4]) * 60);
			v[i * 4 + 2] = Math.round(((a - v[i * 4]) * 60 - v[i * 4 + 1]) * 6000) / 100.0;
			v[i * 4 + 3] = both[i] < 0 ? 1 : 0;
		}
		dialogs.showExtCoords(this, v);
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage(VoidMoonApplication.getText(this, "app_name") + "?")
				.setPositiveButton(VoidMoonApplication.getText(this, "YES"), new FinishActivityListener(this))
				.setNegativeButton(VoidMoonApplication.getText(this, "NO"), new DismissDialogListener(this)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings or the language changed: start again through ALaunch.
		if (data != null && data.getIntExtra("FORCERESTART", 0) == 1) {
			// Notifications on: the saved per-type switches schedule or cancel each type.
			if (notificationsSwitch.isOn())
				applySwitch(true);
			startActivity(new Intent(this, ALaunch.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h) {
		// The switch gets two sixths of the width, the four buttons one sixth each.
		float ww = w / 6f;
		float hh = getResources().getDimension(R.dimen.summary_header);
		VView[] buttons = {notificationsSwitch, positionButton, dateButton, nowButton, prefsButton};
		String[] labels = {null, VoidMoonApplication.getText(this, "Position"), VoidMoonApplication.getText(this, "Date"),
				VoidMoonApplication.getText(this, "Now"), "\u2699"};
		ButtonSpec[] specs = new ButtonSpec[buttons.length - 1];
		for (int i = 1; i < buttons.length; i++)
			specs[i - 1] = new ButtonSpec(labels[i], ww * 0.9f, hh * 0.6f, true, Typeface.DEFAULT);
		// One text size for the four buttons, as the other screens fit theirs.
		float textSize = new VView(this).fitTextSizes(useBatch, scaleFactor, specs);
		for (int i = 0; i < buttons.length; i++) {
			float cw = i == 0 ? 2 * ww : ww;
			buttons[i].setBoundsScaled(i == 0 ? ww : ww * (i + 1.5f), hh * 0.5f, cw * 0.9f, hh * 0.8f, scaleFactor);
			if (labels[i] != null) {
				buttons[i].setText("");
				buttons[i].setTextSizedSimple(useBatch, textSize, true, labels[i]);
			}
		}
		notificationsSwitch.setText("");
		notificationsSwitch.applyState(true);
		// Starts the position polling (BaseLocationActivity).
		super.onSizeChanged(w, h);
		scheduleUpdates();
	}

	@Override
	protected final void startAlphaAnim() {
	}

	@Override
	protected final void stopAlphaAnim() {
	}
}
