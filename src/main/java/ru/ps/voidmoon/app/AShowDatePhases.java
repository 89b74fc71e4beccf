/*
 * Shows the moon phase list passed in by the caller, together with the sunrise and sunset times
 * for a date the caller supplies. onCreate localizes the shared phase and eclipse names, reads the
 * intent extras, and moves the releaseBackground location to the "currentshowdate" time. It
 * computes that day's rise and set once and stores them as two-line texts. onSizeChanged lays out
 * a two-row header: back and site buttons on top, with glyph labels and times beneath.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ru.ps.voidmoon.R;

public class AShowDatePhases extends BaseLocationActivity implements View.OnClickListener
{
	private VRelativeLayout headerLayout;
	private VRelativeLayout contentBg;
	private VView backButton, siteButton;
	private VView labelsView, timesView;
	
	/**
	 * Taken from the "showphasesstate" extra, and false when it is absent; northernHemisphere
	 * likewise comes from "HEMISPHERE" and defaults to true.
	 */
	boolean showPhasesState = false;
	/**
	 * Two lines, sunrise then sunset, each a formatted time or "##:##:##".
	 */
	private StringBuffer timesText = new StringBuffer();
	private StringBuffer labelsText = new StringBuffer();
	
	boolean northernHemisphere = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The inherited flag is cleared before super.onCreate runs.
		autoStart = false;

        VoidMoonApplication.phaseNames[0] = VoidMoonApplication.getText(this, "newmoon");
        VoidMoonApplication.phaseNames[1] = VoidMoonApplication.getText(this, "1stquater");
        VoidMoonApplication.phaseNames[2] = VoidMoonApplication.getText(this, "fullmoon");
        VoidMoonApplication.phaseNames[3] = VoidMoonApplication.getText(this, "lastquater");

        // Slot 0 is set empty; slots 1 and 2 hold the lunar and solar eclipse texts.
        VoidMoonApplication.eclipseNames[0] = "";
        VoidMoonApplication.eclipseNames[1] = VoidMoonApplication.getText(this, "MoonEclipse");
        VoidMoonApplication.eclipseNames[2] = VoidMoonApplication.getText(this, "SunEclipse");

    	Intent i = getIntent();
    	ArrayList source = null;
        if (i.hasExtra("showphasesstatecontent")) 
        {
        	source = i.getParcelableArrayListExtra("showphasesstatecontent");
        }
        if (i.hasExtra("showphasesstate")) 
        {
        	showPhasesState = i.getBooleanExtra("showphasesstate", false);
        }
        if (i.hasExtra("HEMISPHERE")) 
        {
        	northernHemisphere = i.getBooleanExtra("HEMISPHERE", true);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ashowdate);
    	super.onCreate(savedInstanceState);
    	
    	// The location supplies latitude and longitude; its time is replaced by the
    	// "currentshowdate" extra, or kept as is when the extra is missing.
    	Location location = releaseBackground();
    	location.setTime(i.getLongExtra("currentshowdate", location.getTime()));
    	
    	ListView listView = (ListView)findViewById(R.id.dates_list);
    	if (source != null) 
    	{
    		ListAdapter adapter = new PhaseListAdapter(
    				this, 
    				this, 
    				android.R.layout.simple_list_item_1, 
    				android.R.id.text1, 
    				source
    		);
    		
    		listView.setAdapter(adapter);
    	}

        // dayRange restricts the candidates from findSunRises and findSunSets to the chosen day.
        long[] dayRange = getDayRange(location.getTime());
		long[] times = getCalculator().findSunRises(
				location.getTime(), 
				location.getLatitude(), 
				location.getLongitude(), 
				0.0
		);
		
		long[] setTimes = getCalculator().findSunSets(
				location.getTime(), 
				location.getLatitude(), 
				location.getLongitude(), 
				0.0
		);
		
		// A negative index means no candidate lies within the day; that time is then shown as
		// "##:##:##", and the current time left in tempTimes is not displayed.
		int riseIndex = VoidMoonApplication.findBucketIndex(times, dayRange);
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
        	tempTimes[0] = times[riseIndex];
        }
        if (tempValid[1]) 
        {
        	tempTimes[1] = setTimes[setIndex];
        }

        String rise = (tempValid[0] ? timeSecondsFormat.format(tempTimes[0]) : "##:##:##");
		String set = (tempValid[1] ? timeSecondsFormat.format(tempTimes[1]) : "##:##:##");
		timesText = new StringBuffer();
		timesText.append(rise);
		timesText.append("\n");
		timesText.append(set);

    	labelsText = new StringBuffer();
    	// Two glyphs from the astro typeface, one per line, so each lines up with the time on the
    	// same line of timesText.
    	labelsText.append(VoidMoonApplication.codePointToString(0xD2));
		labelsText.append("\n");
		labelsText.append(VoidMoonApplication.codePointToString(0xD3));
    	
    	headerLayout = (VRelativeLayout)findViewById(R.id.llheader);
    	
		this.backButton = (VView)findViewById(R.id.btnbck);
		this.backButton.setTypeface(getTypeface());
		this.backButton.setColor(Color.WHITE);
		this.backButton.setOnClickListener(this);
		
		this.siteButton = (VView)findViewById(R.id.btnsite);
		this.siteButton.setTypeface(getTypeface());
		this.siteButton.setColor(Color.WHITE);
		this.siteButton.setOnClickListener(this);

		timesView = new VView(this);
		timesView.setColor(Color.WHITE);

		labelsView = new VView(this);
		labelsView.setTypeface(VoidMoonApplication.astroTypeface);
		labelsView.setColor(Color.WHITE);

		contentBg = new VRelativeLayout(this);
		
		// The label and time views are appended after the existing children, while contentBg goes
		// to index 0 and is drawn under everything else.
		headerLayout.addView(timesView);
		headerLayout.addView(labelsView);
		
		headerLayout.addView(contentBg, 0);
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
		}
	}
	
	@Override
	protected final void onSizeChanged(int w, int h) 
	{
		super.onSizeChanged(w, h);

		float ww = (float)w;
		float hh = (float)(h * Math.pow(VoidMoonApplication.goldenConjugate, 5.0));
		// The header holds two rows of height hh: buttons in the first row, glyph labels and times
		// in the second.
		headerLayout.setLayoutBounds(0, 0, w, 2 * hh);
		headerLayout.applyLayoutParams();

		// Only the left half of the first row, the back button's cell, gets the pulsing
		// background.
		contentBg.setLayoutBounds(0, 0, ww * 0.5f, hh);
		contentBg.applyLayoutParams();
		
		ButtonSpec spec;

        ButtonSpec[] buttons = new ButtonSpec[3];
        buttons[0] = new ButtonSpec(
				getLocalizedStringRes("Close", 180), 
				ww * 0.5f, 
				hh, 
				true, 
				getTypeface()
		);
        buttons[1] = new ButtonSpec(
				getLocalizedStringRes("SiteHelp", 179), 
				ww * 0.5f, 
				hh, 
		        true, 
                getTypeface()
        );
		// buttons[2] holds a single astro glyph spanning the full width; it goes through
		// layoutButtons with the two button specs but is not placed on any view.
		buttons[2] = new ButtonSpec(VoidMoonApplication.codePointToString(181), ww, hh, true, VoidMoonApplication.astroTypeface);
		
        VView labelHelper = new VView(this);
        float labelHeight = labelHelper.layoutButtons(
				useBatch, 
				scaleFactor, 
				buttons
		);

        // Labels and times are measured apart from the buttons, so valuesHeight can differ from
        // labelHeight.
        ButtonSpec[] timesAndLabels = new ButtonSpec[2];
        timesAndLabels[0] = new ButtonSpec(
				labelsText.toString(), 
				ww * 0.5f, 
				hh, 
				false, 
				VoidMoonApplication.astroTypeface
		);

		timesAndLabels[1] = new ButtonSpec(
				timesText.toString(), 
				ww * 0.5f, 
				hh, 
				false, 
				Typeface.DEFAULT
		);
		
		VView valuesHelper = new VView(this);
		float valuesHeight = valuesHelper.layoutButtons(
				useBatch, 
				scaleFactor, 
				timesAndLabels
		);
		
        spec = buttons[0];
		// Centres sit at x = w/4 and 3w/4, with y = hh/2 for the buttons and 1.5 hh for the second
		// row; for w = 800 the columns fall at 200 and 600.
		backButton.placeButton(ww * 1.0f * 0.25f, 1.0f * hh * 0.5f, spec.width, spec.height, scaleFactor);
		backButton.setLabel(useBatch, labelHeight, true, spec.text);

        spec = buttons[1];
		siteButton.placeButton(ww * 1.0f * 0.75f, 1.0f * hh * 0.5f, spec.width, spec.height, scaleFactor);
		siteButton.setLabel(useBatch, labelHeight, true, spec.text);

        spec = timesAndLabels[0];
        labelsView.placeButton(ww * 1.0f * 0.25f, 1.0f * hh * 1.5f, spec.width, spec.height, scaleFactor);
        labelsView.refresh();
		labelsView.setLabel(useBatch, valuesHeight, true, spec.text);

        spec = timesAndLabels[1];
		timesView.placeButton(ww * 1.0f * 0.75f, 1.0f * hh * 1.5f, spec.width, spec.height, scaleFactor);
		timesView.refresh();
		timesView.setLabel(useBatch, valuesHeight, true, spec.text);
	}
	
	@Override
	protected final void startAlphaAnim() 
	{
		contentBg.startPulse();
	}

	@Override
	protected final void stopAlphaAnim() 
	{
		contentBg.stopPulse();
	}
	
	/**
	 * Location updates are ignored, so the shown rise and set stay those computed once in onCreate
	 * for the passed date.
	 */
	@Override
	protected final void onLocationUpdate(Location location) 
	{
	}
}
