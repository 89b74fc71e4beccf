/*
 * Builds a list of planetary hour periods for the current location and day, with a header row
 * giving sunrise and sunset. onCreate localizes the shared label arrays, wires the four header
 * buttons and shows the progress bar in place of the list. Each onLocationUpdate computes rise and
 * set times and the day's periods, rebuilds allEntries, filters visibleEntries with
 * selectUpcoming, then hands a copy of one of the two lists to the UI thread through refreshList.
 * The close button switches between the filtered and the full list, and onSizeChanged lays the
 * header out in four equal columns.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.moonday.DayPeriod;
import ru.ps.voidmoon.R;

public class APlanetHours extends BaseLocationActivity implements View.OnClickListener 
{
	/**
	 * Static and shared by all instances; onCreate overwrites each slot with localized text, so
	 * the literals only serve until the first creation.
	 */
	static String[] timeLabels = { "Now", "Day", "Night" };
	/**
	 * Slot 7 is always set to an empty string; the header row is built with 7 where period rows
	 * pass their period index.
	 */
	static String[] planetNames = { "Sun", "Venus", "Mercury", "Moon", "Saturn", "Jupiter", "Mars", "" };
	
	private static String noDateText = "";

	/**
	 * colors[0] is used for night periods, and colors[1] for day periods and the header row.
	 */
	private static int[] colors = { (int)0xFFE4B639, (int)0xFFFFFFFF };
	
	PlanetHoursAdapter adapter;
	_ScrollVIndexableListView listView;
	
	private VRelativeLayout headerLayout, backBg, closeBg, siteBg, helpBg;
	private VView backButton, closeButton, siteButton, helpButton;
	private ArrayList<ListEntry> allEntries = new ArrayList<ListEntry>();
	/**
	 * Holds the subset of allEntries shown while showUpcoming is true; selectUpcoming rebuilds it
	 * after every location update.
	 */
	private ArrayList<ListEntry> visibleEntries = new ArrayList<ListEntry>();
	private ArrayList<DayPeriod> hourEntries = new ArrayList<DayPeriod>();
	/**
	 * Replaced by the first period of each update; its index modulo 12 becomes zodiacIndex.
	 */
	private DayPeriod moonEvent = new DayPeriod();
	
	ArrayList<ListEntry> displayedEntries = new ArrayList<ListEntry>();
	
	/**
	 * Chooses which list refreshList shows: true for visibleEntries, false for allEntries.
	 * onCreate replaces this starting value with the "currentt" preference.
	 */
	private boolean showUpcoming = true;

	ProgressBar progressBar;
	
	/**
	 * Sent to the description screen as the "plhs" extra; stays 0 until the first location update.
	 */
	private int zodiacIndex = 0;
	
    /**
     * Both times start at the current time with their flags false, so the header shows noDateText
     * until an update finds a rise or set inside the day.
     */
    private long[] riseSetTimes = new long[] { System.currentTimeMillis(), System.currentTimeMillis() };
    private boolean[] riseSetValid = new boolean[] { false, false };
    
    public APlanetHours() {
    	 
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These writes go into static arrays, so the localized texts reach every reader of
        // timeLabels and planetNames.
        APlanetHours.timeLabels[0] = VoidMoonApplication.getText(this, "Now");
        APlanetHours.timeLabels[1] = VoidMoonApplication.getText(this, "day");
        APlanetHours.timeLabels[2] = VoidMoonApplication.getText(this, "night");
        
        APlanetHours.planetNames[0] = VoidMoonApplication.getText(this, "sun");
        APlanetHours.planetNames[1] = VoidMoonApplication.getText(this, "ven");
        APlanetHours.planetNames[2] = VoidMoonApplication.getText(this, "mer");
        APlanetHours.planetNames[3] = VoidMoonApplication.getText(this, "moo");
        APlanetHours.planetNames[4] = VoidMoonApplication.getText(this, "sat");
        APlanetHours.planetNames[5] = VoidMoonApplication.getText(this, "jup");
        APlanetHours.planetNames[6] = VoidMoonApplication.getText(this, "mar");
        APlanetHours.planetNames[7] = "";
    	
    	// Android requires window features to be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	setContentView(R.layout.aplanethours);
    	super.onCreate(savedInstanceState);
    	
	    APlanetHours.noDateText = getResources().getString(R.string.nodate);
    	
		showUpcoming = (boolean)prefs.getBoolean("currentt", showUpcoming);

        progressBar = (ProgressBar)findViewById(R.id.pbCont);
    	listView = (_ScrollVIndexableListView)findViewById(R.id.listviewplanethour);
    	listView.setHasSections(true);
    	headerLayout = (VRelativeLayout)findViewById(R.id.llheader);
        	
    	// Each background layout is created in code and inserted at child index 0 of the header,
    	// so it is drawn before the buttons and lies under them; onSizeChanged later sizes each
    	// one to its button's column.
    	backBg = new VRelativeLayout(this);
		backButton = (VView)findViewById(R.id.btnbck);
		backButton.setTypeface(getTypeface());
		backButton.setColor(Color.WHITE);
		
		helpBg = new VRelativeLayout(this);
		helpButton = (VView)findViewById(R.id.btnhlp);
		helpButton.setTypeface(getTypeface());
		helpButton.setColor(Color.WHITE);
        	
		closeBg = new VRelativeLayout(this);
		closeButton = (VView)findViewById(R.id.btnclose);
		closeButton.setTypeface(getTypeface());
		closeButton.setColor(Color.WHITE);
		
		siteBg = new VRelativeLayout(this);
		siteButton = (VView)findViewById(R.id.btnsite);
		siteButton.setTypeface(getTypeface());
		siteButton.setColor(Color.WHITE);
        
		headerLayout.addView(backBg, 0);
		headerLayout.addView(helpBg, 0);
		headerLayout.addView(closeBg, 0);
		headerLayout.addView(siteBg, 0);
		
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		siteButton.setOnClickListener(this);
		
        listView.setVisibility(View.VISIBLE);
		// The adapter is bound to displayedEntries; refreshList does not modify that list itself
		// but passes a fresh copy to PlanetHoursRefresher.
		adapter = new PlanetHoursAdapter(this, this, android.R.layout.simple_list_item_1, displayedEntries);
        listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		
		// The list starts hidden behind the progress bar; onClick ignores the toggle and help
		// buttons until the progress bar is GONE.
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
    }

	@Override
    protected final void onLocationUpdate(Location location) 
    {
		// The day range decides which of the computed rise and set candidates count as today's.
		long[] dayRange = getDayRange(location.getTime());
		long[] riseTimes = getCalculator().findCusps(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0);
		// If the thread is interrupted between the two searches, the rise and set step is skipped
		// and the previous riseSetTimes and riseSetValid stay in place.
		if (!Thread.currentThread().isInterrupted()) 
		{
			long[] setTimes = getCalculator().findSunTimes(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0);
			if (!Thread.currentThread().isInterrupted()) 
			{
				// findBucketIndex gives a negative index when no candidate falls within dayRange;
				// the current time is then kept as a placeholder and the flag is false.
				int riseIndex = VoidMoonApplication.findBucketIndex(riseTimes, dayRange);
				int setIndex = VoidMoonApplication.findBucketIndex(setTimes, dayRange);
	            long[] tempTimes = new long[] { 
	            		System.currentTimeMillis(), 
	            		System.currentTimeMillis() 
	            	};
	            boolean[] tempValid = new boolean[] { 
	            		riseIndex >= 0, 
	            		setIndex >= 0 
	            	};

	            if (tempValid[0]) 
	            {
	            	tempTimes[0] = riseTimes[riseIndex];
	            }
	            if (tempValid[1]) 
	            {
	            	tempTimes[1] = setTimes[setIndex];
	            }
	            
            	// Both arrays are assigned only after being filled, so each time and its flag
            	// always come from the same update.
            	riseSetTimes = tempTimes;
	            riseSetValid = tempValid;
				
	            Thread.currentThread().isInterrupted();
			} 
		} 
		
		ArrayList<DayPeriod> periods = getCalculator().buildDayPeriods(
				location.getTime(), 
				location.getLatitude(), 
				location.getLongitude(), 
				0.0, 
				timeZone.getID(),
				false,
				true
		);
		// get(0) needs at least one period, and an empty result throws IndexOutOfBoundsException.
		// This first period is also the row labelled "Now" in the loop below.
		moonEvent = periods.get(0);
		// Modulo 12 keeps the value in 0..11; for example, an index of 14 gives 2.
		zodiacIndex = moonEvent.getIndex() % 12;

		hourEntries.clear();
    	for (int i = 0; i < periods.size(); i++) 
    	{
			DayPeriod period = periods.get(i);
    		hourEntries.add(period);
    	}
	
		long now = location.getTime();
		
		allEntries.clear();
		
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		// A missing rise or set is shown as noDateText, the string resource read in onCreate.
		String rise = (riseSetValid[0] ? timeSecondsFormat.format(riseSetTimes[0]) : noDateText);
		String set = (riseSetValid[1] ? timeSecondsFormat.format(riseSetTimes[1]) : noDateText);

		StringBuffer riseSet = new StringBuffer();
		riseSet.append(VoidMoonApplication.getText(this, "sunrise"));
		riseSet.append(": ");
		riseSet.append(rise);
		riseSet.append(" ");
		riseSet.append(VoidMoonApplication.getText(this, "sunset"));
		riseSet.append(": ");
		riseSet.append(set);

		// Section 0 puts the header ahead of every period row, whose sections start at 1. Its sign
		// argument of -1 sets it apart from period rows, which pass their sign modulo 12.
		allEntries.add(new ListEntry(0, 
				riseSet.toString(), 
				7, 
				-1,
				true, 
				now, 
				colors[1]));
		
    	for (int i = 0; i < hourEntries.size(); i++) 
    	{
    		DayPeriod period = hourEntries.get(i);
    		// The first entry is grouped by its end time, the rest by their start time
    		if (i == 0) 
    		{
    			calendar.setTimeInMillis(period.getEnd());
    		}
    		else
    		{
    			calendar.setTimeInMillis(period.getStart());
    		}
    		
    		// Sections split the day into eight three-hour blocks: hour 14 gives 14 / 3 = 4, so
    		// section 5, and hours 0..23 map to sections 1..8.
    		int index = calendar.get(Calendar.HOUR_OF_DAY);
    		int ritualIndex = period.getIndex();
			int color = colors[period.isDay() ? 1 : 0];
    		// Only the first row gets the localized "Now" prefix. Next comes the sign number, sign
    		// % 12 + 1, so a sign of 13 shows as 2, followed by the start and end times joined by
    		// a separator character.
    		String desc = ((i == 0) ? (VoidMoonApplication.getText(this, "Now") + ": ") : "") + 
    			Integer.toString((period.getSign() % 12) + 1) + ": " + 
    			timeSecondsFormat.format(period.getStart()) + 
    			" " + VoidMoonApplication.codePointToString(8212) + " " + 
    			timeSecondsFormat.format(period.getEnd());
	    	
	    	allEntries.add(new ListEntry(
	    			(index / 3) + 1, 
	    			desc, 
	    			ritualIndex, 
	    			(period.getSign() % 12),
	    			period.isDay(), 
	    			period.getStart(), 
	    			color));
    	}
    	
    	// Filtering compares start times with the location's time, not with the device clock.
    	selectUpcoming(location);
    	
		refreshList(showUpcoming);
    }

	/**
	 * The first two entries of allEntries, the header and the first period, are kept regardless of
	 * time. Later entries stay only if they start after the location's time: with the location at
	 * 14:00, a period starting at 14:20 is kept and one starting at 13:10 is dropped.
	 */
	private void selectUpcoming(Location location)
	{
		visibleEntries.clear();

    	// Over all the items of the day
		for (int i = 0; i < allEntries.size(); i++) 
		{
			ListEntry entry = allEntries.get(i);
			
			if (visibleEntries.size() < 2) 
			{
				// The first two items are always added
				
				visibleEntries.add(entry);
			}
			else
			{
				// Add the other items only if they are after now
				
				if (entry.getTime() > location.getTime()) 
				{
					visibleEntries.add(entry);
				}
			}
		}
	}
	
	/**
	 * Copies the chosen source. The adapter's backing list is refilled from the copy and redrawn
	 * by PlanetHoursRefresher, posted with runOnUiThread, so both run on the UI thread whichever
	 * thread calls this.
	 */
	private void refreshList(boolean showUpcoming)
	{
		// A fresh list is built on every call, so a later update that clears and refills
		// allEntries or visibleEntries leaves the rows already handed to the UI thread unchanged.
		ArrayList<ListEntry> rows = new ArrayList<ListEntry>();

		ArrayList<ListEntry> src = (showUpcoming ? visibleEntries : allEntries);
		for (int i = 0; i < src.size(); i++)
		{
			rows.add(src.get(i));
		}
		
		runOnUiThread(new PlanetHoursRefresher(this, rows));
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btnbck:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnsite:
			openScreen();
			break;
		case R.id.btnclose:
			// The toggle is refused while the progress bar is VISIBLE or INVISIBLE.
			if (progressBar.getVisibility() != View.GONE) 
			{
				break;
			}
			
			// Toggle between upcoming and all entries
			showUpcoming = !showUpcoming;
			// The new choice lives only in this field; it is not written back to the "currentt"
			// preference here.
			refreshList(showUpcoming);
			break;
		case R.id.btnhlp:
			if (progressBar.getVisibility() == View.GONE) 
			{
				// The description screen receives zodiacIndex, the first period's index modulo 12.
				Intent i = new Intent(this, AAboutDescr.class);
				i.putExtra("plhs", zodiacIndex);
				startActivity(i);
			}
			break;
		}
	}
	
	@Override
	protected final void onSizeChanged(int w, int h) 
	{
		super.onSizeChanged(w, h);

		// The header is split into four equal columns of width ww and height hh, a fixed fraction
		// of the screen height. For w = 1080, ww = 270, and the button centres fall at 135, 405,
		// 675 and 945.
		float ww = w / 4.0f;
		float hh = (float)(h * Math.pow(VoidMoonApplication.goldenConjugate, 5.0));
		headerLayout.setLayoutBounds(0, 0, w, hh);

		headerLayout.applyLayoutParams();
		backBg.setLayoutBounds(0, 0, ww, hh);
		backBg.applyLayoutParams();
		helpBg.setLayoutBounds(ww, 0, ww, hh);
		helpBg.applyLayoutParams();
		closeBg.setLayoutBounds(ww + ww, 0, ww, hh);
		closeBg.applyLayoutParams();
		siteBg.setLayoutBounds(ww + ww + ww, 0, ww, hh);
		siteBg.applyLayoutParams();
		
		// Spec order differs from placement order: spec 0 labels the back button, 1 the site
		// button, 2 the help button and 3 the close button.
		ButtonSpec[] buttons = new ButtonSpec[4];
		ButtonSpec spec;
        buttons[0] = new ButtonSpec(
				getLocalizedStringRes("Close", 180), 
				ww, 
				hh, 
				true, 
				getTypeface());
        buttons[1] = new ButtonSpec(
				getLocalizedStringRes("SiteHelp", 179), 
				ww, 
				hh, 
		        true, 
                getTypeface());
        buttons[2] = new ButtonSpec(
				getLocalizedStringRes("Description", 274), 
				ww, 
				hh, 
				true, 
				getTypeface());
        buttons[3] = new ButtonSpec(
				getLocalizedStringRes("ClosestAll", 169), 
				ww, 
				hh, 
				true, 
				getTypeface());

        VView labelHelper = new VView(this);
        // One label height is computed from all four specs, and that same value is passed to each
        // setLabel call below.
        float labelHeight = labelHelper.layoutButtons(
				useBatch, 
				scaleFactor, 
				buttons);
        
        spec = buttons[0];
		backButton.placeButton(ww * 0.5f, hh * 0.5f, spec.width, spec.height, scaleFactor);
		backButton.setLabel(useBatch, labelHeight, true, spec.text);

        spec = buttons[1];
		siteButton.placeButton(ww * 3.5f, hh * 0.5f, spec.width, spec.height, scaleFactor);
		siteButton.setLabel(useBatch, labelHeight, true, spec.text);

        spec = buttons[2];
		helpButton.placeButton(ww * 1.5f, hh * 0.5f, spec.width, spec.height, scaleFactor);
		helpButton.setLabel(useBatch, labelHeight, true, spec.text);

        spec = buttons[3];
		closeButton.placeButton(ww * 2.5f, hh * 0.5f, spec.width, spec.height, scaleFactor);
		closeButton.setLabel(useBatch, labelHeight, true, spec.text);
	}
	
	@Override
	protected final void startAlphaAnim() 
	{
		// Pulses all four button backgrounds; stopAlphaAnim stops the same four.
		backBg.startPulse();
		helpBg.startPulse();
		siteBg.startPulse();
		closeBg.startPulse();
	}

	@Override
	protected final void stopAlphaAnim() 
	{
		backBg.stopPulse();
		helpBg.stopPulse();
		closeBg.stopPulse();
		siteBg.stopPulse();
	}
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    }
}
