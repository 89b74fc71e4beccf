/*
 * Shows the Moon's days and phases for the location in two lists, one visible at a time, under a
 * header of six buttons. The first onSizeChanged starts a MoonPhaseLocationTask thread and sets
 * running. calculateDays asks the calculator for the days, passing the activity as listener. Each
 * day start found comes back through onTimesComputed, which stores it in dayStarts under phaseLock
 * and posts progress and list refreshes to the UI thread. calculateDays then labels the first days
 * row, posts the final refreshes and clears running, which lets setListVisible switch lists again.
 * The close button flips a flag and asks startListTask for a separate list task.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ru.ps.astro.LunarDate;
import ru.ps.moonday.DayRecord;
import ru.ps.moonday.TimesListener;
import ru.ps.voidmoon.R;

public class AMoonPhase
	extends BaseLocationActivity implements View.OnClickListener, TimesListener
{
	/**
	 * Slot 0 holds the localized "Now" and slots 1 to 14 the years 2016 to 2029 as "'2016" and so
	 * on.
	 */
	static String [] headerLabels = new String[15];
	private VRelativeLayout headerLayout;
	private VView backButton;
	private VView helpButton;
	private VView calendarButton;
	private VView siteButton;
	private VView closeButton;
	private VView phaseToggle;
	private VRelativeLayout backLayout;
	private VRelativeLayout helpLayout;
	private VRelativeLayout siteLayout;
	private VRelativeLayout calendarLayout;
	private VRelativeLayout toggleLayout;
	private VRelativeLayout closeLayout;
	DateListAdapter phaseAdapter;
	MoonEventAdapter daysAdapter;
	ListView phaseListView;
private _ScrollVIndexableListView daysListView;
	ProgressBar progressBar;
	private Thread calcThread;
	boolean flipped = false;
	private boolean showDays = false;
	ArrayList<TattvaRecord> items = new ArrayList<TattvaRecord>();
	ArrayList<Integer> matchIndices = new ArrayList<Integer>();
	/**
	 * phaseLock guards dayStarts, which onTimesComputed and calculateDays change while the
	 * calculation runs.
	 */
	final Object daysLock = new Object(), phaseLock = new Object();
	/**
	 * Index into dayStarts of the day holding the location time; it is kept when the calculator
	 * returns no record.
	 */
	int currentDay = 0;

	ArrayList<Long> 
		dayStarts = new ArrayList<Long>()
		,eventTimes = new ArrayList<Long>();

	ArrayList<LunarDate> lunarDates = new ArrayList<LunarDate>();
	/**
	 * Sent to the description screen as "md".
	 */
	int selectedDay = 0;
	boolean phaseDone = false;
	int currentPhase = 0;
	/**
	 * running is true while the day calculation thread works. Together with queued it keeps
	 * startListTask from starting a second list task.
	 */
	boolean running = false, queued = false;
	/**
	 * Set after the first onSizeChanged, so later resizes never start a second calculation thread.
	 */
	private boolean drawn = false;
	/**
	 * Read from the "USEINDIA" preference. It selects the calculator path and whether the phase
	 * list refreshes after each start or once at the end.
	 */
	boolean useIndia = false;
	boolean hemisphere3 = true;

	@Override
	protected void onCreate(
		Bundle savedInstanceState)
	{
		VoidMoonApplication.phaseNames[0] = VoidMoonApplication.getText(this, "newmoon");
		VoidMoonApplication.phaseNames[1] = VoidMoonApplication.getText(this, "1stquater");
		VoidMoonApplication.phaseNames[2] = VoidMoonApplication.getText(this, "fullmoon");
		VoidMoonApplication.phaseNames[3] = VoidMoonApplication.getText(this, "lastquater");
		VoidMoonApplication.eclipseNames[0] = "";
		VoidMoonApplication.eclipseNames[1] = VoidMoonApplication.getText(this, "MoonEclipse");
		VoidMoonApplication.eclipseNames[2] = VoidMoonApplication.getText(this, "SunEclipse");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aphases);
		super.onCreate(savedInstanceState);
		// i - 2015 puts 2016 in slot 1 and 2029 in slot 14, leaving slot 0 for "Now".
		for (int i = 2016; i < 2030; i++)
		{
			headerLabels[i - 2015] = "'" + i;
		}
		headerLabels[0] = VoidMoonApplication.getText(this, "Now");

		useIndia = prefs.getBoolean("USEINDIA", useIndia);
		headerLayout = (VRelativeLayout) findViewById(R.id.llheader);
		phaseListView = (ListView) findViewById(R.id.listviewmd);
daysListView = (_ScrollVIndexableListView) findViewById(R.id.listview);

		// The list shows a copy that MoonPhaseRefresher takes on the UI thread: dayStarts grows on the calculation thread.
		phaseAdapter = new DateListAdapter(this, new ArrayList<Long>(), -1, getTimeZone().getID(), scaleFactor);
		
		
		phaseListView.setAdapter(phaseAdapter);
		backLayout = new VRelativeLayout(this);
		backButton = (VView) findViewById(R.id.btnbck);
		backButton.setColor(Color.WHITE);
		backButton.setFont(getHeaderFont());
		siteButton = (VView) findViewById(R.id.btnsite);
		siteButton.setColor(Color.WHITE);
		siteButton.setFont(getHeaderFont());
		helpLayout = new VRelativeLayout(this);
		helpButton = (VView) findViewById(R.id.btnhlp);
		helpButton.setColor(Color.WHITE);
		helpButton.setFont(getHeaderFont());
		calendarLayout = new VRelativeLayout(this);
		calendarButton = (VView) findViewById(R.id.btncal);
		calendarButton.setColor(Color.WHITE);
		calendarButton.setFont(getHeaderFont());
		phaseToggle = (VView) findViewById(R.id.mdorphase);
		phaseToggle.setFont(getHeaderFont());
		phaseToggle.setColor(Color.WHITE);

		toggleLayout = new VRelativeLayout(this);
		closeLayout = new VRelativeLayout(this);
		siteLayout = new VRelativeLayout(this);
		closeButton = (VView)findViewById(R.id.btnclose);
		closeButton.setFont(getHeaderFont());
		closeButton.setColor(Color.WHITE);
		// Each layout is inserted at index 0, so they end up in reverse order of addition.
		headerLayout.addView(backLayout, 0);
		headerLayout.addView(calendarLayout, 0);
		headerLayout.addView(closeLayout, 0);
		headerLayout.addView(toggleLayout, 0);
		headerLayout.addView(helpLayout, 0);
		headerLayout.addView(siteLayout, 0);

		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		siteButton.setOnClickListener(this);
		phaseToggle.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pbCont);
		// The lunar dates are shared with the application object and loaded once when missing or
		// empty.
		lunarDates = VoidMoonApplication.lunarDates;
		if(lunarDates == null
			|| lunarDates.size() == 0)
		{
			VoidMoonApplication.loadLunarDates();
			lunarDates = VoidMoonApplication.lunarDates;
		}
		daysAdapter = new MoonEventAdapter(this , this
			, android.R.layout.simple_list_item_1, items);
daysListView.setAdapter(daysAdapter);
		daysListView.setFastScrollEnabled(true);
		// showDays starts false, so the phase list shows first; running is still false here, so
		// the switch takes effect.
		setListVisible(showDays ? 0 : 1);
	}

	final void startListTask()
	{
		// Taps while a list task is queued or the day calculation runs are dropped. queued is set
		// before the thread starts, so two quick taps start only one task.
		if(running || queued)
		{
			return;
		}
		queued = true;
		new Thread(new MoonPhaseListTask(this)).start();
	}

	@Override
	public void onClick(
		View v)
	{
		switch (v.getId())
		{
			case R.id.btnsite:
				openSiteHelp();
				break;
			case R.id.btnbck:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btncal:
				Intent i = new Intent(this, ACalendarView.class);
				i.putExtra("showphases", true);
				// The calendar screen gets phases switched on and the hemisphere flag.
				i.putExtra("HEMISPHERE", hemisphere3);
				startActivity(i);
				break;
			case R.id.btnhlp:
				Intent i3 = new Intent(this, AAboutDescr.class);
				i3.putExtra("md", selectedDay);
				startActivity(i3);
				break;
			case R.id.mdorphase:
				showDays = showDays ? false : true;
				setListVisible(showDays ? 0 : 1);
				break;
			case R.id.btnclose:
				flipped = flipped ? false : true;
				startListTask();
				break;
		 	default: // ignore
		}
	}

	@Override
	protected final void onSizeChanged(
		int w
		, int h)
	{
		super.onSizeChanged(w, h);
		// Six equal columns of a sixth of the width each; the height rule matches the other header
		// screens.
		final float wb = w / 6f;
		final float hb = (float) ((float) h * Math.pow(VoidMoonApplication.goldenConjugate, 5));

		headerLayout.setBounds(0f, 0f, w, hb);
		headerLayout.applyBounds();
		backLayout.setBounds(0f, 0f, wb, hb);
		backLayout.applyBounds();
		calendarLayout.setBounds(wb, 0f, wb, hb);
		calendarLayout.applyBounds();
		closeLayout.setBounds(2 * wb, 0f, wb, hb);
		closeLayout.applyBounds();
		toggleLayout.setBounds(3 * wb, 0f, wb, hb);
		toggleLayout.applyBounds();
		helpLayout.setBounds(4 * wb, 0f, wb, hb);
		helpLayout.applyBounds();
		siteLayout.setBounds(5 * wb, 0f, wb, hb);
		siteLayout.applyBounds();
		ButtonSpec [] bs = new ButtonSpec[6];
		bs[0] = new ButtonSpec(buttonLabel("Close", 180), wb, hb, true, getHeaderFont());
		bs[1] = new ButtonSpec(buttonLabel("Calendar", 281), wb, hb, true, getHeaderFont());
		bs[2] = new ButtonSpec(buttonLabel("SiteHelp", 179), wb, hb, true, getHeaderFont());
		bs[3] = new ButtonSpec(buttonLabel("Description", 274), wb, hb, true, getHeaderFont());
		bs[4] = new ButtonSpec(buttonLabel("ClosestAll", 169), wb, hb, true, getHeaderFont());
		// The sixth label comes from buttonLabelText with "R" instead of a numeric code.
		bs[5] = new ButtonSpec(buttonLabelText("PhaseOrDays", "R"), wb, hb, true, getHeaderFont());
		final float textSize = new VView(this).fitTextSize(useBatch, scaleFactor, bs);

		// Buttons sit at (k + 0.5) * wb: back 0, calendar 1, toggle 2, close 3, help 4, site 5.
		// Labels come from bs by index, so bs[0] "Close" is shown on the back button.
		ButtonSpec bst = bs[0];
		backButton.place(0.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		backButton.setLabel(useBatch, textSize, true, bst.text);
		bst = bs[1];
		calendarButton.place(1.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		calendarButton.setLabel(useBatch, textSize, true, bst.text);

		bst = bs[2];
		siteButton.place(5.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		siteButton.setLabel(useBatch, textSize, true, bst.text);

		bst = bs[3];
		helpButton.place(4.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		helpButton.setLabel(useBatch, textSize, true, bst.text);
		
		bst = bs[4];
		closeButton.place(3.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		closeButton.setLabel(useBatch, textSize, true, bst.text);
		
		bst = bs[5];
		phaseToggle.place(2.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		phaseToggle.setLabel(useBatch, textSize, true, bst.text);

		// running is set before the thread starts, so the progress bar just below and
		// setListVisible already see a calculation in progress.
		if (!drawn && calcThread == null)
		{
			calcThread = new Thread(new MoonPhaseLocationTask(this));
			running = true;
			calcThread.start();
		}
		progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
		// The int currentPhase is widened to double and posted as progress.
		showFraction(currentPhase);
		drawn = true;
	}

	private void setListVisible(
		int which)
	{
		// Switch requests are ignored while the day calculation runs. A which of 0 shows the days
		// list, and any other value shows the phase list.
		if (running)
		{
			return;
		}
		if (which == 0)
		{
			phaseListView.setVisibility(View.GONE);
			daysListView.setVisibility(View.VISIBLE);
		} else
		{
			phaseListView.setVisibility(View.VISIBLE);
			daysListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void startAlphaAnim()
	{
		backLayout.startEffect();
		calendarLayout.startEffect();
		closeLayout.startEffect();
		toggleLayout.startEffect();
		helpLayout.startEffect();
		siteLayout.startEffect();
	}

	@Override
	protected final void stopAlphaAnim()
	{
		backLayout.stopEffect();
		calendarLayout.stopEffect();
		closeLayout.stopEffect();
		toggleLayout.stopEffect();
		helpLayout.stopEffect();
		siteLayout.stopEffect();
	}

	@Override
	protected final void onLocationUpdate(
		Location loc)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Interrupts and forgets the calculation thread and clears running, so startListTask and
		// setListVisible stop treating a calculation as in progress.
		if (calcThread != null)
		{
			calcThread.interrupt();
			calcThread = null;
			running = false;
		}
	}

	private void showFraction(
		double fraction)
	{
		Log.d("AMoonPhase", "frac " + fraction);
		// Only posts a runnable, so any thread may report progress; the UI work runs on the UI
		// thread.
		runOnUiThread(new MoonPhaseProgressRunnable(this, fraction));
	}

	final void startTimer()
	{
		// startTimer and refreshDays post their work to the UI thread, so the calculator's
		// callback thread may call them.
		runOnUiThread(new MoonPhaseRefresher(this));
	}

	final void refreshDays()
	{
		runOnUiThread(new MoonPhaseListRefresher(this));
	}

	@Override
	public final void onTimesComputed(
		long first, long cur, long last)
	{
		Log.d("AMoonPhase", VoidMoonApplication.fullDateFormat.format(cur));
		long previous;
		// The placeholder is never compared, because replacement needs a stored start.
		if (dayStarts.size() < 1)
		{
			previous = System.currentTimeMillis(); // force adding new
		} else
		{
			previous = dayStarts.get(dayStarts.size() - 1);
		}
		// A time not later than the last stored start replaces it instead of being appended: the
		// calculators report the first start (and the tithi path the last) twice.
		synchronized (phaseLock)
		{
		// Example: with starts [100, 200], cur 200 or cur 150 overwrites the 200, while cur 300 is
		// appended.
		if (dayStarts.size() > 0
			&& cur <= previous)
		{
			dayStarts.set(dayStarts.size() - 1, cur);
		} else
		{
			dayStarts.add(cur);
		}
		}
		// In India mode no per-start refresh is posted; calculateDays posts one after its pause.
		if (!useIndia)
		{
			startTimer();
		}
		// Progress is the share of the span first to last that cur has reached: first 0, last
		// 1000, cur 250 gives 0.25. If last equals first, the double division gives NaN or
		// infinity rather than throwing.
		showFraction((double) (cur - first) / (double) (last - first));
	}

	/** computes the moon days for the location and updates the first list item */
	static void calculateDays(
		AMoonPhase phase, Location location)
	{
		// dayStarts refills during findEventOrSpan through onTimesComputed, because phase is
		// passed as the listener.
		synchronized (phase.phaseLock)
		{
			phase.dayStarts.clear();
		}
		DayRecord record = phase.getCalculator()
			.findEventOrSpan(phase.useIndia, location.getTime(), location.getLatitude(), location.getLongitude(), 0.0, phase);
		if (record != null)
		{
			phase.currentDay = record.getDayIndex();
		}
		phase.phaseAdapter.setSelectedIndex(phase.currentDay);
		if (phase.items != null && phase.items.size() > 0)
		{
			// The first row shows the location time, then an arrow (code point 8594). It shows
			// getHour() / 10000 with two decimals as a percent, so 523400 gives "52.34%", then the
			// 1-based day number. It ends with that day's bounds from dayStarts[currentDay] and
			// [currentDay + 1]. With fewer than two stored starts, both bounds fall back to the
			// current clock time.
			phase.items.get(0).setName(dayMonthNumSecondsFormat.format(location.getTime())
				+ " " + VoidMoonApplication.codePointToString(8594) + " "
				+ String.format("%.2f", phase.items.get(0).getHour() / 10000.0) + "% "
				+ VoidMoonApplication.getText(phase, "day") + ": " + (phase.currentDay + 1) + "\n"
				+ VoidMoonApplication.getText(phase, "from") + " :"
				+ dayMonthNumSecondsFormat.format(phase.dayStarts != null && phase.dayStarts.size() > 1
					? phase.dayStarts.get(phase.currentDay).longValue() : System.currentTimeMillis())
				+ " "
				+ VoidMoonApplication.getText(phase, "till") + " :"
				+ dayMonthNumSecondsFormat.format(phase.dayStarts != null && phase.dayStarts.size() > 1
					? phase.dayStarts.get(phase.currentDay + 1).longValue() : System.currentTimeMillis()));
		}
		if (phase.useIndia)
		{
			// Only in India mode does the thread pause one second; an interrupt during the pause
			// is printed and the method carries on.
			try
			{
				Thread.sleep(1000L);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// Both refreshes are posted before running is cleared, then the spinner is hidden on the
		// UI thread.
		phase.startTimer();
		phase.refreshDays();
		phase.calendar.setTimeInMillis(location.getTime());
		phase.running = false;
		phase.runOnUiThread(new HideSpinnerRunnable(phase));
	}
}
