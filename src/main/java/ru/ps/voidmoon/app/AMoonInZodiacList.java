/*
 * Lists the Moon's sign periods from now forward, including void-of-course spans (sign values
 * above 11), under a header of five buttons. onCreate fills the shared label tables, makes sure
 * the shared dayDates list is loaded, then calls buildList. buildList picks the periods to show
 * and hands them as ZodiacItem rows to a ZodiacListAdapter. When the location time falls inside
 * BackgroundImages.validRange and events exist, rows come from the stored events; otherwise they
 * are computed through getCalculator(). The close button flips a static flag between a window that
 * starts at the current period and the whole event list, then rebuilds.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.moonday.TimedValue;
import ru.ps.voidmoon.R;

public class AMoonInZodiacList
	extends BaseLocationActivity implements View.OnClickListener
{
	/**
	 * Static, so the chosen view outlives this activity and the next instance opens in the same
	 * mode.
	 */
	private static boolean flipped = false;
	/**
	 * Slot 0 holds the localized "Now" and slots 1 to 14 the years 2016 to 2029, written as
	 * "'2016" and so on.
	 */
	static String [] headerLabels = new String[15];
	private ArrayList<ZodiacItem> items;
	private VRelativeLayout headerLayout;
	private VView backButton;
	private VView helpButton; // description button
	private VView siteButton;
	private VView calendarButton;
	private VView closeButton;
	private VRelativeLayout backLayout;
	private VRelativeLayout helpLayout;
	private VRelativeLayout siteLayout;
	private VRelativeLayout calendarLayout;
	private VRelativeLayout closeLayout;
	private _ScrollVIndexableListView listView;
	private boolean hasCurrent = false;
	/**
	 * Positions in events chosen for the unflipped view, in walk order; the first is the period
	 * that contains or follows now.
	 */
	private ArrayList<Integer> indices = new ArrayList<Integer>();
	private ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();

	/**
	 * Sign of the first chosen period, which the description screen receives; it stays 12 until
	 * buildList finds an event.
	 */
	private int zodiacIndex = 12;
	private boolean inTopRange = false;
	private boolean useFallback = false; //direct calcs
	private boolean showJustSeptenerPlanets = true;

	@Override
	protected void onCreate(
		Bundle savedInstanceState)
	{
		autoStart = false;
		for(int i= 2016; i < 2030; i++)
		{
			headerLabels[i - 2015] = "'" + i;
		}
		headerLabels[0] = VoidMoonApplication.getText(this, "Now");
		// Slots 12 and 13 hold the two void-of-course labels, matching the sign values 12 and 13
		// that rows built below can carry.
		VoidMoonApplication.signNames[0] = VoidMoonApplication.getText(this, "Aries");
		VoidMoonApplication.signNames[1] = VoidMoonApplication.getText(this, "Taurus");
		VoidMoonApplication.signNames[2] = VoidMoonApplication.getText(this, "Gemini");
		VoidMoonApplication.signNames[3] = VoidMoonApplication.getText(this, "Cancer");
		VoidMoonApplication.signNames[4] = VoidMoonApplication.getText(this, "Leo");
		VoidMoonApplication.signNames[5] = VoidMoonApplication.getText(this, "Virgo");
		VoidMoonApplication.signNames[6] = VoidMoonApplication.getText(this, "Libra");
		VoidMoonApplication.signNames[7] = VoidMoonApplication.getText(this, "Scorpius");
		VoidMoonApplication.signNames[8] = VoidMoonApplication.getText(this, "Sagittarius");
		VoidMoonApplication.signNames[9] = VoidMoonApplication.getText(this, "Capricornus");
		VoidMoonApplication.signNames[10] = VoidMoonApplication.getText(this, "Aquarius");
		VoidMoonApplication.signNames[11] = VoidMoonApplication.getText(this, "Pisces");
		VoidMoonApplication.signNames[12] = VoidMoonApplication.getText(this, "VoC");
		VoidMoonApplication.signNames[13] = VoidMoonApplication.getText(this, "VOCisNOW");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amiz);
		super.onCreate(savedInstanceState);

		showJustSeptenerPlanets = prefs.getBoolean("showjustseptenerplanets", showJustSeptenerPlanets);
		headerLayout = (VRelativeLayout) findViewById(R.id.llheader);

		backLayout = new VRelativeLayout(this);
		backButton = (VView) findViewById(R.id.btnbck);
		backButton.setColor(Color.WHITE);
		backButton.setFont(getHeaderFont());

		helpLayout = new VRelativeLayout(this);
		helpButton = (VView) findViewById(R.id.btnhlp);
		helpButton.setColor(Color.WHITE);
		helpButton.setFont(getHeaderFont());

		siteLayout = new VRelativeLayout(this);
		siteButton = (VView) findViewById(R.id.btnsite);
		siteButton.setColor(Color.WHITE);
		siteButton.setFont(getHeaderFont());

		calendarLayout = new VRelativeLayout(this);
		calendarButton = (VView) findViewById(R.id.btncal);
		calendarButton.setColor(Color.WHITE);
		calendarButton.setFont(getHeaderFont());

		closeLayout = new VRelativeLayout(this);
		closeButton = (VView) findViewById(R.id.btnclose);
		closeButton.setColor(Color.WHITE);
		closeButton.setFont(getHeaderFont());

		headerLayout.addView(backLayout, 0);
		headerLayout.addView(helpLayout, 0);
		headerLayout.addView(siteLayout, 0);
		headerLayout.addView(calendarLayout, 0);
		headerLayout.addView(closeLayout, 0);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		siteButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The list is shared with the application object; a missing or empty list triggers one
		// load using the current planet preference.
		events = VoidMoonApplication.dayDates;
		if(events == null
			|| VoidMoonApplication.dayDates.size() == 0)
		{
			VoidMoonApplication.loadDayDates(showJustSeptenerPlanets);
			events = VoidMoonApplication.dayDates;
		}
		buildList();
	}

	/** figure out the range of sign periods to show and fill the list with them */
	private void buildList()
	{
		Location loc = getCurrentLocation();
		useFallback = loc.getTime()<BackgroundImages.validRange[0]
			|| loc.getTime()>BackgroundImages.validRange[1]
			|| events == null
			|| events.size() == 0;
		items = new ArrayList<ZodiacItem>();
		if(!useFallback)
		{
			indices.clear();
			long t = loc.getTime();
			int idx = 0;
			boolean gotFirst = false;
			int firstIdx = 0;
			boolean done = false;
			hasCurrent = false;
			// idx always equals ih, so indices hold positions in events, and the walk expects
			// events in time order. Events that ended before t are skipped. The first one not yet
			// ended is taken and kept in firstIdx. Later ones are added until one ends at or after
			// t + listSpan, which stops the walk without being added. Example: t 100, listSpan 50,
			// ends 90, 120, 140, 160: 90 is skipped, 120 and 140 are taken, 160 stops.
			for(int ih = 0; !done && ih < events.size(); ih++)
			{
				CalendarEvent ce = events.get(ih);
				long ts = ce.getStart();
				long te = ce.getEnd();
				if(!gotFirst)
				{
					if(t > te)
					{
						idx++;
						continue;
					} else 
					{
						if(t > ts) 
						{
							hasCurrent = true;
						}
						indices.add(idx);
						firstIdx = idx;
						gotFirst = true;
						idx++;
						continue;
					}
				}
				if(t + VoidMoonApplication.listSpan <= te)
				{ 
					// the first period ending past the span closes the list
					done = true;
					continue;
				}
				indices.add(idx);
				idx++;
			}
			if(indices.size() > 0)
			{
				// The flag is recomputed from the first chosen event: it is true only when that
				// event's sign is above 11, whatever the start check in the loop found. With no
				// chosen event, the loop never set it.
				zodiacIndex = events.get(indices.get(0)).getSign();
				hasCurrent = zodiacIndex > 11; 
			}
			if(hasCurrent)
			{
				// A row with first value 1 and sign 13 announces a void-of-course Moon above the
				// periods.
				items.add(new ZodiacItem(1
					, VoidMoonApplication.getText(this, "VOCisNOW")
					, 13
					, 0xffe4b639));
			}
			if(!flipped)
			{
				boolean firstDone = true;
				// Only the first chosen period gets the 0xffe4b639 colour, first value 0 and an
				// hour-level format. The rest are white, keyed by packPeriod of their start year
				// and zero-based month, with full dates. Code point 8212, an em dash, separates
				// start and end.
				for(int i = 0; i < indices.size(); i++)
				{
					int ix = indices.get(i);
					if(firstDone)
					{
						items.add(new ZodiacItem(0
							, "" + dayMonthNumHourFormat.format(events.get(ix).getStart())
							+ " " + VoidMoonApplication.codePointToString(8212) + " " 
							+ dayMonthNumHourFormat.format(events.get(ix).getEnd())
							, events.get(ix).getSign()
							, 0xffe4b639));
						firstDone = false;
					} else
					{
						calendar.setTimeInMillis(events.get(ix).getStart());
						int month = calendar.get(Calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						
						items.add(new ZodiacItem(VoidMoonApplication.packPeriod(year, month)
							, "" + fullDotDateFormat.format(events.get(ix).getStart())
							+ " " + VoidMoonApplication.codePointToString(8212) + " "
							+ fullDotDateFormat.format(events.get(ix).getEnd())
							, events.get(ix).getSign()
							, 0xffffffff));
					}
				}
			} else
			{
				// The flipped view shows every stored event and highlights the one at firstIdx. If
				// no event was running or ahead, firstIdx stays 0 and the oldest event is
				// highlighted.
				int pos = 0;
				for(int i = 0; i < events.size(); i++)
				{
					CalendarEvent ce = events.get(i);
					if(pos == firstIdx)
					{
						items.add(new ZodiacItem(0
							, "" + dayMonthNumSecondsFormat.format(events.get(i).getStart())
							+ " " + VoidMoonApplication.codePointToString(8212) + " " 
							+ dayMonthNumSecondsFormat.format(events.get(i).getEnd())
							, ce.getSign()
							, 0xffe4b639));
					} else
					{
						calendar.setTimeInMillis(ce.getStart());
						int month = calendar.get(Calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);

						items.add(new ZodiacItem(VoidMoonApplication.packPeriod(year, month)
							, "" + fullDotDateFormat.format(ce.getStart())
							+ " " + VoidMoonApplication.codePointToString(8212) + " "
							+ fullDotDateFormat.format(ce.getEnd())
							, ce.getSign()
							, 0xffffffff));
					}
					pos++;
				}
			}
		}  else
		{
			long ts = loc.getTime();
			// The direct-calculation window ends 1209600000 ms, fourteen days, after now.
			long te = loc.getTime() + 1209600000L;
			long [] bounds = getCalculator().computeLunarDay(ts, showJustSeptenerPlanets);
			// bounds[1] of 0 marks void of course now, and the current row then gets sign 12
			// instead of bounds[0]; bounds[2] and bounds[3] give its start and end.
			if(bounds[1] == 0)
			{
				// in Void of Course now
				items.add(new ZodiacItem(1
					, VoidMoonApplication.getText(this, "VOCisNOW")
					, 13
					, 0xffe4b639));
			} 
			
			items.add(new ZodiacItem(0
					, "" + dayMonthNumSecondsFormat.format(bounds[2])
					+ " " + VoidMoonApplication.codePointToString(8212) + " " 
					+ dayMonthNumSecondsFormat.format(bounds[3])
					, (int)(bounds[1] == 0 ? 12 : bounds[0])
					, 0xffe4b639));
			ArrayList<ArrayList<TimedValue>> asps = getCalculator().collectMonthEvents(ts, te, true, null);
			// Index 1 of the returned lists is read when only Septener planets are wanted, index 0
			// otherwise.
			ArrayList<TimedValue> curAsps = asps.get(showJustSeptenerPlanets ? 1 : 0);

			if(curAsps.size() > 0)
			{
				int ix = 0;
				// Each pair of consecutive timestamps forms one row, and the pre-increment inside
				// the constructor call moves ix to the end entry. The start entry's value picks
				// the sign, with anything above 11 shown as 12. Three entries give rows (0,1) and
				// (1,2); a single entry gives none.
				while (ix < (curAsps.size() - 1))
				{
					int value = curAsps.get(ix).value;
					if (value > 11) { value = 12; }
					final ZodiacItem zi = new ZodiacItem(0
						, "" + dayMonthNumSecondsFormat.format(curAsps.get(ix).timestamp)
						+ " " + VoidMoonApplication.codePointToString(8212) + " "
						+ dayMonthNumSecondsFormat.format(curAsps.get(++ix).timestamp)
						, value
						, 0xffffffff);
					items.add(zi);
				}
			}
		}
		
		ZodiacListAdapter adapter = new ZodiacListAdapter(this , this
			, android.R.layout.simple_list_item_1, items);
		listView = (_ScrollVIndexableListView)findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
	}

	/**
	 * Location changes do not rebuild the list; only onCreate and the close button call buildList.
	 */
	@Override
	protected final void onLocationUpdate(
		Location loc)
	{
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
			case R.id.btnhlp:
				// show description
				Intent i1 = new Intent(this, AAboutDescr.class);
				i1.putExtra("miz", zodiacIndex);
				startActivity(i1);
				break;
			case R.id.btnclose:
				// Flips the static view flag and rebuilds at once from the same stored events.
				flipped = flipped ? false : true;
				buildList();
				break;
			case R.id.btncal:
				// show calendar
				Intent ic = new Intent(this, ACalendarView.class);
				ic.putExtra("showphases", false);
				startActivity(ic);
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
		// The header has five equal columns of a fifth of the width; its height is h times
		// goldenConjugate to the fifth power.
		final float wb = w * 0.2f;
		final float hb = (float) ((float) h * Math.pow(VoidMoonApplication.goldenConjugate, 5));
		ButtonSpec [] bs = new ButtonSpec[5];
		bs[0] = new ButtonSpec(buttonLabel("Close", 180), wb, hb, true, getHeaderFont());
		bs[1] = new ButtonSpec(buttonLabel("Calendar", 281), wb, hb, true, getHeaderFont());
		bs[2] = new ButtonSpec(buttonLabel("SiteHelp", 179), wb, hb, true, getHeaderFont());
		bs[3] = new ButtonSpec(buttonLabel("Description", 274), wb, hb, true, getHeaderFont());
		bs[4] = new ButtonSpec(buttonLabel("ClosestAll", 169), wb, hb, true, getHeaderFont());
		final float textSize = new VView(this).fitTextSize(useBatch, scaleFactor, bs);

		headerLayout.setBounds(0f, 0f, w, hb);
		headerLayout.applyBounds();

		backLayout.setBounds(0f, 0f, wb, hb);
		backLayout.applyBounds();
		helpLayout.setBounds(wb, 0f, wb, hb);
		helpLayout.applyBounds();
		calendarLayout.setBounds(2 * wb, 0f, wb, hb);
		calendarLayout.applyBounds();
		closeLayout.setBounds(3 * wb, 0f, wb, hb);
		closeLayout.applyBounds();
		siteLayout.setBounds(4 * wb, 0f, wb, hb);
		siteLayout.applyBounds();

		// Each button sits at (k + 0.5) * wb, in the column of its layout: back 0, help 1,
		// calendar 2, close 3, site 4. Labels are taken from bs by index, so bs[0] "Close" goes on
		// the back button and bs[4] "ClosestAll" on the close button. All five share the single
		// fitted text size.
		ButtonSpec bst = bs[0];
		backButton.place(0.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		backButton.setLabel(useBatch, textSize, true, bst.text);

		bst = bs[1];
		calendarButton.place(2.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		calendarButton.setLabel(useBatch, textSize, true, bst.text);

		bst = bs[2];
		siteButton.place(4.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		siteButton.setLabel(useBatch, textSize, true, bst.text);

		bst = bs[3];
		helpButton.place(1.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		helpButton.setLabel(useBatch, textSize, true, bst.text);
		
		bst = bs[4];
		closeButton.place(3.5f * wb, 0.5f * hb, bst.width, bst.height, scaleFactor);
		closeButton.setLabel(useBatch, textSize, true, bst.text);		
	}

	@Override
	protected final void startAlphaAnim()
	{
		backLayout.startEffect();
		helpLayout.startEffect();
		siteLayout.startEffect();
		calendarLayout.startEffect();
		closeLayout.startEffect();
	}

	@Override
	protected final void stopAlphaAnim()
	{
		backLayout.stopEffect();
		helpLayout.stopEffect();
		calendarLayout.stopEffect();
		closeLayout.stopEffect();
		siteLayout.stopEffect();
	}
}
