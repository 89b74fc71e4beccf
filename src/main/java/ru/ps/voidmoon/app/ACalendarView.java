/*
 * Shows a month calendar in one of two modes: day periods from VoidMoonApplication.dayDates, or
 * lunar phases built from ephemeris cycles. Touch handling drags a snapshot of the calendar
 * sideways, and a drag wider than swipeThreshold loads the next or previous month on a worker
 * thread. The static loaders at the end fill phaseTimes, moonTimes and phaseRanges, and the
 * CalendarAdapter was handed those same lists in onCreate. loadStage tells reportProgress which
 * third of the progress bar a fraction belongs to. onSizeChanged lays out the header and grid and
 * starts the first load once, and onCalculationDone must run before another load can start.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import ru.ps.astro.LunarDate;
import ru.ps.moonday.DayRecord;
import ru.ps.moonday.TimesListener;

/**
 * The adapter holds references to phaseTimes, moonTimes and phaseRanges, so the static loaders
 * change what the grid shows by filling these lists in place rather than replacing them.
 */
public class ACalendarView extends BaseLocationActivity
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TimesListener {
    /**
     * Static, so one instance serves every activity instance; -2 is WRAP_CONTENT. It is reset to
     * zero margins on each touch release to put the snapshot back at its origin.
     */
    private static RelativeLayout.LayoutParams restoreParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(-2, -2));
    /**
     * Holds the drag offset of the snapshot image; its margins are rewritten on every ACTION_MOVE.
     */
    private static RelativeLayout.LayoutParams movingParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(-2, -2));
    CalendarAdapter adapter;
    private VRelativeLayout calendarLayout;
    private Bitmap cacheBitmap;
    private ViewGroup.LayoutParams savedLayoutParams;
    private ImageView dropLeft;
    private Thread loaderThread;
    ProgressBar progressBar;
    private ImageView dropRight;
    private ImageView movedImage;
    private VGridView gridView;
    /**
     * Rebuilt on each call to findEventOnDate and passed to AShowDate as the events of the tapped
     * day.
     */
    private ArrayList eventsOnDate;
    private ArrayList moonEvents;
    private VView buttonList;
    private VView buttonPrevious;
    private VView buttonNext;
    VView titleView;
    private VView buttonSite;
    private VRelativeLayout layerTop;
    private VRelativeLayout layerThird;
    private VRelativeLayout layerSecond;
    private VRelativeLayout layerFourth;
    private VRelativeLayout movedLayout;
    /**
     * Bounds of the snapshot image, read on each move event; movedWidth = movedRight - movedLeft.
     */
    private int movedLeft;
    private int movedRight;
    private int movedWidth;
    boolean firstSunday;
    boolean showPhases;
    private ArrayList dayDates;
    private ArrayList lunarDates;
    /**
     * Set on the main button's ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchActive;
    /**
     * True while the current drag has passed swipeThreshold; checked and cleared on release, where
     * it triggers a month load.
     */
    private boolean swipePending;
    /**
     * Direction of the pending swipe: true means the finger moved left, which loads the next
     * month.
     */
    private boolean swipeLeft;
    private int touchX;
    private int touchY;
    /**
     * Each of these arrays holds x at index 0 and y at index 1, in pixels of the touched view.
     */
    private int[] downPos;
    private int[] movePos;
    private int[] moveDelta;
    private int[] upPos;
    /**
     * A release within 10 px of the press on both axes counts as a tap.
     */
    private int tapSlop;
    /**
     * Horizontal drag distance, in pixels, past which a release changes the month.
     */
    private int swipeThreshold;
    int progress;
    /**
     * While true, onItemClick ignores taps on cells so no detail screen opens mid-load.
     */
    private boolean isLoading;
    /**
     * Stays false until the first onSizeChanged, which starts the initial location load only then.
     */
    private boolean hasDrawn;
    /**
     * Up to three lists of Long moments, one per lunar cycle: index 0 current, 1 previous, 2 next.
     * The shift loaders rotate the entries so this order holds.
     */
    ArrayList phaseTimes;
    ArrayList moonTimes;
    ArrayList phaseRanges;
    boolean showOnlySeptember;
    boolean useIndia;
    /**
     * 0, 1 and 2 map a progress fraction into the first, second or third third of the bar; any
     * other value leaves the fraction unscaled.
     */
    int loadStage;
    private boolean northernHemisphere;

    /**
     * Defaults only; onCreate overrides several of them from preferences and intent extras.
     */
    public ACalendarView() {
        super();

        firstSunday = false;
        showPhases = false;
        dayDates = new ArrayList();
        lunarDates = new ArrayList();
        touchActive = false;
        swipePending = false;
        swipeLeft = false;
        touchX = 0;
        touchY = 0;
        downPos = new int[2];
        movePos = new int[2];
        moveDelta = new int[2];
        upPos = new int[2];
        tapSlop = 10;
        swipeThreshold = 120;
        progress = 0;
        isLoading = false;
        hasDrawn = false;
        phaseTimes = new ArrayList();
        moonTimes = new ArrayList();
        phaseRanges = new ArrayList();
        showOnlySeptember = true;
        useIndia = false;
        loadStage = 0;
        northernHemisphere = true;

    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public void onCreate(final Bundle theBundle) {

        super.created = false;
        super.requestWindowFeature(1); //Настраиваем параметры окна
        super.setContentView(ru.ps.voidmoon.R.layout.acalendar);

        super.onCreate(theBundle);

        Log.d("CalTag", "VoidMoon Cal: onCreate()");

        // The locale's week start is the default, and a saved "firstsunday" preference wins. With
        // a locale whose week starts on Sunday and no saved value, the result is true.
        firstSunday = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
        firstSunday = prefs.getBoolean("firstsunday", firstSunday);
        showOnlySeptember = prefs.getBoolean("showjustseptenerplanets", showOnlySeptember);
        useIndia = prefs.getBoolean("USEINDIA", useIndia);

        // The calendar opens on the month of the last known location fix.
        lastUpdateTime = getLastLocation().getTime();
        calendar.setTimeInMillis(lastUpdateTime);

        calendarLayout = (VRelativeLayout) super.findViewById(ru.ps.voidmoon.R.id.ccal);

        final LinearLayout mainLayout = (LinearLayout) super.findViewById(ru.ps.voidmoon.R.id.mLL);
        // The main layout's touches go to onTouch, which drives the drag and swipe.
        mainLayout.setOnTouchListener(this);

        progressBar = (ProgressBar) super.findViewById(ru.ps.voidmoon.R.id.pbCont);
        dropLeft = (ImageView) super.findViewById(ru.ps.voidmoon.R.id.ImgDrop_left);
        dropRight = (ImageView) super.findViewById(ru.ps.voidmoon.R.id.ImgDrop_right);
        calendarLayout.setVisibility(View.VISIBLE);

        final Intent controlIntent = super.getIntent();
        // The extras override the field defaults only when present, so a missing extra keeps
        // showPhases false and northernHemisphere true.
        if (controlIntent.hasExtra("showphases")) {
            showPhases = controlIntent.getBooleanExtra("showphases", false);
        }
        if (controlIntent.hasExtra("HEMISPHERE")) {
            northernHemisphere = controlIntent.getBooleanExtra("HEMISPHERE", true);
        }

        movedImage = (ImageView) super.findViewById(ru.ps.voidmoon.R.id.img);

        // The phase view uses VoidMoonApplication.lunarDates exactly as it is. The day view reloads the
        // shared VoidMoonApplication.dayDates when that list is null or empty, then reads it again.
        if (showPhases) {
            lunarDates = VoidMoonApplication.lunarDates;
        } else {
            dayDates = VoidMoonApplication.dayDates;
            if (dayDates == null || VoidMoonApplication.dayDates.size() == 0) {
                VoidMoonApplication.loadDayDates(showOnlySeptember);
                dayDates = VoidMoonApplication.dayDates;
            }
        }

        gridView = (VGridView) super.findViewById(ru.ps.voidmoon.R.id.gridview);

        titleView = (VView) super.findViewById(ru.ps.voidmoon.R.id.title_t);

        titleView.setColor(Color.WHITE);

        buttonList = (VView) super.findViewById(ru.ps.voidmoon.R.id.btnlst);

        buttonList.setTypeface(getTypeface());
        buttonList.setColor(Color.WHITE);
        buttonList.setOnClickListener(this);

        buttonPrevious = (VView) super.findViewById(ru.ps.voidmoon.R.id.previous_t);

        buttonPrevious.setTypeface(VoidMoonApplication.astroTypeface);
        buttonPrevious.setColor(Color.WHITE);
        buttonPrevious.setOnClickListener(this);

        buttonNext = (VView) super.findViewById(ru.ps.voidmoon.R.id.next_t);

        buttonNext.setTypeface(VoidMoonApplication.astroTypeface);
        buttonNext.setColor(Color.WHITE);
        buttonNext.setOnClickListener(this);

        buttonSite = (VView) super.findViewById(ru.ps.voidmoon.R.id.btnsite);
        buttonSite.setTypeface(getTypeface());
        buttonSite.setColor(Color.WHITE);
        buttonSite.setOnClickListener(this);

        // The four layers are positioned behind the header buttons in onSizeChanged and pulse
        // together in startAlphaAnim and stopAlphaAnim.
        layerTop = new VRelativeLayout(this);
        layerSecond = new VRelativeLayout(this);
        layerThird = new VRelativeLayout(this);
        layerFourth = new VRelativeLayout(this);
        // Each addView at index 0 puts the new layer first, so the final order is layerFourth,
        // layerThird, layerSecond, layerTop, all drawn before the layout's existing children.
        calendarLayout.addView(layerTop, 0);
        calendarLayout.addView(layerSecond, 0);
        calendarLayout.addView(layerThird, 0);
        calendarLayout.addView(layerFourth, 0);

        movedLayout = (VRelativeLayout) super.findViewById(ru.ps.voidmoon.R.id.movedlayout);

        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(this);
        // Tagging the grid with its own id lets onTouch pass its events to the drag handling
        // instead of consuming them at the first test.
        gridView.setTag(ru.ps.voidmoon.R.id.gridview);

        // The grid gets this adapter only in onSizeChanged, after it has been sized.
        adapter = new CalendarAdapter(this, calendar, firstSunday, this, this, phaseTimes, moonTimes, phaseRanges,
                lastUpdateTime, scaleFactor, northernHemisphere);
        adapter.setCompact(showPhases);
        adapter.setPeriods(dayDates);
        adapter.setBoundaries(lunarDates);
    }

    /**
     * For each event from the adapter, reads start and stop dates through the shared calendar and
     * adds the event to eventsOnDate when it starts on, ends on, or runs across the given day. The
     * shared calendar is left on the given date. The caller reads eventsOnDate and ignores the
     * return value.
     */
    private CalendarEvent findEventOnDate(final int theYear, final int theMonth, final int theDay) {
        eventsOnDate = new ArrayList();

        long daySelectedMillis;
        final ArrayList events = adapter.getEvents();
        final int size = events.size();
        int j;
        for (int i = 0; i < size; ++i) {
            final CalendarEvent event = (CalendarEvent) events.get(i);
            final long startMillis = event.getStart();
            calendar.setTimeInMillis(startMillis);
            // Calendar fields 6, 1, 2 and 5 are DAY_OF_YEAR, YEAR, MONTH and DAY_OF_MONTH.
            final int startDay = calendar.get(6);
            final int startYear = calendar.get(1);
            final int startMonth = calendar.get(2);
            final int startDayOfMonth = calendar.get(5);
            final long stopMillis = event.getEnd();
            calendar.setTimeInMillis(stopMillis);
            final int stopDay = calendar.get(6);
            final int stopYear = calendar.get(1);
            final int stopMonth = calendar.get(2);
            final int stopDayOfMonth = calendar.get(5);
            calendar.set(theYear, theMonth, theDay);
            daySelectedMillis = calendar.getTimeInMillis();
            j = calendar.get(6);
            if (stopMillis > daySelectedMillis && startMillis > daySelectedMillis && j != startDay) {

                return event;

            } else if (theYear == startYear
                    && theMonth == startMonth
                    && theDay == startDayOfMonth
                    || theYear == stopYear
                    && theMonth == stopMonth
                    && theDay == stopDayOfMonth
                    || stopDay != j
                    && j != startDay
                    && stopMillis > daySelectedMillis
                    && daySelectedMillis > startMillis) {
                eventsOnDate.add(event);
            }
        }

        return null;
    }

    /**
     * Posts to the UI thread, so a worker thread can call it to refresh the month shown.
     */
    public final void postTime(final long millisInMonth) {
        super.runOnUiThread(new CalendarRefreshTask(this, millisInMonth));
    }

    /** The lunar day at a time: the index of the first moment of its cycle after it, 0 outside the loaded cycles. */
    private int lunarDayAt(final long dateSelect) {
        // Индекс первого момента цикла, следующего за выбранной датой
        int illumLevel = 0;
        // Cycles are checked in the order current, previous, next. The result is the index of the
        // first stored moment later than dateSelect. With moments t0..t29 and dateSelect between
        // t4 and t5 the result is 5, and a date exactly at t0 gives 1.
        int size = phaseTimes.size();
        // Reads the cycles only when phaseTimes holds all three: 0 current, 1 previous,
        // 2 next.
        if (size > 2 && (dateSelect >= (long) ((ArrayList) phaseTimes.get(1)).get(0) && dateSelect < (long) ((ArrayList) phaseTimes.get(2)).get(((ArrayList) phaseTimes.get(2)).size() - 1))) {
            if (dateSelect >= (long) ((ArrayList) phaseTimes.get(0)).get(0) && dateSelect < (long) ((ArrayList) phaseTimes.get(0)).get(((ArrayList) phaseTimes.get(0)).size() - 1)) {
                final ArrayList firstArray = (ArrayList) phaseTimes.get(0);
                size = firstArray.size();
                for (int index = 0; index < size; ++index) {
                    if (dateSelect < (long) firstArray.get(index)) {
                        illumLevel = index;
                        break;
                    }
                }
            } else if (dateSelect >= (long) ((ArrayList) phaseTimes.get(1)).get(0) && dateSelect < (long) ((ArrayList) phaseTimes.get(1)).get(((ArrayList) phaseTimes.get(1)).size() - 1)) {
                final ArrayList secondArray = (ArrayList) phaseTimes.get(1);
                size = secondArray.size();
                for (int index = 0; index < size; ++index) {
                    if (dateSelect < (long) secondArray.get(index)) {
                        illumLevel = index;
                        break;
                    }
                }
            } else if (dateSelect >= (long) ((ArrayList) phaseTimes.get(2)).get(0) && dateSelect < (long) ((ArrayList) phaseTimes.get(2)).get(((ArrayList) phaseTimes.get(2)).size() - 1)) {
                final ArrayList thirdArray = (ArrayList) phaseTimes.get(2);
                size = thirdArray.size();
                for (int index = 0; index < size; ++index) {
                    if (dateSelect < (long) thirdArray.get(index)) {
                        illumLevel = index;
                        break;
                    }
                }
            }
        }

        return illumLevel;
    }

    @Override
    public void onItemClick(final AdapterView adaptor, final View cell, final int position, final long id) {
        if (isLoading) {
            return;
        }

        // The cell's date view carries its noon-independent millis in TAG_6 and its day of month
        // in TAG_7; day 0 marks a cell outside the month.
        final View dateection = cell.findViewById(ru.ps.voidmoon.R.id.date_t);

        if (dateection instanceof VView && dateection.getTag(ru.ps.voidmoon.R.id.TAG_6) != null && dateection.getTag(ru.ps.voidmoon.R.id.TAG_7) != null) {

            final int dayOfMonth = (int) dateection.getTag(ru.ps.voidmoon.R.id.TAG_7);
            if (dayOfMonth == 0) {
                return;
            }

            final long dateSelect = (long) dateection.getTag(ru.ps.voidmoon.R.id.TAG_6);
            calendar.setTimeInMillis(dateSelect);
            // Fields 11 to 14 are hour of day, minute, second and millisecond. Moving to noon
            // keeps the chosen moment well inside its calendar day.
            calendar.set(11, 12);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            final long time = calendar.getTimeInMillis();

            Intent intent;
            if (showPhases) {
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                moonEvents = new ArrayList();
                // Only the first boundary falling on the tapped date is added, because of the
                // break.
                final ArrayList boundaries = adapter.getVisibleBoundaries();
                int size = boundaries.size();
                for (int i = 0; i < size; ++i) {
                    final LunarDate boundary = (LunarDate) boundaries.get(i);
                    calendar.setTimeInMillis(boundary.getTime());
                    if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && dayOfMonth == calendar.get(Calendar.DATE)) {
                        // Stored moments are cut to whole seconds, so a new moon's row is looked up at
                        // the end of its second, in the day that it starts.
                        moonEvents.add(new LunarDate(boundary.getTime(), boundary.getPhaseValue(), boundary.getEclipseType(), lunarDayAt(boundary.getTime() + 999L)));
                        break;
                    }
                }

                // A second entry for noon of the chosen day itself, with its phase scaled to an
                // integer: a phase of 0.25 gives 250010.
                final LunarDate lunarPhase = new LunarDate(time);
                moonEvents.add(new LunarDate(time, (int) (lunarPhase.phase * 1000000.0) + 10, 0, lunarDayAt(time)));
                // CLEAR_TOP reuses an existing detail screen in the task instead of stacking
                // another one.
                intent = (new Intent(this, AShowDatePhases.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putParcelableArrayListExtra("showphasesstatecontent", moonEvents);
                intent.putExtra("currentshowdate", time);
                intent.putExtra("showphasesstate", showPhases);
                intent.putExtra("HEMISPHERE", northernHemisphere);

            } else {

                // The shared calendar still holds the tapped day at noon here, so its year and
                // month are the tapped ones.
                findEventOnDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), dayOfMonth);

                intent = (new Intent(this, AShowDate.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putParcelableArrayListExtra("valuesforprint", eventsOnDate);
                intent.putExtra("showphasesstate", showPhases);

            }

            super.startActivity(intent);
        }

    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case ru.ps.voidmoon.R.id.btnlst:
                finish();
                break;
            case ru.ps.voidmoon.R.id.btnsite:
                showSiteHelp();
                break;
            case ru.ps.voidmoon.R.id.next_t:
                loadNextMonth();
                break;
            case ru.ps.voidmoon.R.id.previous_t:
                loadPreviousMonth();
                break;

            // Calendar cells tagged with their item layout act like grid item taps; onItemClick
            // does not use its adapter view, position or id.
            default:
                if (view.getTag() != null) {
                    switch ((int) view.getTag()) {
                        case ru.ps.voidmoon.R.layout.ical:
                        case ru.ps.voidmoon.R.layout.icalfull:
                            onItemClick((AdapterView) null, view, 0, 0L);
                            return;
                    }
                }
                return;
        }

    }

    /**
     * Only one loader runs at a time. loaderThread stays set until onCalculationDone clears it, so
     * repeated taps or swipes during a load do nothing.
     */
    private void loadNextMonth() // Кнопка "Следующий месяц >>>"
    {
        if (loaderThread == null) {
            // isLoading is set before updateProgress so the progress bar is shown for this load.
            isLoading = true;
            updateProgress();
            loaderThread = new Thread(new NextMonthTask(this));
            loaderThread.start();
        }
    }

    /**
     * Clearing loaderThread is what lets loadNextMonth, loadPreviousMonth and onSizeChanged start
     * another worker; the bar is hidden on the UI thread.
     */
    protected final void onCalculationDone() {
        loaderThread = null;
        isLoading = false;
        runOnUiThread(new HideProgressTask(this));
    }

    /**
     * Mirror of loadNextMonth: same guard and progress handling, with a PreviousMonthTask.
     */
    private void loadPreviousMonth() // Кнопка "<<< Предыдущий месяц"
    {
        if (loaderThread == null) {
            isLoading = true;
            updateProgress();
            loaderThread = new Thread(new PreviousMonthTask(this));
            loaderThread.start();
        }
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final int viewId = view.getId();
        // Views other than the main layout and header with no tag stop here, and tagged views such
        // as the grid go on to the drag handling below.
        if (viewId != ru.ps.voidmoon.R.id.mLL && viewId != ru.ps.voidmoon.R.id.header && (view.getTag() == null || (int) view.getTag() == ru.ps.voidmoon.R.layout.ical && (int) view.getTag() == ru.ps.voidmoon.R.layout.icalfull && (int) view.getTag() == ru.ps.voidmoon.R.id.gridview)) {
            // The close button records its press but returns false, so its click listener still
            // fires on release.
            if (viewId == ru.ps.voidmoon.R.id.btnlst) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchActive = true;
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        savedLayoutParams = view.getLayoutParams();
                        boolean touchDown = touchActive;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touchActive = false;
                        break;
                }
                return false;
            }

            return true;
        }

        // Press takes a snapshot, move slides and fades it, release either commits a swipe, counts
        // a tap, or snaps the image back.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upPos[0] = (int) event.getX();
                upPos[1] = (int) event.getY();
                movedImage.setVisibility(View.GONE);

                // The snapshot bitmap is recycled on every release, so a new one is made on each
                // press.
                if (cacheBitmap != null) {
                    cacheBitmap.recycle();
                }

                cacheBitmap = null;
                movedImage.setImageBitmap(null);

                // A committed swipe loads a month; the loader's own guard drops it if a load is
                // already running.
                if (swipePending) {
                    swipePending = false;
                    if (swipeLeft) {
                        loadNextMonth();
                    } else {
                        loadPreviousMonth();
                    }
                } else {
                    movedImage.setLayoutParams(savedLayoutParams);
                }

                // Whatever happened above, the image ends at zero margins and full opacity with
                // the real calendar visible again.
                restoreParams.setMargins(0, 0, 0, 0);
                movedImage.setLayoutParams(restoreParams);
                VoidMoonApplication.setImageOpacity(movedImage, 255);

                calendarLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);

                if (view.getTag() != null && ((int) view.getTag() != ru.ps.voidmoon.R.layout.ical || (int) view.getTag() != ru.ps.voidmoon.R.layout.icalfull)) {
                    // Example: a press at (100,200) and a release at (106,195) is a click; a
                    // release at (115,200) is not.
                    if (Math.abs(upPos[0] - downPos[0]) < tapSlop && Math.abs(upPos[1] - downPos[1]) < tapSlop) {
                        view.performClick();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:

                // The calendar is drawn into its drawing cache and kept as a Bitmap before the
                // cache is turned off. The snapshot then replaces the real calendar and grid on
                // screen for the drag.
                savedLayoutParams = movedImage.getLayoutParams();
                calendarLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                calendarLayout.setDrawingCacheEnabled(true);
                calendarLayout.buildDrawingCache(true);

                if (cacheBitmap != null) {
                    cacheBitmap.recycle();
                }

                cacheBitmap = null;
                cacheBitmap = Bitmap.createBitmap(calendarLayout.getDrawingCache());
                calendarLayout.setDrawingCacheEnabled(false);
                movedImage.setVisibility(View.VISIBLE);
                movedImage.setImageBitmap(cacheBitmap);
                calendarLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                downPos[0] = touchX;
                downPos[1] = touchY;
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                movePos[0] = touchX;
                movePos[1] = touchY;
                moveDelta[0] = downPos[0] - movePos[0];
                moveDelta[1] = downPos[1] - movePos[1];
                movedLeft = movedImage.getLeft();
                movedRight = movedImage.getRight();
                movedWidth = movedRight - movedLeft;
                // Positive when the finger moved right, capped at the screen width.
                int offsetX = movePos[0] - downPos[0];
                if (offsetX > getScreenWidth()) {
                    offsetX = getScreenWidth();
                }

                int rightMargin = 0;
                // Once the image would reach past the right edge, the right margin grows with it.
                // Width 1080, screen 1080 and offset 50 give a right margin of 1130.
                if (movedWidth + offsetX > getScreenWidth()) {
                    rightMargin = movedWidth + offsetX + 0;
                }

                movingParams.setMargins(offsetX, 0, rightMargin, 0);
                // Example: a press at x=500 and a move to x=350 gives a delta of 150, above 120,
                // so the left drop zone turns half-transparent gray and swipeLeft is true. Under
                // the threshold both zones go back to faint and no swipe is pending.
                if ((int) Math.abs(moveDelta[0]) > swipeThreshold) {
                    if (movePos[0] < downPos[0]) {
                        dropLeft.setBackgroundColor(0x806A6A6A);
                        swipeLeft = true;
                    } else {
                        dropRight.setBackgroundColor(0x806A6A6A);
                        swipeLeft = false;
                    }

                    movedImage.bringToFront();
                    swipePending = true;
                } else {
                    dropLeft.setBackgroundColor(0x106A6A6A);
                    dropRight.setBackgroundColor(0x106A6A6A);
                    movedImage.bringToFront();
                    swipePending = false;
                }

                movedImage.setLayoutParams(movingParams);
                // Opacity falls with the square root of the remaining width: no offset gives 255,
                // and 540 px on a 1080 px screen gives 255 × √0.5, about 180.
                int alpha = (int) (255.0 * Math.sqrt(
                        1.0F - (float) Math.abs(offsetX) / getScreenWidth()));
                VoidMoonApplication.setImageOpacity(movedImage, alpha);
        }

        return true;
    }

    @Override
    protected final void onSizeChanged(final int w, final int h) {

        super.onSizeChanged(w, h);

        final float slotWidth = w * 0.2f;
        final float padding = (float) (h * Math.pow(VoidMoonApplication.goldenConjugate, 5d));
        calendarLayout.setLayoutBounds(0, 0, w, h);
        calendarLayout.applyLayoutParams();

        gridView.setLayoutValues(0, padding, w, h - padding);
        gridView.applyLayoutParams();
        movedLayout.setLayoutBounds(0, 0, w, h - padding);
        // Setting the adapter only after the grid has its bounds lets the cells be built at their
        // final size.
        gridView.setAdapter(adapter);
        adapter.updateVisibleRanges();
        adapter.notifyDataSetChanged();
        final float xStart0 = 0.5f * slotWidth;
        final float xStart1 = 1.5f * slotWidth;
        final float xStart2 = 2.5f * slotWidth;
        final float xStart3 = 3.5f * slotWidth;
        final float xStart4 = 4.5f * slotWidth;
        final float yStart0 = (padding / 2f);
        final ButtonSpec[] layouts = new ButtonSpec[4];

        layouts[0] = new ButtonSpec(getLocalizedStringRes("Close", 180), slotWidth, padding, true, getTypeface());

        layouts[1] = new ButtonSpec(getLocalizedStringRes("SiteHelp", 179), slotWidth, padding, true, getTypeface());

        int previousIcon = 181;
        layouts[2] = new ButtonSpec(VoidMoonApplication.codePointToString(previousIcon), slotWidth, padding, true, getTypeface());

        int nextIcon = 182;
        layouts[3] = new ButtonSpec(VoidMoonApplication.codePointToString(nextIcon), slotWidth, padding, true, getTypeface());

        // One content height for all four labels, so the header buttons share a text size.
        float contentHeight = new VView(this).measure(useBatch, scaleFactor, layouts);
        titleView.setBounds(xStart1,
                yStart0,
                slotWidth,
                padding,
                scaleFactor);
        String str = isoMonthFormat.format(adapter.getTime());
        titleView.setTitle(true, str);

        buttonList.setBounds(xStart0,
                yStart0,
                layouts[0].width,
                layouts[0].height, scaleFactor);

        str = layouts[0].text;
        buttonList.setLabel(useBatch, contentHeight, true, str);

        buttonSite.setBounds(xStart4,
                yStart0,
                layouts[1].width,
                layouts[1].height,
                scaleFactor);

        str = layouts[1].text;
        buttonSite.setLabel(useBatch, contentHeight, true, str);

        buttonPrevious.setBounds(xStart2,
                yStart0,
                layouts[2].width,
                layouts[2].height,
                scaleFactor);

        str = layouts[2].text;
        buttonPrevious.setLabel(useBatch, contentHeight, true, str);

        buttonNext.setBounds(xStart3,
                yStart0,
                layouts[3].width,
                layouts[3].height,
                scaleFactor);

        str = layouts[3].text;
        buttonNext.setLabel(useBatch, contentHeight, true, str);

        // The pulse layers sit behind slot 0 (close), 2 (previous), 3 (next) and 4 (site); the
        // title slot has none.
        layerTop.setLayoutBounds(0, 0, slotWidth, padding);
        layerThird.setLayoutBounds(slotWidth * 2,
                0,
                slotWidth,
                padding);
        layerFourth.setLayoutBounds(slotWidth * 3,
                0,
                slotWidth,
                padding);
        layerSecond.setLayoutBounds(slotWidth * 4,
                0,
                slotWidth,
                padding);
        layerTop.applyLayoutParams();
        layerSecond.applyLayoutParams();
        layerThird.applyLayoutParams();
        layerFourth.applyLayoutParams();
        // The first size change starts the location-based load; hasDrawn and the loaderThread
        // check stop later size changes from starting another.
        if (!hasDrawn && loaderThread == null)
        {
            loaderThread = new Thread(new LoadLocationTask(this));
            isLoading = true;
            loaderThread.start();
        }
        updateProgress();
        hasDrawn = true;
    }

    @Override
    protected final void onLocationUpdate(final Location location) {

    }

    @Override
    protected final void startAlphaAnim() {
        layerTop.startPulse();
        layerSecond.startPulse();
        layerThird.startPulse();
        layerFourth.startPulse();
    }

    @Override
    protected final void stopAlphaAnim() {
        layerTop.stopPulse();
        layerSecond.stopPulse();
        layerThird.stopPulse();
        layerFourth.stopPulse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the worker makes each loader skip storing results after its current
        // ephemeris call.
        if (loaderThread != null) {
            loaderThread.interrupt();
            loaderThread = null;
            isLoading = false;
        }
    }

    @Override
    public final void onTimesComputed(final long yTime, final long xTime, final long baseline) {
        reportProgress((double) (xTime - yTime) / (baseline - yTime));
    }

    /**
     * Shows or hides the bar by isLoading and re-sends the stored progress value.
     */
    private void updateProgress() {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        reportProgress((double) progress);
    }

    private void reportProgress(double theProgress) {
        Log.d("ACalendarView", "frac " + theProgress);
        // Example: stage 1 with a fraction of 0.5 gives 0.5 of the whole bar, and stage 2 with 0.3
        // gives about 0.767. Stages 3, 4 and 5 report the raw fraction.
        if (loadStage == 0) {
            theProgress = theProgress / 3.0;
        } else if (loadStage == 1) {
            theProgress = (1.0 + theProgress) / 3.0;
        } else if (loadStage == 2) {
            theProgress = (2.0 + theProgress) / 3.0;
        }
        runOnUiThread(new ProgressUpdateTask(this, theProgress));


    }

    // Лунные дни отображаемого месяца, с запасом в трое суток по краям
    static void loadPhaseRanges(final ACalendarView view) {
        if (!view.showPhases) {
            view.lastUpdateTime = view.calendar.getTimeInMillis();
            view.calendar.set(5, 1);
            int i = 0;
            view.calendar.set(11, 0);
            view.calendar.set(12, 0);
            view.calendar.set(13, 0);
            view.calendar.set(14, 0);
            final long monthStart = view.calendar.getTimeInMillis();
            view.calendar.set(5, view.calendar.getActualMaximum(5));
            view.calendar.set(11, 0);
            view.calendar.set(12, 0);
            view.calendar.set(13, 0);
            view.calendar.set(14, 0);
            final long monthEnd = view.calendar.getTimeInMillis();
            view.calendar.setTimeInMillis(view.lastUpdateTime);
            view.phaseRanges.clear();
            view.loadStage = 5;
            final ArrayList result = view.getEphemeris().collectMonthEvents(monthStart - 259200000L, monthEnd + 259200000L, true, view);
            if (!Thread.currentThread().isInterrupted() && result != null) {
                // The result holds two lists of timed values; showOnlySeptember picks the one at
                // index 1, otherwise index 0.
                final ArrayList days = (ArrayList) result.get(view.showOnlySeptember ? 1 : 0);
                if (days.size() > 0) {
                    // N timestamps give N-1 periods, each from one timestamp to the next. Values
                    // above 11 are capped, so 10, 11, 12, 15 become 10, 11, 12, 12.
                    while (i < days.size() - 1) {
                        final int number = ((ru.ps.moonday.TimedValue) days.get(i)).value;
                        final int cappedNumber = number > 11 ? 12 : number;
                        // ++i inside the call makes the current value the start and the next one
                        // the end, and also advances the loop by one.
                        view.phaseRanges.add(new CalendarEvent(((ru.ps.moonday.TimedValue) days.get(i)).timestamp, ((ru.ps.moonday.TimedValue) days.get(++i)).timestamp, cappedNumber));
                    }
                }
            }
        }
    }

    // Сдвиг циклов вперёд, когда конец последнего цикла попадает в диапазон
    static void loadNextCycle(final ACalendarView view, final Location location, final long rangeStart, final long rangeEnd) {
        if (view.showPhases && view.phaseTimes.size() > 2) {
            final long lastTime = (Long) ((ArrayList) view.phaseTimes.get(2)).get(((ArrayList) view.phaseTimes.get(2)).size() - 1);
            if (lastTime >= rangeStart && lastTime <= rangeEnd) {
                // The two swaps turn [current, previous, next] into [next, current, previous], and
                // slot 2 is then refilled with a new next cycle.
                Collections.swap(view.phaseTimes, 1, 2);
                int i = 0;
                Collections.swap(view.phaseTimes, 0, 1);
                // One hour after the end of the new current cycle lies inside the cycle that
                // follows it.
                final long cycleTime = (Long) ((ArrayList) view.phaseTimes.get(0)).get(((ArrayList) view.phaseTimes.get(0)).size() - 1) + 3600000L;
                view.loadStage = 4;
                final DayRecord cycle = view.getEphemeris().findEventOrSpan(view.useIndia, cycleTime, location.getLatitude(), location.getLongitude(), 0.0, view);
                if (!Thread.currentThread().isInterrupted()) {
                    if (cycle != null) {
                        final ArrayList times = new ArrayList();
                        for (int index = 0; index < cycle.times.size(); index++) {
                            times.add(Long.valueOf(((Long) cycle.times.get(index)).longValue()));
                        }
                        view.phaseTimes.set(2, times);
                    }
                    view.moonTimes.clear();
                    // Rebuilds moonTimes over 128 days before and 64 days after that moment; the
                    // counter i declared above starts this loop at 0.
                    final ArrayList events = view.getEphemeris().scanLunarEvents(cycleTime - 11059200000L, cycleTime + 5529600000L);
                    for (; i < events.size(); i++) {
                        view.moonTimes.add(events.get(i));
                    }
                }
            }
        }
    }

    // Сдвиг циклов назад, когда начало среднего цикла попадает в диапазон
    static void loadPreviousCycle(final ACalendarView view, final Location location, final long rangeStart, final long rangeEnd) {
        if (view.showPhases && view.phaseTimes.size() > 2) {
            final ArrayList middle = (ArrayList) view.phaseTimes.get(1);
            int i = 0;
            final long firstTime = (Long) middle.get(0);
            if (firstTime >= rangeStart && firstTime <= rangeEnd) {
                // The two swaps turn [current, previous, next] into [previous, next, current], and
                // slot 1 is then refilled with the cycle before.
                Collections.swap(view.phaseTimes, 1, 2);
                Collections.swap(view.phaseTimes, 0, 2);
                // One hour before the start of the new current cycle lies inside the cycle that
                // precedes it.
                final long cycleTime = (Long) ((ArrayList) view.phaseTimes.get(0)).get(0) - 3600000L;
                view.loadStage = 3;
                final DayRecord cycle = view.getEphemeris().findEventOrSpan(view.useIndia, cycleTime, location.getLatitude(), location.getLongitude(), 0.0, view);
                if (!Thread.currentThread().isInterrupted()) {
                    if (cycle != null) {
                        final ArrayList times = new ArrayList();
                        for (int index = 0; index < cycle.times.size(); index++) {
                            times.add(Long.valueOf(((Long) cycle.times.get(index)).longValue()));
                        }
                        view.phaseTimes.set(1, times);
                    }
                    view.moonTimes.clear();
                    // The moonTimes window is 64 days before and 128 days after that moment, the
                    // reverse of loadNextCycle's.
                    final ArrayList events = view.getEphemeris().scanLunarEvents(cycleTime - 5529600000L, cycleTime + 11059200000L);
                    for (; i < events.size(); i++) {
                        view.moonTimes.add(events.get(i));
                    }
                }
            }
        }
    }

    // Начальная загрузка: текущий цикл, предыдущий и следующий
    static void loadCycles(final ACalendarView view, final Location location) {
        view.phaseTimes.clear();
        int i = 0;
        view.loadStage = 0;
        view.moonTimes.clear();
        final ArrayList events = view.getEphemeris().scanLunarEvents(location.getTime() - 5529600000L, location.getTime() + 5529600000L);
        for (int index = 0; index < events.size(); index++) {
            view.moonTimes.add(events.get(index));
        }
        final DayRecord cycle = view.getEphemeris()
                .findEventOrSpan(view.useIndia, location.getTime(), location.getLatitude(), location.getLongitude(), 0.0, view);
        // An interrupt or a missing current cycle leaves phaseTimes empty, and lunarDayAt then
        // returns 0.
        if (!Thread.currentThread().isInterrupted() && cycle != null) {
            final ArrayList times = new ArrayList();
            for (int index = 0; index < cycle.times.size(); index++) {
                times.add(Long.valueOf(((Long) cycle.times.get(index)).longValue()));
            }
            view.phaseTimes.add(times);
            // One hour before the first moment and one hour after the last reach into the previous
            // and next cycles.
            final long beforeTime = (Long) cycle.times.get(0) - 3600000L;
            final long afterTime = (Long) cycle.times.get(cycle.times.size() - 1) + 3600000L;
            view.loadStage = 1;
            final DayRecord previousCycle = view.getEphemeris().findEventOrSpan(view.useIndia, beforeTime, location.getLatitude(), location.getLongitude(), 0.0, view);
            if (!Thread.currentThread().isInterrupted()) {
                if (previousCycle != null) {
                    final ArrayList previousTimes = new ArrayList();
                    for (int index = 0; index < previousCycle.times.size(); index++) {
                        previousTimes.add(Long.valueOf(((Long) previousCycle.times.get(index)).longValue()));
                    }
                    view.phaseTimes.add(previousTimes);
                }
                view.loadStage = 2;
                final DayRecord nextCycle = view.getEphemeris().findEventOrSpan(view.useIndia, afterTime, location.getLatitude(), location.getLongitude(), 0.0, view);
                if (!Thread.currentThread().isInterrupted() && nextCycle != null) {
                    final ArrayList nextTimes = new ArrayList();
                    if (nextCycle != null) {
                        for (; i < nextCycle.times.size(); i++) {
                            nextTimes.add(Long.valueOf(((Long) nextCycle.times.get(i)).longValue()));
                        }
                        view.phaseTimes.add(nextTimes);
                    }
                }
            }
        }
    }
}
