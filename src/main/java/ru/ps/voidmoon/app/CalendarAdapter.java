package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.astro.LunarDate;
import ru.ps.moonday.TimedValue;
import ru.ps.voidmoon.R;

/**
 * Adapter for moon calendar 6x7 grid
 * 
 * Holds configuration for a grid, a main renderer of a moon calendar
 */
@SuppressLint("ClickableViewAccessibility")
public final class CalendarAdapter extends BaseAdapter {
	/** week start configuration */
	private static int weekStartOffset = 1;

	/** moon calendar compact mode */
	private boolean compact = false;

	/** The day set for grid view */
	private int[] startDate = new int[3];

	/** The current day */
	private int[] currentDate = new int[3];

	/** Text scale of the cell labels */
	private float scale = 1;

	/** Current millis date */
	private long time = System.currentTimeMillis();

	/** flag passed to the moon phase icon lookup */
	private boolean useLunar = true;

	/** Touch listener for cells */
	private View.OnTouchListener touchListener;

	/** List of all periods */
	private ArrayList periods;

	/** List of all boundaries of all periods */
	private ArrayList boundaries;

	/** List of visible periods */
	private ArrayList visiblePeriods;

	/** List of visible boundaries of all periods */
	private ArrayList visibleBoundaries;

	/** Day of month of every grid cell, 0 for empty cells */
	private int[] dayNumbers;

	/** Events of the month */
	private ArrayList events;

	/** Moon day points of the month */
	private ArrayList moonDays;

	/**
	 * Internal! List of selected events. What we get from a whole month events
	 * list
	 */
	private ArrayList dayEvents;

	/**
	 * Millis of the day of every grid cell, 0 for empty cells
	 */
	private long dayMillis[];

	/** Current context */
	private Context context;

	/** Calendar of the shown month */
	private Calendar calendar;

	/**
	 * Lists of range points
	 */
	private ArrayList rangeLists;

	private View.OnClickListener clickListener;

	/**
	 * @param context
	 *            context to inflate cells
	 * @param cal
	 *            Calendar for the adapter
	 * @param weekStart
	 *            true if weeks start on sunday
	 * @param touch
	 *            Callback for events of touch
	 * @param click
	 *            Click listener for cell clicks
	 * @param lr
	 *            Moon range markers
	 * @param md
	 *            For moon days markers
	 * @param e
	 *            for events markers
	 * @param t
	 *            time of context
	 * @param inTextScale
	 *            text scale for the widget
	 * @param ul
	 *            flag passed to the moon phase icon lookup
	 */
	public CalendarAdapter(Context context, Calendar cal, boolean weekStart, View.OnTouchListener touch,
			View.OnClickListener click, ArrayList lr, ArrayList md, ArrayList e, long t, float inTextScale,
			boolean ul) {
		scale = inTextScale;
		useLunar = ul;
		// weekStartOffset is static: 1 when weeks start on Monday, 0 on Sunday. Constructing any
		// adapter changes it for every adapter.
		weekStartOffset = weekStart == false ? 1 : 0;
		calendar = cal;

		this.startDate[0] = calendar.get(Calendar.YEAR);
		this.startDate[1] = calendar.get(Calendar.MONTH);
		this.startDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
		this.currentDate[0] = calendar.get(Calendar.YEAR);
		this.currentDate[1] = calendar.get(Calendar.MONTH);
		this.currentDate[2] = calendar.get(Calendar.DAY_OF_MONTH);

		this.context = context;
		this.touchListener = touch;
		this.clickListener = click;
		// The passed Calendar is kept by reference and moved to the first of the month, so the
		// caller's instance changes too.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		this.periods = new ArrayList();
		this.boundaries = new ArrayList();
		this.visiblePeriods = new ArrayList();
		this.visibleBoundaries = new ArrayList();
		this.rangeLists = lr;
		this.events = e;
		this.time = t;
		this.moonDays = md;
		// Must run after the period and boundary lists are created, because updateVisibleRanges
		// reads their sizes.
		updateDays();
	}

	/**
	 * @return events list
	 */
	public final ArrayList getEvents() {
		return this.events;
	}

	/**
	 * Sets whether weeks start on sunday.
	 * 
	 * @param flag
	 *            true if sunday is the first day of week
	 */
	public static void setWeekStart(final boolean flag) {
		// Changes the layout of every adapter, but only from the next updateDays call. Existing
		// dayNumbers stay as they are.
		weekStartOffset = flag == false ? 1 : 0;
	}

	/**
	 * @param set
	 *            boolean value to view moon calendar(grid) in compact mode
	 *            (icons only)
	 */
	public final void setCompact(final boolean set) {
		this.compact = set;
	}

	public final void setPeriods(final ArrayList p) {
		this.periods = p;
	}

	public final void setBoundaries(final ArrayList b) {
		this.boundaries = b;
	}

	@Override
	public final int getCount() {
		// Leading empty cells plus the days of the month, as sized by updateDays.
		return this.dayNumbers.length;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	/**
	 * Render cell of calendar grid
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Every call inflates a fresh cell; convertView is not reused.
		final float parentWidth = parent.getWidth();
		final float parentHeight = parent.getHeight();
		VRelativeLayout v;
		if (compact == true) {
			v = (VRelativeLayout) View.inflate(context, R.layout.ical, null);
			v.setTag(R.layout.ical);
		} else {
			v = (VRelativeLayout) View.inflate(context, R.layout.icalfull, null);
			v.setTag(R.layout.icalfull);
		}
		// The grid is 7 columns by 6 rows. For example, a 700x600 parent gives 100x100 cells.
		final float newW = parentWidth / 7;
		final float newH = parentHeight / 6;
		v.setLayoutBounds(0, 0, newW, newH);
		v.applyLayoutParams();
		// coef is the share of the cell not taken by the icon. Label sizes below scale from it.
		final float coef = (float) (1 - VoidMoonApplication.iconRatio);
		final float textScale = this.scale;
		float newElementWidth = 0.33333333f;
		if (compact == true) {
			newElementWidth = (float) VoidMoonApplication.iconRatio;
		}
		final float newWCoef = newW * coef;
		final float newHCoef = newH * coef;
		final float newWMD = newW * newElementWidth;
		final float newHMD = newH * newElementWidth;
		final VView dateLabel = (VView) v.findViewById(R.id.date_t);
		dateLabel.setColor(Color.WHITE);
		// Cell millis and day number travel with the label so listeners can read them. Both are 0
		// for empty cells.
		dateLabel.setTag(R.id.TAG_6, dayMillis[position]);
		dateLabel.setTag(R.id.TAG_7, dayNumbers[position]);
		// The date label is placed half of newWCoef in from the right edge and half of newHCoef
		// down.
		dateLabel.setLayoutBounds((float) (newW - newWCoef * 0.5f), (float) (newHCoef * 0.5f),
				(float) (newWCoef * textScale), (float) (newHCoef * textScale));
		// Empty cells are not clickable and keep the layout's own background.
		if (dayNumbers[position] == 0) {
			dateLabel.setClickable(false);
			dateLabel.setFocusable(false);
		} else {
			// process current day
			if ((this.startDate[0] == currentDate[0]) && (this.startDate[1] == currentDate[1])
					&& (dayNumbers[position] == currentDate[2])) {
				v.setBackgroundResource(R.drawable.solidact);
			} else {
				v.setBackgroundResource(R.drawable.solid);
			}
		}
		String buffer = "";
		if (dayNumbers[position] == 0) {
			buffer = "";
		} else {
			buffer = Integer.toString(dayNumbers[position]);
		}
		dateLabel.setText(true, buffer);
		int cDay = dayNumbers[position];

		if (compact == true) {
			// view moon day and moon phase icons
			final VView md = (VView) v.findViewById(R.id.date_icon_t);
			md.setColor(Color.WHITE);
			md.setLayoutBounds((float) (newWMD * 0.5f), (float) (newH - newHMD * 0.5f), (float) (newWMD * textScale),
					(float) (newHMD * textScale));
			final VView moonday = (VView) v.findViewById(R.id.date_md);
			moonday.setShadowColor(Color.BLACK);
			moonday.setColor(0xffe4b639);
			moonday.setLayoutBounds((float) (newWMD * 0.5f), (float) (newHMD * 0.5f),
					(float) (newWMD * VoidMoonApplication.iconRatio) * textScale,
					(float) (newHMD * VoidMoonApplication.iconRatio) * textScale);
			if (cDay > 0) {
				// calendar is shared state and is overwritten here. Noon keeps the date stable if
				// the millis later shift by a few hours.
				calendar.setTimeInMillis(this.time);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), cDay, 12, 0, 0);
				long currentMillis = calendar.getTimeInMillis();
				String phase = BackgroundImages.phaseIcon(new LunarDate(currentMillis).phase, useLunar);
				// Moon-day matching uses the shown month from startDate, not the month of time.
				calendar.set(this.startDate[0], this.startDate[1], cDay, 12, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				final int dyear = calendar.get(Calendar.YEAR);
				final int dmonth = calendar.get(Calendar.MONTH);
				final int dday = calendar.get(Calendar.DATE);
				// 0 means no moon-day point on this date. A point of type 0 gives 1, any other
				// type gives 2. The first matching point wins.
				int moonTypeEvent = 0;
				// search and show moon days in calendar
				if (this.moonDays.size() > 0) {
					for (int t = 0; t < this.moonDays.size(); t++) {
						final TimedValue o = (TimedValue) this.moonDays.get(t);
						final int moonDayType = o.value;
						final long millis = o.timestamp;
						// This overwrites calendar; nothing after the loop reads the earlier noon
						// setting from it.
						calendar.setTimeInMillis(millis);
						final int year = calendar.get(Calendar.YEAR);
						final int month = calendar.get(Calendar.MONTH);
						final int day = calendar.get(Calendar.DATE);
						if ((dyear == year) && (dmonth == month) && (dday == day)) {
							moonTypeEvent = (moonDayType == 0) ? 1 : 2;
							break;
						}
					}
				}
				md.setVisibility(View.VISIBLE);
				md.setFont(VoidMoonApplication.iconFont);
				// A moon-day icon takes precedence over the phase icon.
				if (moonTypeEvent > 0) {
					md.setColor((moonTypeEvent == 1) ? 0xffe4b639 : Color.WHITE);
					md.setText(true, BackgroundImages.moonDayIcon(moonTypeEvent));
				} else {
					md.setColor(Color.WHITE);
					md.setText(true, phase);
				}
				// Each inner list must be non-empty and ascending. found is the index of the first
				// point after currentMillis in the list whose span covers it. For example, [100,
				// 200, 300] with 250 gives 2.
				final ArrayList rlists = this.rangeLists;
				if (rlists != null) {
					if (rlists.size() > 0) {
						int found = 0;

						// Days before list 1 starts, or at or after the last point of list 2, keep
						// found at 0.
						if (((rlists.size() > 1) && (currentMillis < ((Long) ((ArrayList) rlists.get(1)).get(0))))
								|| ((rlists.size() > 2) && (currentMillis >= ((Long) ((ArrayList) rlists.get(2)).get(((ArrayList) rlists.get(2)).size() - 1))))) {
							// outside of the range lists
						} else if ((rlists.size() > 0)
								&& (currentMillis >= ((Long) ((ArrayList) rlists.get(0)).get(0)))
								&& (currentMillis < ((Long) ((ArrayList) rlists.get(0)).get(((ArrayList) rlists.get(0)).size() - 1)))) {
							ArrayList lt = (ArrayList) rlists.get(0);
							for (int i = 0; i < lt.size(); i++) {
								Long cd = (Long) lt.get(i);
								if (currentMillis < cd) {
									found = i;
									break;
								}
							}
						} else if ((rlists.size() > 1)
								&& (currentMillis >= ((Long) ((ArrayList) rlists.get(1)).get(0)))
								&& (currentMillis < ((Long) ((ArrayList) rlists.get(1)).get(((ArrayList) rlists.get(1)).size() - 1)))) {
							ArrayList lt = (ArrayList) rlists.get(1);
							for (int i = 0; i < lt.size(); i++) {
								Long cd = (Long) lt.get(i);
								if (currentMillis < cd) {
									found = i;
									break;
								}
							}
						} else if ((rlists.size() > 2)
								&& (currentMillis >= ((Long) ((ArrayList) rlists.get(2)).get(0)))
								&& (currentMillis < ((Long) ((ArrayList) rlists.get(2)).get(((ArrayList) rlists.get(2)).size() - 1)))) {
							ArrayList lt = (ArrayList) rlists.get(2);
							for (int i = 0; i < lt.size(); i++) {
								Long cd = (Long) lt.get(i);
								if (currentMillis < cd) {
									found = i;
									break;
								}
							}
						}
						// The label is shown whenever any range list exists, even when found stays
						// 0.
						moonday.setVisibility(View.VISIBLE);
						moonday.setText(true, Integer.toString(found));
					}
				}
			} else {
				// Empty cells hide the phase icon. The moon-day label keeps its layout visibility.
				md.setVisibility(View.INVISIBLE);
			}

		} else {
			// process events segment
			VView[] icons = new VView[3];
			icons[0] = (VView) v.findViewById(R.id.i0_t);
			icons[1] = (VView) v.findViewById(R.id.i1_t);
			icons[2] = (VView) v.findViewById(R.id.i2_t);
			// Three slots are laid out diagonally. With newElementWidth at 1/3, their centres fall
			// at 1/6, 1/2 and 5/6 of the cell.
			for (int i = 0; i < 3; i++) {
				icons[i].setShadowColor(Color.BLACK);
				icons[i].setColor(Color.WHITE);
				icons[i].setVisibility(View.INVISIBLE);
				icons[i].setLayoutBounds(newWMD * (i + 0.5f), (i + 0.5f) * newHMD,
						(float) (newWMD * textScale), (float) (newHMD * textScale));
			}
			if (cDay > 0) {
				int day = cDay;
				int month = this.startDate[1];
				int year = this.startDate[0];
				// Noon of the cell's day is the reference for event matching.
				calendar.set(year, month, day, 12, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				long currentDate = calendar.getTimeInMillis();
				int cDoY = calendar.get(Calendar.DAY_OF_YEAR);
				final int checkYear = calendar.get(Calendar.YEAR);
				final int checkMonth = calendar.get(Calendar.MONTH);
				final int checkDay = calendar.get(Calendar.DATE);
				boolean foundEvent = false;
				// Rebuilt for every cell, so after rendering it holds the events of the last
				// rendered day.
				dayEvents = new ArrayList();
				// events must be sorted by start. The loop stops at the first event that starts
				// and ends after this noon on another day of year.
				for (int i = 0; i < events.size(); i++) {
					CalendarEvent item = (CalendarEvent) events.get(i);
					// create DOY based on event's local date
					long evd = item.getStart();
					calendar.setTimeInMillis(evd);
					final int eventDay = calendar.get(Calendar.DAY_OF_YEAR);
					final int eventYear = calendar.get(Calendar.YEAR);
					final int eventMonth = calendar.get(Calendar.MONTH);
					final int eventDayOfMonth = calendar.get(Calendar.DATE);
					long evde = item.getEnd();
					calendar.setTimeInMillis(evde);
					final int eventDayEnd = calendar.get(Calendar.DAY_OF_YEAR);
					final int eventYearEnd = calendar.get(Calendar.YEAR);
					final int eventMonthEnd = calendar.get(Calendar.MONTH);
					final int eventDayOfMonthEnd = calendar.get(Calendar.DATE);
					// find events for the date from a list
					if ((evde > currentDate) && (evd > currentDate)) {
						if (cDoY != eventDay) {
							break;
						}
					}
					// events starting or ending on that day, or spanning over it
					if (((checkYear == eventYear) && (checkMonth == eventMonth) && (checkDay == eventDayOfMonth))
							|| ((checkYear == eventYearEnd) && (checkMonth == eventMonthEnd) && (checkDay == eventDayOfMonthEnd))
							|| (((eventDayEnd != cDoY) && (eventDay != cDoY))
									&& ((currentDate < evde) && (currentDate > evd)))) {
						dayEvents.add(item);
						foundEvent = true;
					}
				}
				if (foundEvent == true) {
					int ics = 0;
					int maxIcs = 3;
					for (int i = 0; i < dayEvents.size(); i++) {
						CalendarEvent eventItem = (CalendarEvent) dayEvents.get(i);
						icons[ics].setVisibility(View.VISIBLE);
						icons[ics].setFont(VoidMoonApplication.iconFont);
						// Type 12 is drawn in light red; all other types in white.
						if (eventItem.getSign() == 12) {
							icons[ics].setShadowColor(Color.BLACK);
							icons[ics].setColor(0xffef9a9a);
						} else {
							icons[ics].setShadowColor(Color.BLACK);
							icons[ics].setColor(Color.WHITE);
						}
						icons[ics].setText(true, BackgroundImages.getSignSymbol(eventItem.getSign()));
						ics++;
						// At most three icons are shown per cell; further events are ignored.
						if (ics >= maxIcs) {
							break;
						}
					}
				}
			}
		}
		// Listeners are attached to the whole cell, not to the label.
		if (touchListener != null) {
			v.setOnTouchListener(touchListener);
		}
		if (clickListener != null) {
			v.setOnClickListener(clickListener);
		}
		return v;
	}

	/**
	 * Fill all days cells with the date and reinitialize visible boundaries
	 */
	public final void updateDays() {
		// updateVisibleRanges restores the calendar's millis, so the move to day 1 must come after
		// it.
		updateVisibleRanges();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		this.startDate[0] = calendar.get(Calendar.YEAR);
		this.startDate[1] = calendar.get(Calendar.MONTH);

		// This is the millis of day 1 at whatever time of day the calendar holds.
		long md = calendar.getTimeInMillis();
		int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int mdow = calendar.get(Calendar.DAY_OF_WEEK);
		// a month starting on sunday gets a leading week when weeks start on
		// monday
		if (mdow == 1) {
			this.dayNumbers = new int[maxDayOfMonth + weekStartOffset * 6];
		} else {
			// For example, with Monday weeks and a 31-day month starting on Wednesday (mdow 4): 31
			// + 4 - 2 = 33 cells, two of them empty.
			this.dayNumbers = new int[maxDayOfMonth + mdow - (weekStartOffset + 1)];
		}
		this.dayMillis = new long[dayNumbers.length];
		int nonEmptyDays;
		if (mdow > 1) {
			// Leading empty days for first week
			for (nonEmptyDays = 0; nonEmptyDays < mdow - weekStartOffset; nonEmptyDays++) {
				this.dayMillis[nonEmptyDays] = 0;
				this.dayNumbers[nonEmptyDays] = 0;
			}
		} else {
			// Leading empty days if the first cell is sunday
			for (int i = 0; i < weekStartOffset * 6; i++) {
				this.dayMillis[i] = 0;
				this.dayNumbers[i] = 0;
			}
			nonEmptyDays = weekStartOffset * 6 + 1;
		}
		int fillDay = 1;
		// The loops leave nonEmptyDays one past the last empty cell, hence the -1.
		for (int i = nonEmptyDays - 1; i < dayNumbers.length; i++) {
			this.dayMillis[i] = md;
			this.dayNumbers[i] = fillDay;
			fillDay++;
			// Cell millis advance a fixed 24 hours from the millis of day 1.
			md += 86400000l;

		}
	}

	/**
	 * Reinitialize all data visible for calendar's monthly grid.
	 */
	public final void updateVisibleRanges() {
		// The calendar's position is restored at the end, so callers see no change.
		long savedMillis = calendar.getTimeInMillis();

		final int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.MILLISECOND, 0);
		// The month span runs from the 1st at 00:00:00.000 to the last day at 23:59:59.999.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
		final long firstDayOfMonth = calendar.getTimeInMillis();

		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), maxDayOfMonth, 23, 59, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		final long lastDayOfMonth = calendar.getTimeInMillis();

		visiblePeriods.clear();
		visibleBoundaries.clear();
		CalendarEvent startMoonDay = null;
		CalendarEvent endMoonDay = null;
		final int periodMarks[] = { 0, 0 };
		final int boundaryMarks[] = { 0, 0 };
		// periods must be ordered in time. If no period covers the month start, the first mark
		// stays 0.
		if (periods.size() > 0) {
			// update visible periods
			// find first period
			for (int i = 0; i < periods.size(); i++) {
				startMoonDay = (CalendarEvent) periods.get(i);
				if ((firstDayOfMonth >= startMoonDay.getStart()) && (firstDayOfMonth <= startMoonDay.getEnd())) {
					periodMarks[0] = i;
					break;
				}
			}
			// find last period
			for (int i = periodMarks[0]; i < periods.size(); i++) {
				endMoonDay = (CalendarEvent) periods.get(i);
				if ((lastDayOfMonth >= endMoonDay.getStart()) && (lastDayOfMonth <= endMoonDay.getEnd())) {
					periodMarks[1] = i;
					break;
				}
			}
			// fill visible periods list
			for (int i = periodMarks[0]; i <= periodMarks[1]; i++) {
				visiblePeriods.add(periods.get(i));
			}
		}
		// Boundaries are only scanned when at least two exist.
		if (boundaries.size() > 1) {
			// update visible boundaries
			// find start boundary
			for (int i = 0; i < boundaries.size() - 1; i++) {
				LunarDate d = (LunarDate) this.boundaries.get(i);
				LunarDate d2 = (LunarDate) this.boundaries.get(i + 1);
				if ((firstDayOfMonth >= d.getTime()) && (firstDayOfMonth <= d2.getTime())) {
					boundaryMarks[0] = i;
					break;
				}
			}
			// find end boundary
			for (int i = periodMarks[0]; i < boundaries.size() - 2; i++) {
				LunarDate d = (LunarDate) this.boundaries.get(i);
				LunarDate d2 = (LunarDate) this.boundaries.get(i + 1);
				if ((lastDayOfMonth >= d.getTime()) && (lastDayOfMonth <= d2.getTime())) {
					boundaryMarks[1] = i;
					break;
				}
			}
			// fill visible boundaries list
			for (int i = boundaryMarks[0]; i <= boundaryMarks[1]; i++) {
				visibleBoundaries.add(this.boundaries.get(i));
			}
		}
		calendar.setTimeInMillis(savedMillis);
	}

	/**
	 * Returns the live list, which each updateVisibleRanges call clears and refills.
	 */
	public final ArrayList getVisibleBoundaries() {
		return visibleBoundaries;

	}

	public final void setTime(final long t) {
		this.time = t;
	}

	public final long getTime() {
		return this.time;
	}
}
