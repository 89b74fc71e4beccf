/*
 * Shows a screen listing nakshatra periods of the moon with their start times. When the location
 * time falls inside the stored range, the rows come from the app-wide stored transit list;
 * otherwise they come from transits computed over a short window. onCreate builds the header
 * buttons and calls buildList, which fills listRows and installs a fresh adapter. The toggle
 * button flips showAllEntries between the near entries and the full list, then rebuilds. buildList
 * also sets selectedNak, which the help button passes to the description screen, and onSizeChanged
 * lays the four header buttons out in equal columns.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.voidmoon.R;

public class ANakshatras extends BaseLocationActivity implements View.OnClickListener {

    private VRelativeLayout header = null;
    private VView btnClose = null;
    private VView btnBack = null;
    private VView btnHelp = null;
    private VView btnSite = null;

    private VRelativeLayout backLayout = null;
    private VRelativeLayout closeLayout = null;
    private VRelativeLayout helpLayout = null;
    private VRelativeLayout siteLayout = null;

    /**
     * Rows handed to the adapter; buildList replaces this with a new list on every call.
     */
    private ArrayList listRows = null;

    /**
     * False lists the entry in effect plus those starting within six weeks; true lists every
     * stored entry. The btnclose button flips it.
     */
    private boolean showAllEntries = false;
    private boolean outOfRange = false;

    /**
     * Indices into entries picked by the scan in buildList; cleared at the start of each
     * stored-data build.
     */
    private ArrayList matchIndices = new ArrayList();
    /**
     * Holds the same list object as VoidMoonApplication.nodeDates, not a copy; the scan in
     * buildList relies on its TimedValue items ascending by timestamp.
     */
    private ArrayList entries = new ArrayList();

    /**
     * onCreate puts the localized now label at index 0 and the years '2016 to '2029 at indices 1
     * to 14. Being static, every instance rewrites the same array.
     */
    static String[] yearLabels = new String[15];

    String[] nakNames;
			
	/**
	 * Nakshatra number in effect, sent to the description screen; it keeps its previous value when
	 * a build finds none.
	 */
	private int selectedNak = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The loop runs yearShort from 16 to 29 and writes index yearShort - 15, so the first year
		// lands at index 1, right after the now label.
		yearLabels[0] = VoidMoonApplication.getText(this, "Now");
		for (int yearShort = 16; 16 + yearLabels.length - 1 > yearShort; yearShort++)
			yearLabels[yearShort - 16 + 1] = "'" + (2000 + yearShort);
		// Android rejects feature requests once content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.anak);
        super.onCreate(savedInstanceState);

		// Indexed by the nakshatra type of each TimedValue to get the row's name.
		nakNames = getResources().getStringArray(R.array.naksFull);

		header 		= 	(VRelativeLayout)findViewById(R.id.llheader);
		
        // Each button gets a layout of its own, which onSizeChanged sizes to the button's column
        // and the alpha animation methods pulse.
        backLayout 	= 	new VRelativeLayout(this);
        btnBack 	= 	(VView)findViewById(R.id.btnbck);
        btnBack.setButtonBackground(getButtonBackground());
        btnBack.setTextColor(Color.WHITE);

        helpLayout 	= 	new VRelativeLayout(this);
        btnHelp 	= 	(VView)findViewById(R.id.btnhlp);
        btnHelp.setButtonBackground(getButtonBackground());
        btnHelp.setTextColor(Color.WHITE);

        closeLayout = 	new VRelativeLayout(this);
        btnClose 	= 	(VView)findViewById(R.id.btnclose);
        btnClose.setButtonBackground(getButtonBackground());
        btnClose.setTextColor(Color.WHITE);

        siteLayout 	= 	new VRelativeLayout(this);
        btnSite   	= 	(VView)findViewById(R.id.btnsite);
        btnSite.setButtonBackground(getButtonBackground());
        btnSite.setTextColor(Color.WHITE);

        // Each insert goes to index 0, so the four layouts end up ahead of the header's existing
        // children, site first and back last.
        header.addView(backLayout, 0);
        header.addView(helpLayout, 0);
        header.addView(closeLayout, 0);
        header.addView(siteLayout, 0);

        btnBack.setOnClickListener(this);
        btnSite.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnClose.setOnClickListener(this);

		entries = VoidMoonApplication.nodeDates;

		// Loads only when the shared list is missing or empty, then rereads VoidMoonApplication.nodeDates.
		if (entries == null || entries.size() == 0) {
			VoidMoonApplication.loadNodeDates();
			entries = VoidMoonApplication.nodeDates;
		}
		
		buildList();
		
    }
    
	/**
	 * Fills the list with the nakshatras around the current time (or all of them),
	 * falling back to the computed moon data when the stored dates do not cover it.
	 */
	private void buildList() {
		
		Location loc = getLocation();

		// A location time outside BackgroundImages.validRange, or no stored entries, switches to the computed
		// transits below.
		outOfRange = ((loc.getTime() < BackgroundImages.validRange[0] || loc.getTime() > BackgroundImages.validRange[1]) || (entries == null || entries.size() == 0));
		
		listRows = new ArrayList();
		
		if (!outOfRange) {
			matchIndices.clear();
	
			long today = loc.getTime();

			boolean foundInitial = false;

			// i walks entries and k rises with it step for step, so k always equals i where it is
			// read.
			int i = 0;
			int k = 0;
			// Stays at the last index when no entry starts at or after today, so in full mode the
			// last entry is then the one marked.
			int chosenIndex = entries.size() - 1;
			while (i < entries.size())
			{
				long e = ((TimedValue)entries.get(i)).getTimestamp();
				
				// Phase one skips entries that started before today. Example: with t0 < t1 < today
				// <= t2 < t3 and t4 beyond six weeks, k is 2 at t2, so indices 1 and 2 are added
				// and chosenIndex becomes 1. Then t3 adds 3 and t4 stops the loop, giving [1, 2,
				// 3].
				if (!foundInitial)
				{
					if (today > e)
					{
						k++;
					}
					else
					{
						// Records the entry in effect (the one before, clamped to 0) and the next
						// one. chosenIndex keeps the one in effect.
						matchIndices.add(Integer.valueOf(k - 1 < 0 ? 0 : k - 1));
						matchIndices.add(Integer.valueOf(k));
	
						chosenIndex = k - 1 < 0 ? 0 : k - 1;
						k++;
						foundInitial = true;
					}
					
					i++;
				}
				else
				{
					// Phase two keeps following entries that start less than six weeks after
					// today; the first one beyond ends the scan.
					if (today + VoidMoonApplication.sixWeeksMillis > e)
					{
						matchIndices.add(Integer.valueOf(k));
						k++;
						i++;
					}
					else
					{
						break;
					}						
				}

			}

			// Empty when every entry starts before today, and selectedNak then keeps its old
			// value.
			if (matchIndices.size() > 0)
				selectedNak = (int) ((TimedValue)entries.get((int)(Integer)matchIndices.get(0))).getType();
			
			if (!showAllEntries) {
				boolean first = true;
				// Only the first row, the entry in effect, gets section key 0. Later rows are
				// keyed by packPeriod of their year and month, so the indexable list groups them
				// by month. No row is coloured in this mode.
				for (int j = 0; j < matchIndices.size(); j++) {
					int index = ((Integer)matchIndices.get(j)).intValue();
					
					if (first) {
						listRows.add(new ListRow(0, nakNames[(int)((TimedValue)entries.get(index)).getType()] +
								" (" + VoidMoonApplication.getNakshatraPart(((TimedValue)entries.get(index)).getType()) + ") " 
								, dayMonthNumSecondsFormat.format(Long.valueOf(((TimedValue)entries.get(index)).getTimestamp())), ((TimedValue)entries.get(index)).getType(), -1));
						first = false;
					} else {
						// The shared calendar is reset from each timestamp before month and year
						// are read.
						calendar.setTimeInMillis(((TimedValue)entries.get(index)).getTimestamp());
						int month = calendar.get(Calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);

						listRows.add(new ListRow(VoidMoonApplication.packPeriod(year, month), 
								nakNames[(int)((TimedValue)entries.get(index)).getType()] + 
								" (" + VoidMoonApplication.getNakshatraPart(((TimedValue)entries.get(index)).getType()) + ") " 
										, dayMonthNumSecondsFormat.format(Long.valueOf(((TimedValue)entries.get(index)).getTimestamp())), ((TimedValue)entries.get(index)).getType(), -1));
					}
				}
			} else {
				// p mirrors j. In full mode the row keyed 0 and coloured 0xffe4b639 is
				// chosenIndex, the entry in effect.
				int p = 0;
				for (int j = 0; j < entries.size(); j++) {
					TimedValue current = (TimedValue)entries.get(j);
					
					if (p != chosenIndex) {
						calendar.setTimeInMillis(current.getTimestamp());
						int month = calendar.get(Calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						
						listRows.add(new ListRow(VoidMoonApplication.packPeriod(year, month),
								nakNames[current.getType()] + " (" + VoidMoonApplication.getNakshatraPart(current.getType()) + ") " ,
								dayMonthNumSecondsFormat.format(Long.valueOf(current.getTimestamp())), current.getType(), -1));
					} else {
						listRows.add(new ListRow(0, nakNames[current.getType()] + " (" + VoidMoonApplication.getNakshatraPart(current.getType()) + ") " ,
								dayMonthNumSecondsFormat.format(Long.valueOf(current.getTimestamp())), current.getType(), 0xffe4b639));
					}
					p++;
				}
			}
		} else {

			long today = loc.getTime();

			// The window runs from three days back to two weeks ahead. Both int products,
			// 259,200,000 and 1,209,600,000 ms, stay below the int maximum before being subtracted
			// from or added to the long time.
			long from = loc.getTime() - 3 * 24 * 3600 * 1000;
			long to = loc.getTime() + 2 * 7 * 24 * 3600 * 1000;
			
			// Segments are collected with geocentric off, and the shared moon-day object is left
			// geocentric afterwards.
			this.getMoonDays().setGeocentric(false);
			ArrayList sits = this.getMoonDays().collectPhaseSegments(from, to);
			this.getMoonDays().setGeocentric(true);

			if (sits.size() > 0) {
				// Each segment ends where the next one starts, so the last segment gets no row,
				// and a row is added only when its segment ends after today. Example: starts at -2
				// d, +1 d, +3 d and +5 d with today at 0 give rows for the first three, with only
				// the first coloured.
				for (int i = 0; i < sits.size(); i++) {
					if (i < sits.size() - 1) {
						if (today < ((ru.ps.moonday.TimedValue)sits.get(i + 1)).timestamp) {
							// The transit already started at today is the one in effect; it is
							// coloured and becomes selectedNak.
							boolean inEffect = today >= ((ru.ps.moonday.TimedValue)sits.get(i)).timestamp;
							if (inEffect)
								selectedNak = (int)((ru.ps.moonday.TimedValue)sits.get(i)).value;
							// Every row here uses section key 0 and the slash date format, unlike
							// the stored-data rows.
							listRows.add(new ListRow(0, nakNames[(int)((ru.ps.moonday.TimedValue)sits.get(i)).value] + 
									" (" + VoidMoonApplication.getNakshatraPart(((ru.ps.moonday.TimedValue)sits.get(i)).value) + ") " 
									, slashDayMonthSecondsFormat.format(Long.valueOf(((ru.ps.moonday.TimedValue)sits.get(i)).timestamp)), 
									((ru.ps.moonday.TimedValue)sits.get(i)).value, inEffect ? 0xffe4b639 : - 1));
						}
					}
				}
			}
		}
       
        // A new adapter is built on every call, so a toggle replaces the whole list; its sections
        // come from the row keys set above.
        NakshatraAdapter adapter = 
        		new NakshatraAdapter(this, this, android.R.layout.simple_list_item_1, listRows);
        ((_ScrollVIndexableListView)findViewById(R.id.listview)).setHasSections(true);
        ((_ScrollVIndexableListView)findViewById(R.id.listview)).setAdapter(adapter);
        
        ((_ScrollVIndexableListView)findViewById(R.id.listview)).setFastScrollEnabled(true);
	}
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ANakshatras", "VoidMoon: onDestroy()");

    }

    @Override
    public void onClick(View v)
    {
    	switch (v.getId())
    	{
    	case R.id.btnclose:
        	// Flips between the near and the full list; buildList reads the location again each
        	// time.
        	showAllEntries = !showAllEntries;
        	buildList();
    		break;		
    	case R.id.btnbck:
    		setResult(RESULT_OK);
            finish();
    		break;		
    	case R.id.btnsite:
    		openSite();
    		break;		
    		
    	case R.id.btnhlp:
    		Intent it = new Intent(this, AAboutDescr.class);
    		// Carries the nakshatra found by the last buildList.
    		it.putExtra("nak", selectedNak);
    		startActivity(it);
    		break;		
    	default:
    		break;		
    	}
    }


	/**
	 * Left empty, so location updates never rebuild the list; it changes only in onCreate or on
	 * the toggle.
	 */
	@Override
	protected void onLocationUpdate(Location loc)
	{
	}

    @Override
 	protected final void onSizeChanged(int panelWidth, int panelHeight) 
 	{
 		super.onSizeChanged(panelWidth, panelHeight);
 		
 		// Four equal columns: a 1080-pixel width gives 270 per column, and the buttons sit at 135,
 		// 405, 675 and 945. The row height is the panel height times goldenConjugate to the fifth
 		// power.
 		float colWidth = (float) panelWidth / 4;
 		float rowHeight = (float) ((float) panelHeight * Math.pow(VoidMoonApplication.goldenConjugate, 5.0)); 		

 		header.setLayoutBounds(0, 0, panelWidth, rowHeight);
 		header.applyLayoutParams();
 		
 		backLayout.setLayoutBounds( 0, 0, colWidth, rowHeight);
 		backLayout.applyLayoutParams();

 		helpLayout.setLayoutBounds(colWidth, 0, colWidth, rowHeight);
 		helpLayout.applyLayoutParams();

 		closeLayout.setLayoutBounds(2 * colWidth, 0, colWidth, rowHeight);
 		closeLayout.applyLayoutParams();

 		siteLayout.setLayoutBounds(3 * colWidth, 0, colWidth, rowHeight);
 		siteLayout.applyLayoutParams();

		// The spec order differs from the column order: spec 0 labels back, 1 site, 2 help and 3
		// the toggle button.
		ButtonSpec[] buttons = new ButtonSpec[] {
				new ButtonSpec(getLocalizedStringRes("Close", 180), colWidth, rowHeight, true, getButtonBackground()),
				new ButtonSpec(getLocalizedStringRes("SiteHelp", 179), colWidth, rowHeight, true, getButtonBackground()),
				new ButtonSpec(getLocalizedStringRes("Description", 274), colWidth, rowHeight, true, getButtonBackground()),
				new ButtonSpec(getLocalizedStringRes("ClosestAll", 169), colWidth, rowHeight, true, getButtonBackground())
		};
		
		VView dummy = new VView(this);
		
		// A single text size comes back for all specs and is applied to all four labels.
		float textSize = dummy.layoutButtons(this.useBatch, this.scaleFactor, buttons);


		ButtonSpec spec;

		spec = buttons[0];
		
		btnBack.setButtonBounds(0.5f * colWidth, 0.5f * rowHeight, spec.width, spec.height, this.scaleFactor);
		btnBack.setLabel(this.useBatch, textSize, true, spec.text);

		spec = buttons[1];

		btnSite.setButtonBounds(3.5f * colWidth, 0.5f * rowHeight, spec.width, spec.height, this.scaleFactor);
		btnSite.setLabel(this.useBatch, textSize, true, spec.text);

		spec = buttons[2];

		btnHelp.setButtonBounds(1.5f * colWidth, 0.5f * rowHeight, spec.width, spec.height, this.scaleFactor);
		btnHelp.setLabel(this.useBatch, textSize, true, spec.text);

		spec = buttons[3];

		btnClose.setButtonBounds(2.5f * colWidth, 0.5f * rowHeight, spec.width, spec.height, this.scaleFactor);
		btnClose.setLabel(this.useBatch, textSize, true, spec.text);
 	}
	
    @Override
    protected final void startAlphaAnim()
	{
		// The pulse runs on the four column layouts, not on the buttons themselves.
		backLayout.startPulse();
		helpLayout.startPulse();
		closeLayout.startPulse();
		siteLayout.startPulse();
	}
	
    @Override
    protected final void stopAlphaAnim()
    {
		backLayout.stopPulse();
		helpLayout.stopPulse();
		closeLayout.stopPulse();
		siteLayout.stopPulse();
	}
}
