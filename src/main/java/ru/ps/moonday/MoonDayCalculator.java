/*
 * Computes lunar and solar event times, spans and indices around a given moment. It works
 * internally in Julian days and returns epoch milliseconds. Public methods convert the moment with
 * julianDay, run searches through the engine in swissEngine (each under a lock on ak.class) or
 * through the native JNIMoonDay chain, and convert results back with julianToMillis; both
 * conversions share one Calendar. Event collectors start eight days before the moment and chain
 * each search from the previous result into list fields, which buildPeriods and buildDayPeriods
 * read afterwards, so a collection must run first. An interrupted thread makes searches return
 * null or 0.0, or stop early.
 */
package ru.ps.moonday;

import a.ak;
import a.am;
import a.ao;
import a.ap;
import a.o;
import a.s;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Each instance keeps mutable state that calls read and overwrite: the shared calendar, the
 * per-kind result lists, cuspPositions and resultCache. A list obtained from one call can
 * therefore change on the next call to the same instance.
 */
public final class MoonDayCalculator {
    /**
     * Native helper used only by findPhaseEvents, which locks on this object for the call.
     */
    private JNIMoonDay nativeMoon;
    /**
     * Directory handed to the ak constructor. The no-argument constructor branch runs only if this
     * is null, and the constructor never leaves it null.
     */
    private String ephePath;
    /**
     * julianDay and julianToMillis both set its time and fields, and buildDayPeriods replaces it,
     * so every conversion disturbs its state.
     */
    private Calendar calendar;
    /**
     * Passed as the last argument to every engine call that takes a StringBuffer; created once in
     * the constructor.
     */
    private StringBuffer buffer;
    /**
     * julianToMillis forces this zone onto calendar before assembling a time, and the calendar is
     * first created in it, so julianDay reads calendar fields in this zone as well.
     */
    private String timeZoneName;
    private ak swissEngine;
    /**
     * Each of these eight lists holds Julian days for one body and event-type pair of
     * collectTimes, which returns the list itself. fillLunarHistory also refills cuspTimes, and
     * fillSunTimes also refills sunTimes.
     */
    private ArrayList cuspTimes;
    private ArrayList sunTimes;
    private ArrayList sunRiseTimes;
    private ArrayList sunSetTimes;
    private ArrayList moonRiseTimes;
    private ArrayList moonSetTimes;
    private ArrayList moonTransitTimes;
    private ArrayList moonPhaseTimes;
    /**
     * Returned by toTimeList after being cleared and refilled, so every call reuses this same list
     * object.
     */
    private ArrayList resultCache;
    /**
     * Julian days from the two angle-0 searches in updateCuspPositions, low then high. Both stay
     * 0.0 until the first successful update.
     */
    private double[] cuspPositions;
    /**
     * Base flag value from which setGeocentric builds siderealFlags and sidFlagsAlt.
     */
    private int baseFlags;
    /**
     * Used for positional and event calls on the engine. sidFlagsAlt adds 131072 and is the flag
     * set every angle search receives.
     */
    private int siderealFlags;
    private int sidFlagsAlt;
    /**
     * Output array the engine fills for a position. Only index 0 is read, and moonElongation
     * copies it out before a second call reuses the array.
     */
    private double[] eclipticBuffer;
    /**
     * 29 boundaries in degrees, filled by initDegreeTable. lunarDayIndex finds the interval
     * holding a longitude.
     */
    private double[] lunarDegrees;
    /**
     * Elongation fractions bounding four quarters, with 1.0 as the closing bound for quarterIndex.
     */
    private double[] quarterDegrees;
    /**
     * Targets 0 to 360 in 12-degree steps. findRiseEvents searches each entry after the first,
     * giving 30 intervals.
     */
    private int[] stepDegrees;
    private boolean tablesReady;
    /**
     * Measured in days. It sets the ±2-day window in computeMoonPhase, the upper bound in
     * collectPhaseSegments, and the ±60-day window of solveAngleAt (2 × 2 × 15). It also sets the
     * 8-day look-back of the event collectors and the 10-day cutoff in fillLunarHistory and
     * fillSunTimes.
     */
    private double searchSpan;
    /**
     * Measured in days. It gives solveMoonAngle a ±62-day window and gives each search in
     * collectMonthEvents a 31-day upper bound.
     */
    private double monthSpan;
    /**
     * One twelfth of a day, i.e. two hours. It is the gap added after a found crossing before the
     * next search, and the offset of the extra entries findPeriodEventCore adds when isUpper is
     * set.
     */
    private double stepDays;
    /**
     * Two seconds in days. collectMonthEvents steps this far past each hit so the same crossing is
     * not found again.
     */
    private double tinyStep;
    /**
     * Two minutes in days. Two successive results closer than this count as the same event and end
     * a collection loop.
     */
    private double epsilon;
    /**
     * 24 minutes in milliseconds, the same length as minuteStep. buildPeriods cuts the span
     * between the last two cusps into slots of this size.
     */
    private long periodMillis;
    /**
     * Used only by julianToMillis, to split a Julian day into calendar fields.
     */
    private s julianConverter;
    private boolean geocentric;
    /**
     * A value of 1, 2 or 3 adds 1024, 2048 or 4096 to the event flags in fillLunarHistory,
     * fillSunTimes and collectTimes. Any other value adds nothing.
     */
    private int aspectMode;
    /**
     * A value of 0 adds 256 to event flags; any other value adds 8192.
     */
    private int houseMode;
    /**
     * A value of 0 adds 512 to event flags, so findPhaseEvents and fillLunarHistory start from 513
     * instead of 1.
     */
    private int altitudeMode;
    private int extraFlags;
    private int phaseCount;
    private int sideCount;
    private int cuspCount;
    private int daysBefore;
    private TimeZone defaultTimeZone;
    /**
     * 24 minutes in days: the step buildPeriods uses to locate the slot holding the given time.
     */
    private double minuteStep;
    /**
     * Fallback result for cycleBoundaries: -1 for both counts, plus a window 12 hours (43200000
     * ms) either side of when the class was initialized, not of the call. The same array is
     * returned each time.
     */
    private static long[] cacheBounds = new long[]{-1L, -1L, System.currentTimeMillis() - 43200000L, System.currentTimeMillis() + 43200000L};

    /**
     * Sets every field to its default, then derives the flag pair from the argument. It then
     * creates the calendar, engine, buffer and degree table.
     */
    public MoonDayCalculator(boolean geocentric) {
        this.nativeMoon = new JNIMoonDay();
        this.ephePath = "f:\\work\\ephe\\";
        this.calendar = null;
        this.buffer = null;
        this.timeZoneName = "GMT+00:00";
        this.swissEngine = null;
        this.cuspTimes = new ArrayList();
        this.sunTimes = new ArrayList();
        this.sunRiseTimes = new ArrayList();
        this.sunSetTimes = new ArrayList();
        this.moonRiseTimes = new ArrayList();
        this.moonSetTimes = new ArrayList();
        this.moonTransitTimes = new ArrayList();
        this.moonPhaseTimes = new ArrayList();
        this.resultCache = new ArrayList();
        this.cuspPositions = new double[]{0.0D, 0.0D};
        this.baseFlags = 2;
        this.siderealFlags = this.baseFlags;
        this.sidFlagsAlt = this.baseFlags | 131072;
        this.eclipticBuffer = new double[6];
        this.lunarDegrees = new double[29];
        this.quarterDegrees = new double[]{0.0D, 0.25D, 0.5D, 0.75D, 1.0D};
        this.stepDegrees = new int[]{0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120, 132, 144, 156, 168, 180, 192, 204, 216, 228, 240, 252, 264, 276, 288, 300, 312, 324, 336, 348, 360};
        this.tablesReady = false;
        this.searchSpan = 2.0D;
        this.monthSpan = 31.0D;
        this.stepDays = 0.08333333333333333D;
        this.tinyStep = 2.3148148148148147e-05D;
        this.epsilon = 0.0013888888888888887D;
        this.periodMillis = 1440000L;
        this.julianConverter = new s();
        this.geocentric = true;
        this.aspectMode = 0;
        this.houseMode = 0;
        this.altitudeMode = 0;
        this.extraFlags = 0;
        this.phaseCount = 6;
        this.sideCount = 0;
        this.cuspCount = 18;
        this.daysBefore = 0;
        this.defaultTimeZone = TimeZone.getDefault();
        this.minuteStep = 0.016666666666666666D;
        // Overwrites the two flag values assigned above with the ones matching the argument.
        this.setGeocentric(geocentric);
        // Takes the same class lock as every engine call, so creating and preparing this engine
        // can't overlap a search run by another instance.
        synchronized (ak.class) {
            if (this.calendar == null) {
                this.calendar = Calendar.getInstance(TimeZone.getTimeZone(this.timeZoneName));
            }

            if (this.swissEngine == null) {
                if (this.ephePath == null) {
                    this.swissEngine = new ak();
                } else {
                    this.swissEngine = new ak(this.ephePath);
                }

                // Invoked once on the new engine, before any search reaches it.
                this.swissEngine.a(1, 0.0D, 0.0D);
            }

            if (this.buffer == null) {
                this.buffer = new StringBuffer();
            }

            if (!this.tablesReady) {
                this.initDegreeTable();
            }

        }
    }

    /**
     * Chooses the flag pair. True keeps baseFlags and baseFlags | 131072 (131074); false ORs in
     * 65536, giving 65538 and 196610. Later searches read the new values; earlier results are not
     * recomputed.
     */
    public final void setGeocentric(boolean geocentric) {
        this.geocentric = geocentric;
        if (this.geocentric) {
            this.siderealFlags = this.baseFlags;
            this.sidFlagsAlt = this.baseFlags | 131072;
        } else {
            this.siderealFlags = this.baseFlags | 65536;
            this.sidFlagsAlt = this.baseFlags | 131072 | 65536;
        }

    }

    /**
     * Takes effect on the next fillLunarHistory, fillSunTimes or collectTimes call.
     */
    public final void setAspectMode(int mode) {
        this.aspectMode = mode;
    }

    /**
     * Angle search within 62 days either side of time (twice monthSpan), using sidFlagsAlt. The
     * earliest argument is handed on as the forward flag.
     */
    private double solveMoonAngle(long time, double target, boolean earliest) {
        int flags = this.sidFlagsAlt;
        double jd = this.julianDay(time);
        return this.solveAngleBracket(1, jd, target, flags, earliest, jd - this.monthSpan * 2.0D, jd + this.monthSpan * 2.0D);
    }

    /**
     * The ao query is always built for body 1. With forward true the engine gets lowBound as its
     * limit; with false it gets highBound. An interrupted thread gets 0.0 back instead of a Julian
     * day.
     */
    private double solveAngleBracket(int body, double start, double target, int flags, boolean forward, double lowBound, double highBound) {
        synchronized (ak.class) {
            if (Thread.currentThread().isInterrupted()) {
                return 0.0D;
            } else {
                ao query = new ao(this.swissEngine, 1, flags, target);
                return forward ? this.swissEngine.a(query, start, forward, lowBound) : this.swissEngine.a(query, start, forward, highBound);
            }
        }
    }

    /**
     * Same as solveLunarAt, but takes the current clock time as the starting moment.
     */
    private double solveLunarAngle(double target, boolean forward) {
        return this.solveLunarAt(System.currentTimeMillis(), target, forward);
    }

    private double solveLunarAt(long time, double target, boolean forward) {
        int flags = this.sidFlagsAlt;
        return this.solveAngleAt(this.julianDay(time), target, flags, forward);
    }

    /**
     * The search always runs with forward false, whatever the argument, using sidFlagsAlt over the
     * ±60-day window of solveAngleAt.
     */
    private double solveAngleForward(double start, double target, boolean forward) {
        return this.solveAngleAt(start, target, this.sidFlagsAlt, false);
    }

    /**
     * Delegates with body 1 and mode 0 over a window of 60 days either side of start.
     */
    private double solveAngleAt(double start, double target, int flags, boolean forward) {
        return this.solveAngleInWindow(1, 0, start, target, flags, forward, start - this.searchSpan * 2.0D * 15.0D, start + 2.0D * this.searchSpan * 15.0D);
    }

    /**
     * Builds an ap query with body 1 and mode 0, whatever body and ignored hold. It picks the
     * bound as solveAngleBracket does and returns 0.0 when interrupted.
     */
    private double solveAngleInWindow(int body, int ignored, double start, double target, int flags, boolean forward, double lowBound, double highBound) {
        synchronized (ak.class) {
            if (Thread.currentThread().isInterrupted()) {
                return 0.0D;
            } else {
                ap query = new ap(this.swissEngine, 1, 0, flags, target);
                return forward ? this.swissEngine.a(query, start, forward, lowBound) : this.swissEngine.a(query, start, forward, highBound);
            }
        }
    }

    /**
     * Searches from the current time with forward false, regardless of the argument, and converts
     * the Julian day to milliseconds.
     */
    public final long solveMoonTime(double target, boolean forward) {
        return this.julianToMillis(this.solveLunarAngle(target, false));
    }

    /**
     * Brackets time between successive angle crossings. After refreshing cuspPositions, it starts
     * at the low cusp and searches for each target 12, 24 … 360, starting two hours after the
     * previous crossing. The interval whose ends straddle the Julian day of time gives the
     * record's index and bounds. The listener sees progress as (low, current, high) milliseconds.
     */
    private DayRecord findRiseEvents(long time, double longitude, double latitude, double altitude, boolean forward, TimesListener listener) {
        synchronized (ak.class) {
            if (Thread.currentThread().isInterrupted()) {
                return null;
            } else {
                this.updateCuspPositions(time);
                double lowJd = this.cuspPositions[0];
                double hiJd = this.cuspPositions[1];
                long lowTs = this.julianToMillis(lowJd);
                long hiTs = this.julianToMillis(hiJd);
                if (listener != null) {
                    listener.onTimesComputed(lowTs, lowTs, hiTs);
                }

                double jd = this.julianDay(time);
                // The list starts with the low cusp, so it ends with 31 entries and interval i − 1
                // lies between entries i − 1 and i.
                ArrayList crossings = new ArrayList();
                crossings.add(lowJd);
                int index = 0;
                // If no interval straddles jd, both bounds stay at jd and index stays 0.
                double beforeJd = jd;
                double afterJd = beforeJd;

                for(int i = 1; i < this.stepDegrees.length; ++i) {
                    if (crossings.size() > 1000 || Thread.currentThread().isInterrupted()) {
                        return null;
                    }

                    int target = this.stepDegrees[i];
                    // Starting two hours past the last crossing makes the search move on to the
                    // next target instead of returning the previous one.
                    double next = this.solveAngleForward(lowJd + this.stepDays, (double)target, false);
                    lowJd = next;
                    crossings.add(next);
                    // Example: if jd falls between the 24° and 36° crossings, this matches at i =
                    // 3 and index becomes 2. afterJd then holds the earlier crossing and beforeJd
                    // the later one.
                    if (crossings.size() > 1 && (Double)crossings.get(crossings.size() - 2) <= jd && (Double)crossings.get(crossings.size() - 1) >= jd) {
                        afterJd = (Double)crossings.get(crossings.size() - 2);
                        beforeJd = (Double)crossings.get(crossings.size() - 1);
                        index = i - 1;
                    }

                    if (listener != null) {
                        listener.onTimesComputed(lowTs, this.julianToMillis(lowJd), hiTs);
                    }
                }

                if (listener != null) {
                    listener.onTimesComputed(lowTs, hiTs, hiTs);
                }

                // The crossings pass through toTimeList, so the list handed over is the
                // resultCache field.
                return new DayRecord(index, this.julianToMillis(afterJd), this.julianToMillis(beforeJd), this.toTimeList(crossings), longitude, latitude, altitude);
            }
        }
    }

    /**
     * Gets event times for the span between the two cusps from the native chain call and picks the
     * pair that brackets time. Flags start at 513 when altitudeMode is 0, otherwise 1. They then
     * gain 256 when houseMode is 0, or 8192 otherwise; with both modes 0 this gives 769.
     */
    private DayRecord findPhaseEvents(long time, double longitude, double latitude, double altitude, boolean forward, TimesListener listener) {
        double[] location = new double[]{latitude, longitude, altitude};
        int flags = this.altitudeMode == 0 ? 513 : 1;
        flags = this.houseMode == 0 ? flags | 256 : flags | 8192;
        this.julianDay(time);
        if (Thread.currentThread().isInterrupted()) {
            return null;
        } else {
            this.updateCuspPositions(time);
            if (Thread.currentThread().isInterrupted()) {
                return null;
            } else {
                double lowJd = this.cuspPositions[0];
                double hiJd = this.cuspPositions[1];
                long lowTs = this.julianToMillis(lowJd);
                long hiTs = this.julianToMillis(hiJd);
                if (listener != null) {
                    listener.onTimesComputed(lowTs, lowTs, hiTs);
                }

                ArrayList phaseEvents;
                // Locks on the native object, not on ak.class, so this call can run alongside
                // engine searches.
                synchronized(this.nativeMoon) {
                    // The results are read below as Long milliseconds.
                    phaseEvents = this.nativeMoon.irisechain(1, flags, lowTs, hiTs, longitude, latitude).results;
                }

                // Reports every event except the last as progress.
                for(int i = 0; i < phaseEvents.size() - 1; ++i) {
                    if (listener != null) {
                        listener.onTimesComputed(lowTs, (Long)phaseEvents.get(i), hiTs);
                    }
                }

                int currentIndex = 0;

                // Picks the first i with results[i] <= time < results[i + 1]. Index 0 is kept when
                // none match. With fewer than two results, the read of currentIndex + 1 throws
                // IndexOutOfBoundsException.
                for(int i = 0; i < phaseEvents.size() - 1; ++i) {
                    if ((Long)phaseEvents.get(i) <= time && time < (Long)phaseEvents.get(i + 1)) {
                        currentIndex = i;
                        break;
                    }
                }

                if (listener != null) {
                    listener.onTimesComputed(lowTs, hiTs, hiTs);
                }

                // Like the tithi branch, the record spans the lunar day that holds time.
                return new DayRecord(currentIndex, (Long)phaseEvents.get(currentIndex), (Long)phaseEvents.get(currentIndex + 1), phaseEvents, longitude, latitude, altitude);
            }
        }
    }

    /**
     * Converts the last stored cusp pair; before any update both are Julian day 0.0.
     */
    public final long[] getCuspMillis() {
        long lowTs = this.julianToMillis(this.cuspPositions[0]);
        long hiTs = this.julianToMillis(this.cuspPositions[1]);
        return new long[]{lowTs, hiTs};
    }

    /**
     * Runs the two angle-0 searches from time, one with forward true and one with false. The pair
     * is stored only when neither search was interrupted, so an interrupted run keeps the previous
     * pair rather than storing a 0.0 result.
     */
    public final void updateCuspPositions(long time) {
        double lowJd = this.solveLunarAt(time, 0.0D, true);
        if (!Thread.currentThread().isInterrupted()) {
            double hiJd = this.solveLunarAt(time, 0.0D, false);
            if (!Thread.currentThread().isInterrupted()) {
                this.cuspPositions = new double[]{lowJd, hiJd};
            }
        }
    }

    /**
     * Replaces altitude with 0.0 and fixes bodyKind at 1 before delegating.
     */
    public final DayRecord findPeriodEvent(long time, long lowLimit, long hiLimit, boolean isUpper, double longitude, double latitude, double altitude) {
        return this.findPeriodEventCore(time, lowLimit, hiLimit, isUpper, longitude, latitude, 0.0D, 1);
    }

    /**
     * Builds a sorted list of candidate moments and returns the first at or after time. time,
     * lowLimit and hiLimit become Julian days, and four engine events are chained from lowLimit.
     * The two angle-0 crossings and both limits are then added, with copies two hours earlier when
     * isUpper is set. Finally, midpoints of neighbouring entries are added.
     */
    private DayRecord findPeriodEventCore(long time, long lowLimit, long hiLimit, boolean isUpper, double longitude, double latitude, double altitude, int bodyKind) {
        synchronized (ak.class) {
            ArrayList events = new ArrayList();
            double[] location = new double[]{latitude, longitude, altitude};
            double cuspLow = this.julianDay(time);
            double cuspHigh = this.julianDay(lowLimit);
            double altitudeRef = this.julianDay(hiLimit);
            double lunarAngle = this.solveLunarAt(time, 0.0D, true);
            double secondLunarAngle = this.solveLunarAt(time, 0.0D, false);
            double cursor = cuspHigh;

            // i runs from 1 to 4 and selects event kinds 4, 2, 8 and 1 in that order. Each search
            // starts at the previous result.
            for(int i = 1; i < 5; ++i) {
                int eventKind;
                switch(i) {
                    case 1:
                        eventKind = 4;
                        break;
                    case 2:
                        eventKind = 2;
                        break;
                    case 3:
                        eventKind = 8;
                        break;
                    default:
                        eventKind = 1;
                }

                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                a.b range = new a.b();
                this.swissEngine.a(cursor, 1, (String)null, this.siderealFlags, eventKind, location, 0.0D, 0.0D, range, this.buffer);
                s converter = new s(range.a);
                // The event time is range.a plus what converter.c() returns for it.
                double eventJd = range.a + converter.c();
                cursor = eventJd;
                // Only i = 4 gets kind 1, since i never takes the value 0. With isUpper set, only
                // that event also gets a kind-0 copy two hours earlier.
                events.add(new ScoredItem(eventJd, i != 0 && i != 4 ? 0 : 1));
                if (isUpper && (i == 0 || i == 4)) {
                    events.add(new ScoredItem(eventJd - this.stepDays, 0));
                }
            }

            // The two crossings and both limits enter with kind 1.
            events.add(new ScoredItem(lunarAngle, 1));
            events.add(new ScoredItem(secondLunarAngle, 1));
            events.add(new ScoredItem(cuspHigh, 1));
            events.add(new ScoredItem(altitudeRef, 1));
            if (isUpper) {
                events.add(new ScoredItem(lunarAngle - this.stepDays, 0));
                events.add(new ScoredItem(secondLunarAngle - this.stepDays, 0));
                events.add(new ScoredItem(cuspHigh - this.stepDays, 0));
                events.add(new ScoredItem(altitudeRef - this.stepDays, 0));
            }

            // Sorted by ScoredItem's own ordering. The midpoint step and the index search below
            // treat neighbouring entries as consecutive moments.
            Collections.sort(events);
            ArrayList midpoints = new ArrayList();
            if (events.size() > 1) {
                for(int i = 0; i < events.size() - 1; ++i) {
                    // Adds the midpoint of each neighbouring pair with kind 0. Entries at 10.0 and
                    // 10.5 add 10.25, so n events grow to 2n − 1 entries.
                    double midJd = ((ScoredItem)events.get(i)).getValue() * 0.5 + ((ScoredItem)events.get(i + 1)).getValue() * 0.5;
                    midpoints.add(new ScoredItem(midJd, 0));
                }
            }

            events.addAll(midpoints);
            Collections.sort(events);
            int index = 0;

            // If every entry lies before time, index ends equal to the list size and the get that
            // builds the record throws IndexOutOfBoundsException.
            for(ScoredItem event : (ArrayList<ScoredItem>) events) {
                if (cuspLow <= event.getValue()) {
                    break;
                }

                ++index;
            }

            // index ends at the first entry whose value is at or after time. The record
            // takes that entry's time and kind.
            return new DayRecord(index, this.julianToMillis(((ScoredItem)events.get(index)).getValue()), ((ScoredItem)events.get(index)).getKind(), this.toTimeList(events), longitude, latitude, altitude);
        }
    }

    /**
     * Refills cuspTimes with body-0 event Julian days. It starts 8 days before time and chains
     * each search from the previous result until one reaches time. Flags follow the mode fields:
     * altitudeMode 0, houseMode 1 and aspectMode 2 give 513 | 8192 | 2048 = 10753.
     */
    private void fillLunarHistory(long time, double longitude, double latitude, double altitude) {
        synchronized (ak.class) {
            this.cuspTimes.clear();
            double[] location = new double[]{latitude, longitude, altitude};
            int flags = this.altitudeMode == 0 ? 513 : 1;
            flags = this.houseMode == 0 ? flags | 256 : flags | 8192;
            switch(this.aspectMode) {
                case 1:
                    flags |= 1024;
                    break;
                case 2:
                    flags |= 2048;
                    break;
                case 3:
                    flags |= 4096;
            }

            double jd = this.julianDay(time);
            double eventJd = jd - this.searchSpan * 4.0D;

            // The loop ends once a result is at or past jd. An interruption leaves the list partly
            // filled.
            while(jd > eventJd) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                a.b range = new a.b();
                this.swissEngine.a(eventJd, 0, (String)null, this.siderealFlags, flags, location, 0.0D, 0.0D, range, this.buffer);
                s converter = new s(range.a);
                eventJd = range.a + converter.c();
                // A result more than 10 days from jd ends the loop without being stored.
                if (Math.abs(jd - eventJd) > this.searchSpan * 5.0D) {
                    break;
                }

                this.cuspTimes.add(eventJd);
                // The last two entries are compared, so a search that keeps returning the same
                // event stops.
                if (this.cuspTimes.size() > 1 && Math.abs((Double)this.cuspTimes.get(this.cuspTimes.size() - 1) - (Double)this.cuspTimes.get(this.cuspTimes.size() - 2)) < this.epsilon) {
                    break;
                }
            }

        }
    }

    /**
     * Null or empty input gives an empty array. An entry that can't be cast or converted leaves 0
     * in its slot, and the remaining entries still convert.
     */
    private long[] toLongArray(ArrayList source) {
        if (source != null && source.size() != 0) {
            long[] result = new long[source.size()];

            for(int i = 0; i < source.size(); ++i) {
                try {
                    result[i] = this.julianToMillis((Double)source.get(i));
                } catch (Exception ignored) {
                }
            }

            return result;
        } else {
            return new long[0];
        }
    }

    /**
     * Each public finder maps to one body and event-type pair of collectTimes and passes 0.0 as
     * altitude. It returns an empty array when collectTimes gives null (unknown pair, interruption
     * or over 1000 results).
     */
    public final long[] findMoonRises(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(0, 4, time, longitude, latitude, 0.0D));
    }

    public final long[] findMoonSets(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(0, 8, time, longitude, latitude, 0.0D));
    }

    public final long[] findMoonTransits(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(1, 4, time, longitude, latitude, 0.0D));
    }

    public final long[] findMoonPhases(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(1, 8, time, longitude, latitude, 0.0D));
    }

    /**
     * The pair (0, 1) refills cuspTimes, the list buildPeriods and buildDayPeriods read.
     */
    public final long[] findCusps(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(0, 1, time, longitude, latitude, 0.0D));
    }

    /**
     * The pair (0, 2) refills sunTimes, which buildDayPeriods reads.
     */
    public final long[] findSunTimes(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(0, 2, time, longitude, latitude, 0.0D));
    }

    public final long[] findSunRises(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(1, 1, time, longitude, latitude, 0.0D));
    }

    public final long[] findSunSets(long time, double longitude, double latitude, double altitude) {
        return this.toLongArray(this.collectTimes(1, 2, time, longitude, latitude, 0.0D));
    }

    // Collects event times of the given body and event type from a few days back up to the given moment.
    private ArrayList collectTimes(int body, int eventType, long time, double longitude, double latitude, double altitude) {
        // Serializes this collection with every other engine call and with other rebuilds of the
        // shared lists.
        synchronized (ak.class) {
            // Event types 4 and 8 clear their list and pass the event type alone as flags. Types 1
            // and 2 clear theirs and get mode flags added. Any other pair returns null before
            // anything is cleared.
            boolean transits;
            if (body == 0 && eventType == 4) {
                this.moonRiseTimes.clear();
                transits = false;
            } else if (body == 0 && eventType == 8) {
                this.moonSetTimes.clear();
                transits = false;
            } else if (body == 1 && eventType == 4) {
                this.moonTransitTimes.clear();
                transits = false;
            } else if (body == 1 && eventType == 8) {
                this.moonPhaseTimes.clear();
                transits = false;
            } else {
                if (body == 0 && eventType == 1) {
                    this.cuspTimes.clear();
                } else if (body == 0 && eventType == 2) {
                    this.sunTimes.clear();
                } else if (body == 1 && eventType == 1) {
                    this.sunRiseTimes.clear();
                } else {
                    if (body != 1 || eventType != 2) {
                        return null;
                    }

                    this.sunSetTimes.clear();
                }

                transits = true;
            }

            double[] location = new double[]{latitude, longitude, altitude};
            int flags;
            if (transits) {
                // Example: body 1, type 2 with all modes 0 gives 2 | 512 | 256 = 770.
                int baseFlags = this.altitudeMode == 0 ? eventType | 512 : eventType;
                flags = this.houseMode == 0 ? baseFlags | 256 : baseFlags | 8192;
                switch(this.aspectMode) {
                    case 1:
                        flags |= 1024;
                        break;
                    case 2:
                        flags |= 2048;
                        break;
                    case 3:
                        flags |= 4096;
                }
            } else {
                flags = eventType;
            }

            double jd = this.julianDay(time);
            // Starts 8 days before time (searchSpan × 4).
            double date = jd - this.searchSpan * 4.0D;

            while(jd > date) {
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                a.b range = new a.b();
                this.swissEngine.a(date, body, (String)null, this.siderealFlags, flags, location, 0.0D, 0.0D, range, this.buffer);
                s converter = new s(range.a);
                date = range.a + converter.c();
                // In every branch, more than 1000 stored entries returns null with the list partly
                // filled. A result within two minutes of the previous one ends the loop. Unlike
                // fillLunarHistory, there is no 10-day cutoff.
                if (body == 0 && eventType == 4) {
                    if (this.moonRiseTimes.size() > 1000) {
                        return null;
                    }

                    // The result is added before the while condition is checked, so the last entry
                    // is the first event at or after jd. buildPeriods and buildDayPeriods read
                    // the last entries on that basis.
                    this.moonRiseTimes.add(date);
                    if (this.moonRiseTimes.size() > 1 && Math.abs((Double)this.moonRiseTimes.get(this.moonRiseTimes.size() - 1) - (Double)this.moonRiseTimes.get(this.moonRiseTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 0 && eventType == 8) {
                    if (this.moonSetTimes.size() > 1000) {
                        return null;
                    }

                    this.moonSetTimes.add(date);
                    if (this.moonSetTimes.size() > 1 && Math.abs((Double)this.moonSetTimes.get(this.moonSetTimes.size() - 1) - (Double)this.moonSetTimes.get(this.moonSetTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 1 && eventType == 4) {
                    if (this.moonTransitTimes.size() > 1000) {
                        return null;
                    }

                    this.moonTransitTimes.add(date);
                    if (this.moonTransitTimes.size() > 1 && Math.abs((Double)this.moonTransitTimes.get(this.moonTransitTimes.size() - 1) - (Double)this.moonTransitTimes.get(this.moonTransitTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 1 && eventType == 8) {
                    if (this.moonPhaseTimes.size() > 1000) {
                        return null;
                    }

                    this.moonPhaseTimes.add(date);
                    if (this.moonPhaseTimes.size() > 1 && Math.abs((Double)this.moonPhaseTimes.get(this.moonPhaseTimes.size() - 1) - (Double)this.moonPhaseTimes.get(this.moonPhaseTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 0 && eventType == 1) {
                    if (this.cuspTimes.size() > 1000) {
                        return null;
                    }

                    this.cuspTimes.add(date);
                    if (this.cuspTimes.size() > 1 && Math.abs((Double)this.cuspTimes.get(this.cuspTimes.size() - 1) - (Double)this.cuspTimes.get(this.cuspTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 0 && eventType == 2) {
                    if (this.sunTimes.size() > 1000) {
                        return null;
                    }

                    this.sunTimes.add(date);
                    if (this.sunTimes.size() > 1 && Math.abs((Double)this.sunTimes.get(this.sunTimes.size() - 1) - (Double)this.sunTimes.get(this.sunTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 1 && eventType == 1) {
                    if (this.sunRiseTimes.size() > 1000) {
                        return null;
                    }

                    this.sunRiseTimes.add(date);
                    if (this.sunRiseTimes.size() > 1 && Math.abs((Double)this.sunRiseTimes.get(this.sunRiseTimes.size() - 1) - (Double)this.sunRiseTimes.get(this.sunRiseTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                } else if (body == 1 && eventType == 2) {
                    if (this.sunSetTimes.size() > 1000) {
                        return null;
                    }

                    this.sunSetTimes.add(date);
                    if (this.sunSetTimes.size() > 1 && Math.abs((Double)this.sunSetTimes.get(this.sunSetTimes.size() - 1) - (Double)this.sunSetTimes.get(this.sunSetTimes.size() - 2)) < this.epsilon) {
                        break;
                    }
                }
            }

            // The field itself is returned, so the caller's list is cleared by the next call for
            // the same pair. For cuspTimes and sunTimes, fillLunarHistory or fillSunTimes also
            // clears it.
            if (body == 0 && eventType == 4) {
                return this.moonRiseTimes;
            } else if (body == 0 && eventType == 8) {
                return this.moonSetTimes;
            } else if (body == 1 && eventType == 4) {
                return this.moonTransitTimes;
            } else if (body == 1 && eventType == 8) {
                return this.moonPhaseTimes;
            } else if (body == 0 && eventType == 1) {
                return this.cuspTimes;
            } else if (body == 0 && eventType == 2) {
                return this.sunTimes;
            } else if (body == 1 && eventType == 1) {
                return this.sunRiseTimes;
            } else {
                return body == 1 && eventType == 2 ? this.sunSetTimes : null;
            }
        }
    }

    /**
     * Refills sunTimes with body-0 events, using the same flag rules as collectTimes for type 2
     * (2, plus 512 when altitudeMode is 0). It starts 8 days back and chains searches until a
     * result reaches time. A result over 10 days away stops the loop without being stored, and
     * there is no repeat or size check.
     */
    public final void fillSunTimes(long time, double longitude, double latitude, double altitude) {
        synchronized (ak.class) {
            this.sunTimes.clear();
            double[] location = new double[]{latitude, longitude, altitude};
            int flags = 2;
            if (this.altitudeMode == 0) {
                flags = 2 | 512;
            }

            flags = this.houseMode == 0 ? flags | 256 : flags | 8192;
            switch(this.aspectMode) {
                case 1:
                    flags |= 1024;
                    break;
                case 2:
                    flags |= 2048;
                    break;
                case 3:
                    flags |= 4096;
            }

            double jd = this.julianDay(time);
            double afterJd = jd - this.searchSpan * 4.0D;

            while(jd > afterJd) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                a.b range = new a.b();
                this.swissEngine.a(afterJd, 0, (String)null, this.siderealFlags, flags, location, 0.0D, 0.0D, range, this.buffer);
                s converter = new s(range.a);
                afterJd = range.a + converter.c();
                if (Math.abs(jd - afterJd) > this.searchSpan * 5.0D) {
                    break;
                }

                this.sunTimes.add(afterJd);
            }

        }
    }

    /**
     * Needs cuspTimes from a prior collection with at least three entries; otherwise it returns an
     * empty list. The first record is the 24-minute step holding time, counted from the
     * third-to-last cusp, or from the second-to-last when time is already past it. The remaining
     * records cut the span between the last two cusps into 24-minute slots numbered from 0.
     */
    public final ArrayList buildPeriods(long time, double longitude, double latitude, double altitude, boolean option) {
        ArrayList records = new ArrayList();
        if (this.cuspTimes.size() < 3) {
            return records;
        } else {
            double jd = this.julianDay(time);
            double cursor = (Double)this.cuspTimes.get(this.cuspTimes.size() - 3);
            double prevLunar = (Double)this.cuspTimes.get(this.cuspTimes.size() - 2);
            double prevCusp = (Double)this.cuspTimes.get(this.cuspTimes.size() - 1);
            int index = 0;
            boolean afterCusp;
            if (jd >= prevLunar) {
                cursor = prevLunar;
                afterCusp = true;
            } else {
                afterCusp = false;
            }

            int steps = 0;
            // Example: with the cursor 60 minutes before jd, it moves to 36 and 12 minutes before,
            // then 12 minutes after. steps is then 3, and the slot runs from 48 to 72 minutes
            // after the starting point.
            while (cursor < jd) {
                cursor += this.minuteStep;
                ++steps;
            }

            double stepStart = cursor - this.minuteStep;
            records.add(new TimeRecord(this.julianToMillis(stepStart), this.julianToMillis(cursor), steps, afterCusp));
            long startMillis = this.julianToMillis(prevLunar);
            long endMillis = this.julianToMillis(prevCusp);

            // Slots start at prevLunar and continue while the start is at or before the last cusp.
            // A 100-minute span gives starts at 0, 24, 48, 72 and 96 minutes.
            for(; startMillis <= endMillis; startMillis += this.periodMillis) {
                records.add(new TimeRecord(startMillis, startMillis + this.periodMillis, index, afterCusp));
                ++index;
            }

            if (records.size() > 1) {
                TimeRecord endRecord = (TimeRecord)records.get(records.size() - 1);
                // Clips the final slot to the last cusp, so the 96-minute slot above ends at 100.
                endRecord.setEndTime(Math.min(endRecord.getEndTime(), endMillis));
            }

            return records;
        }
    }

    /**
     * Finds the table interval holding time. It then counts whole days from the last event before
     * that table entry to the second-to-last event up to time, split into 30-day months and
     * remaining days. Returns {months, days, start, end}, with start and end the last two events.
     * Time outside the table, or any exception such as too few events, gives cacheBounds.
     */
    public final long[] cycleBoundaries(long time, double longitude, double latitude, double days) {
        double julianDay = this.julianDay(time);
        int cycle = -1;

        // Reads entries 0 to 1999 of MoonDayTable.timestamps. A time before the first entry, or at
        // or after the last, leaves cycle at -1.
        for(int i = 0; i < 1999; ++i) {
            if (time >= MoonDayTable.timestamps[i] && time < MoonDayTable.timestamps[i + 1]) {
                cycle = i;
                break;
            }
        }

        if (cycle == -1) {
            return cacheBounds;
        } else {
            try {
                this.fillLunarHistory(MoonDayTable.timestamps[cycle], longitude, latitude, 0.0D);
                double firstCusp = (Double)this.cuspTimes.get(this.cuspTimes.size() - 1);
                this.fillLunarHistory(time, longitude, latitude, 0.0D);
                double startCusp = (Double)this.cuspTimes.get(this.cuspTimes.size() - 2);
                double endCusp = (Double)this.cuspTimes.get(this.cuspTimes.size() - 1);
                double lunar = Math.round(startCusp - firstCusp);
                // A negative count retries from the previous table entry and measures from that
                // event to time itself, without rounding.
                if (cycle > 0 && lunar < 0.0D) {
                    this.fillLunarHistory(MoonDayTable.timestamps[cycle - 1], longitude, latitude, 0.0D);
                    lunar = julianDay - (Double)this.cuspTimes.get(this.cuspTimes.size() - 1);
                }

                // Example: 47 days gives 1 month and 17 days. A fractional count from the retry is
                // truncated.
                int monthCount = (int)(lunar / 30.0D);
                int dayCount = (int)(lunar % 30.0D);
                return new long[]{(long)monthCount, (long)dayCount, this.julianToMillis(startCusp), this.julianToMillis(endCusp)};
            } catch (Exception e) {
                return cacheBounds;
            }
        }
    }

    /**
     * Needs at least three entries in both cuspTimes and sunTimes; otherwise it returns an empty
     * list. It picks which of three spans holds time (before the middle cusp, between it and
     * endSun, or after endSun) and divides that span into 12 equal parts. It records the part
     * holding time, then adds 24 records: 12 parts from the middle cusp to endSun and 12 from
     * endSun to the last cusp.
     */
    public final ArrayList buildDayPeriods(long time, double longitude, double latitude, double altitude, String timeZoneId, boolean firstOption, boolean secondOption) {
        ArrayList records = new ArrayList();
        if (this.cuspTimes.size() < 3) {
            return records;
        } else {
            ((Double)this.cuspTimes.get(this.cuspTimes.size() - 3)).doubleValue();
            double midCusp = (Double)this.cuspTimes.get(this.cuspTimes.size() - 2);
            double endEventJd = (Double)this.cuspTimes.get(this.cuspTimes.size() - 1);
            if (this.sunTimes.size() < 3) {
                return records;
            } else {
                double startSun = (Double)this.sunTimes.get(this.sunTimes.size() - 2);
                double endSun = (Double)this.sunTimes.get(this.sunTimes.size() - 1);
                // When the middle cusp is not after startSun, the sun pair shifts one entry
                // earlier.
                if (midCusp <= startSun) {
                    startSun = (Double)this.sunTimes.get(this.sunTimes.size() - 3);
                    endSun = (Double)this.sunTimes.get(this.sunTimes.size() - 2);
                }

                double targetJd = this.julianDay(time);
                double periodStart = startSun;
                double stepLength;
                boolean firstHalf;
                boolean isDay;
                // Example: midCusp 10.0, endSun 10.6 and target 10.22 select the middle case, with
                // parts of 0.05. The loop stops at 10.25 after five steps, giving the part 10.20
                // to 10.25 with stepIndex 4.
                if (targetJd < midCusp) {
                    stepLength = (midCusp - startSun) / 12.0D;
                    firstHalf = false;
                    isDay = false;
                } else if (!(targetJd < endSun)) {
                    stepLength = (endEventJd - endSun) / 12.0D;
                    isDay = true;
                    periodStart = endSun;
                    firstHalf = false;
                } else {
                    stepLength = (endSun - midCusp) / 12.0D;
                    periodStart = midCusp;
                    firstHalf = true;
                    isDay = true;
                }

                ArrayList steps = new ArrayList();
                int stepCount = 0;

                while (periodStart < targetJd) {
                    // More than 1000 steps returns the empty list.
                    if (steps.size() > 1000) {
                        return records;
                    }

                    periodStart += stepLength;
                    steps.add(stepLength);
                    ++stepCount;
                }

                double stepStart = periodStart - stepLength;
                long endCuspMillis = this.julianToMillis(endEventJd);
                TimeZone defaultTZ = this.calendar.getTimeZone();
                TimeZone.getTimeZone(timeZoneId).getOffset(endCuspMillis);
                // The hour of the last cusp in the requested zone, plus one, is compared below
                // with the hour of time.
                this.calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
                this.calendar.setTimeInMillis(endCuspMillis);
                int endHour = this.calendar.get(11) + 1;
                this.calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
                this.calendar.setTimeInMillis(time);
                // DAY_OF_WEEK minus one gives 0 for Sunday through 6 for Saturday. After endSun,
                // an hour no later than endHour counts as the previous day, and -1 wraps to 6.
                int day = this.calendar.get(7) - 1;
                int startHour = this.calendar.get(11);
                if (targetJd > endSun && startHour <= endHour) {
                    --day;
                }

                if (day == -1) {
                    day = 6;
                }

                // Replaces calendar with a fresh instance in the zone it had before, so its time
                // is no longer the one set above.
                this.calendar = Calendar.getInstance(defaultTZ);
                int stepIndex = stepCount - 1;
                // For spans with isDay false, the weekday passed is one less and can be -1, which
                // weekdayOfPeriod handles like 6.
                int periodDay = weekdayOfPeriod(isDay ? day : day - 1, stepIndex < 0 ? 0 : stepIndex, firstHalf);
                records.add(new DayPeriod(this.julianToMillis(stepStart), this.julianToMillis(periodStart), periodDay, isDay, firstHalf, stepIndex < 0 ? 0 : stepIndex, day, this.julianToMillis(midCusp), this.julianToMillis(endSun)));

                // Values of i below 12 cover midCusp to endSun with the day flag set; the rest
                // cover endSun to the last cusp. Each record's index is i % 12.
                for(int i = 0; i < 24; ++i) {
                    boolean patOffset;
                    if (i < 12) {
                        patOffset = true;
                    } else {
                        patOffset = false;
                    }

                    int patternIndex = i % 12;
                    double startTimePoint;
                    if (i < 12) {
                        startTimePoint = midCusp;
                    } else {
                        startTimePoint = endSun;
                    }

                    double partLength = (i < 12 ? endSun - midCusp : endEventJd - endSun) / 12.0D;
                    double deltaTime = patternIndex * partLength + startTimePoint;
                    double nextDeltaTime = startTimePoint + partLength * (patternIndex + 1);
                    int hourDay = weekdayOfPeriod(day, patternIndex < 0 ? 0 : patternIndex, patOffset);
                    records.add(new DayPeriod(this.julianToMillis(deltaTime), this.julianToMillis(nextDeltaTime), hourDay, true, patOffset, patternIndex < 0 ? 0 : patternIndex, day, 0L, 0L));
                }

                return records;
            }
        }
    }

    /**
     * Maps the weekday to a starting value: -1 and 6 give 4, 1 gives 3, 2 gives 6, 3 gives 2, 4
     * gives 5, 5 gives 1, anything else 0. It adds hourIndex, plus 12 when isDay is false, and
     * reduces modulo 7. Example: weekday 2, hourIndex 5, isDay false gives (6 + 12 + 5) % 7 = 2;
     * with isDay true it gives 4.
     */
    private static int weekdayOfPeriod(int weekday, int hourIndex, boolean isDay) {
        int base = 0;
        switch(weekday) {
            case -1:
            case 6:
                base = 4;
                break;
            case 1:
                base = 3;
                break;
            case 2:
                base = 6;
                break;
            case 3:
                base = 2;
                break;
            case 4:
                base = 5;
                break;
            case 5:
                base = 1;
                break;
            default:
                base = 0;
        }

        int patternOffset = (isDay ? 0 : 12) + hourIndex;
        return (base + patternOffset) % 7;
    }

    // Angle between the Moon and the Sun, normalised to [0, 360).
    private double moonElongation(double jd) {
        synchronized (ak.class) {
            if (Thread.currentThread().isInterrupted()) {
                return 0.0D;
            } else {
                // Body 0 is read first and copied out, because the second call reuses
                // eclipticBuffer.
                this.swissEngine.a(jd, 0, this.siderealFlags, this.eclipticBuffer, this.buffer);
                double sunLon = this.eclipticBuffer[0];
                if (Thread.currentThread().isInterrupted()) {
                    return 0.0D;
                } else {
                    this.swissEngine.a(jd, 1, this.siderealFlags, this.eclipticBuffer, this.buffer);
                    if (Thread.currentThread().isInterrupted()) {
                        return 0.0D;
                    } else {
                        double moonLon = this.eclipticBuffer[0];
                        double elongation = moonLon - sunLon;
                        // Java's % keeps the sign: 10 − 350 = −340 stays −340, and adding 360
                        // gives 20.
                        elongation %= 360.0D;
                        if (elongation < 0.0D) {
                            elongation += 360.0D;
                        }

                        return elongation;
                    }
                }
            }
        }
    }

    /**
     * Reads the calendar fields in the calendar's current zone, so the Julian day depends on that
     * zone as well as on time. It also leaves calendar set to time, then adds the correction s.a
     * gives for the result.
     */
    private double julianDay(long time) {
        this.calendar.setTimeInMillis(time);
        s converter = new s();
        int year = this.calendar.get(1);
        int month = this.calendar.get(2) + 1;
        int day = this.calendar.get(5);
        // Minutes, seconds and milliseconds become fractional hours: 18:30:00.000 gives 18.5.
        double hour = (double)this.calendar.get(11) + (double)this.calendar.get(12) / 60.0D + (double)this.calendar.get(13) / 3600.0D;
        converter.a(year, month, day, (double)this.calendar.get(14) / 3600000.0D + hour);
        double jd = converter.a();
        return jd + s.a(jd);
    }

    /**
     * Accepts Double Julian days and ScoredItem values, skips anything else, and returns the
     * resultCache field itself.
     */
    private ArrayList toTimeList(ArrayList entries) {
        this.resultCache.clear();

        for(int i = 0; i < entries.size(); ++i) {
            if (entries.get(i) instanceof Double) {
                double jd = (Double)entries.get(i);
                this.resultCache.add(this.julianToMillis(jd));
            }

            if (entries.get(i) instanceof ScoredItem) {
                ScoredItem event = (ScoredItem)entries.get(i);
                this.resultCache.add(this.julianToMillis(event.getValue()));
            }
        }

        return this.resultCache;
    }

    /**
     * Splits jd with julianConverter and writes the parts into calendar in timeZoneName's zone.
     * Setting that zone changes what later julianDay calls read.
     */
    private long julianToMillis(double jd) {
        o dateInfo = this.julianConverter.a(jd, true);
        this.calendar.setTimeZone(TimeZone.getTimeZone(this.timeZoneName));
        this.calendar.set(1, dateInfo.a);
        this.calendar.set(2, dateInfo.b - 1);
        this.calendar.set(5, dateInfo.c);
        this.calendar.set(11, dateInfo.d);
        this.calendar.set(12, dateInfo.e);
        this.calendar.set(13, (int)dateInfo.f);
        // Fractional seconds become truncated milliseconds: 12.3456 seconds gives second 12 and
        // 345 ms.
        this.calendar.set(14, (int)((dateInfo.f - (double)((int)dateInfo.f)) * 1000.0D));
        return this.calendar.getTimeInMillis();
    }

    /**
     * Finds the table interval holding the current longitude and searches for its two boundary
     * angles within two days either side. The start angle is searched from the high end with
     * forward true, the end angle from the low end with forward false. Example: longitude 300 lies
     * between entries 23 (293.33°) and 24 (306.67°), so index is 23. Interruption before either
     * search returns null.
     */
    public final DayRecord computeMoonPhase(long time) {
        synchronized (ak.class) {
            int index = this.lunarDayIndex(this.julianDay(time));
            double startAngle = this.lunarDegrees[index];
            double endAngle = this.lunarDegrees[index + 1];
            double eventDate = this.julianDay(time);
            double lowJd = eventDate - this.searchSpan;
            double highJd = eventDate + this.searchSpan;
            ao query = new ao(this.swissEngine, 1, this.sidFlagsAlt, startAngle);
            if (!Thread.currentThread().isInterrupted()) {
                double cuspStart = this.swissEngine.a(query, highJd, true, lowJd);
                query = new ao(this.swissEngine, 1, this.sidFlagsAlt, endAngle);
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                } else {
                    double cuspEnd = this.swissEngine.a(query, lowJd, false, highJd);
                    long start = this.julianToMillis(cuspStart);
                    long end = this.julianToMillis(cuspEnd);
                    return new DayRecord(index, start, end);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Returns two lists of TimedValue, each sorted by its own ordering: all events, and a subset
     * without aspect modes 7 to 9. It first chains 30° boundary crossings from time until one
     * passes extent. It then searches each aspect mode except 1 against eight target angles.
     * Values 0 to 11 mark boundaries; aspect values are (mode + 1) × 100 + (target index + 1) ×
     * 10000, always above 12, which the thinning step relies on.
     */
    public final ArrayList collectMonthEvents(long time, long extent, boolean thinOut, TimesListener listener) {
        synchronized (ak.class) {
            double end = this.julianDay(extent);
            ArrayList persistent = new ArrayList();
            ArrayList runtimePhases = new ArrayList();
            int flags = this.sidFlagsAlt;
            double jd = this.julianDay(time);
            if (listener != null) {
                // Listener progress starts at 0 of 1, then counts 72 mode and target pairs (9
                // modes × 8 targets).
                listener.onTimesComputed(0L, 0L, 1L);
            }

            double cursor = jd;
            // Runs at least once, even when extent is not after time.
            do {
                int nextItem = this.phaseMonthIndex(cursor) + 1;
                // Targets the next boundary after the current 30° bucket. Longitude 95 gives index
                // 3, so the search targets 120°; index 11 wraps to 0°.
                double angle = nextItem % 12 * 30.0D;
                double upper = this.monthSpan + cursor;
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                ao whenPhase = new ao(this.swissEngine, 1, this.sidFlagsAlt, angle);
                double whenTime = this.swissEngine.a(whenPhase, cursor, false, upper);
                int currentItemIndex = nextItem % 12;
                long whenMillis = this.julianToMillis(whenTime);
                TimedValue event = new TimedValue(currentItemIndex, whenMillis);
                persistent.add(event);
                runtimePhases.add(event);
                // Stepping two seconds past the hit keeps the next search from finding the same
                // boundary.
                cursor = whenTime + this.tinyStep;
            } while(cursor < end);
            // The aspects are searched up to the last sign change found, so the last period
            // closes with its own aspects too.
            end = cursor;

            double[] targets = new double[]{0.0D, 60.0D, 90.0D, 120.0D, 180.0D, 240.0D, 270.0D, 300.0D};
            // Modes 0 and 2 to 9 are searched.
            for(int mode = 0; mode <= 9; ++mode) {
                if (mode != 1) {
                    for(int targetI = 0; targetI < 8; ++targetI) {
                        double from = jd;
                        while (true) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }

                            double eventJd;
                            try {
                                ap query = new ap(this.swissEngine, 1, mode, flags, targets[targetI]);
                                eventJd = this.swissEngine.a(query, from, false, end);
                                long millis = this.julianToMillis(eventJd);
                                // Example: mode 3 with target 120° (index 3) stores 400 + 40000 =
                                // 40400.
                                TimedValue event = new TimedValue((mode + 1) * 100 + (targetI + 1) * 10000, millis);
                                persistent.add(event);
                                if (mode <= 6) {
                                    runtimePhases.add(event);
                                }
                            } catch (am e) {
                                // An am exception ends the search for this mode and target.
                                break;
                            }

                            from = eventJd + this.tinyStep;
                            if (!(from < end)) {
                                break;
                            }
                        }

                        if (listener != null) {
                            // Progress counts the finished mode and target pairs, mode 1 being
                            // skipped.
                            listener.onTimesComputed(0L, (long)(((mode == 0 ? 0 : mode - 1) << 3) + targetI + 1), 72L);
                        }
                    }
                }
            }

            Collections.sort(persistent);
            Collections.sort(runtimePhases);
            ArrayList result = new ArrayList();
            result.add(persistent);
            result.add(runtimePhases);
            if (thinOut) {
                // Drop an aspect event when the following event is an aspect as well.
                for(int i = 0; i < result.size(); ++i) {
                    ArrayList events = (ArrayList)result.get(i);
                    // Walks backwards so a removal does not shift entries that are still to be
                    // visited. The last entry of each list is never removed.
                    for(int j = events.size() - 1; j >= 0; --j) {
                        if (j < events.size() - 1 && ((TimedValue)events.get(j)).value > 12 && ((TimedValue)events.get(j + 1)).value > 12) {
                            events.remove(j);
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Chains boundary crossings of the 28-interval table from time until one passes end. Each is
     * stored as the index of the interval it opens, together with its time. Index 27 wraps to
     * entry 0, so the target is 0° rather than the closing 360°. Each search looks at most two
     * days ahead, the next one starts two hours past the hit, and the loop runs at least once.
     */
    public final ArrayList collectPhaseSegments(long time, long end) {
        synchronized (ak.class) {
            double endJd = this.julianDay(end);
            ArrayList collected = new ArrayList();
            double jd = this.julianDay(time);

            do {
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                int index = this.lunarDayIndex(jd);
                double angle = this.lunarDegrees[(index + 1) % 28];
                double upper = jd + this.searchSpan;
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                ao query = new ao(this.swissEngine, 1, this.sidFlagsAlt, angle);
                double cusp = this.swissEngine.a(query, jd, false, upper);
                long millis = this.julianToMillis(cusp);
                collected.add(new TimedValue((index + 1) % 28, millis));
                jd = cusp + this.stepDays;
            } while(jd < endJd);

            return collected;
        }
    }

    /**
     * Finds the quarter holding the elongation fraction: 200° gives 0.556, which is index 2.
     * Interruption makes moonElongation return 0, which reads as quarter 0.
     */
    private int quarterIndex(double jd) {
        double fraction = this.moonElongation(jd) / 360.0D;
        int index = 0;

        for(int i = 0; i < this.quarterDegrees.length; ++i) {
            if (this.quarterDegrees[i] <= fraction && fraction < this.quarterDegrees[i + 1]) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Example: longitude 290 lies between entries 22 (286.67°) and 23 (293.33°), so index is 22.
     * Interruption gives longitude 0.0 and index 0.
     */
    private int lunarDayIndex(double jd) {
        double longitude = this.eclipticLongitude(jd);
        int index = 0;

        for(int i = 0; i < this.lunarDegrees.length; ++i) {
            if (this.lunarDegrees[i] <= longitude && longitude < this.lunarDegrees[i + 1]) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Asks for the body 1 position and reads index 0 of the shared buffer; returns 0.0 when
     * interrupted.
     */
    private double eclipticLongitude(double jd) {
        synchronized (ak.class) {
            if (Thread.currentThread().isInterrupted()) {
                return 0.0D;
            } else {
                this.swissEngine.a(jd, 1, this.siderealFlags, this.eclipticBuffer, this.buffer);
                double longitude = this.eclipticBuffer[0];
                return longitude;
            }
        }
    }

    /** The 28 nakshatras' start degrees, then 360: the table the nakshatra searches use. */
    public final double[] getDegreeTable() {
        // Returns the field array itself, so any change made by the caller alters the table the
        // searches use.
        return this.lunarDegrees;
    }

    /**
     * Entries 0 to 21 are 13.33° apart (0 to 280°). Entry 22 adds half a step, 286.67°, and
     * entries 23 to 27 resume the 13.33° grid one index lower (293.33° to 346.67°). Entry 28 is
     * 360. Setting tablesReady lets the constructor skip refilling.
     */
    private void initDegreeTable() {
        for(int i = 0; i < this.lunarDegrees.length; ++i) {
            if (i < 22) {
                this.lunarDegrees[i] = 13.333333333333334D * (double)i;
            } else if (i == 22) {
                this.lunarDegrees[i] = this.lunarDegrees[i - 1] + 6.666666666666667D;
            } else if (i != this.lunarDegrees.length - 1) {
                this.lunarDegrees[i] = 13.333333333333334D * (double)(i - 1);
            } else {
                this.lunarDegrees[i] = 360.0D;
            }
        }

        this.tablesReady = true;
    }

    /**
     * alternate selects the engine's b method over a. The first call starts at time and fills
     * resDiff; the second starts from resDiff[0] and fills attr. Returns index 0 with the two
     * converted times, or null when interrupted before or between the calls.
     */
    public final DayRecord findSunEvent(long time, boolean alternate) {
        synchronized (ak.class) {
            double[] resDiff = new double[10];
            double[] attr = new double[10];
            double jd = this.julianDay(time);
            if (!Thread.currentThread().isInterrupted()) {
                if (alternate) {
                    this.swissEngine.b(jd, this.siderealFlags, 0, resDiff, 0, this.buffer);
                } else {
                    this.swissEngine.a(jd, this.siderealFlags, 0, resDiff, 0, this.buffer);
                }

                if (Thread.currentThread().isInterrupted()) {
                    return null;
                } else {
                    if (alternate) {
                        this.swissEngine.b(resDiff[0], this.siderealFlags, 0, attr, 0, this.buffer);
                    } else {
                        this.swissEngine.a(resDiff[0], this.siderealFlags, 0, attr, 0, this.buffer);
                    }

                    // Eclipse maxima come in UT; julianToMillis takes ET, so Delta T is added.
                    long start = this.julianToMillis(resDiff[0] + s.a(resDiff[0]));
                    long end = this.julianToMillis(attr[0] + s.a(attr[0]));
                    return new DayRecord(0, start, end);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Makes two passes over the same range: the first with the engine's b method (value 0), the
     * second with a (value 1). Each pass chains from its previous result, and both passes merge
     * into one sorted list.
     */
    public final ArrayList scanLunarEvents(long date, long until) {
        synchronized (ak.class) {
            ArrayList events = new ArrayList();
            double[] res = new double[10];
            double startTime = this.julianDay(date);
            double endTime = this.julianDay(until);

            for(int i = 0; i <= 1; ++i) {
                boolean alternate = i == 0;
                double eventJd = startTime;

                do {
                    if (Thread.currentThread().isInterrupted()) {
                        return null;
                    }

                    if (alternate) {
                        this.swissEngine.b(eventJd, this.siderealFlags, 0, res, 0, this.buffer);
                    } else {
                        this.swissEngine.a(eventJd, this.siderealFlags, 0, res, 0, this.buffer);
                    }

                    // The loop advances only by taking the returned time, so it ends only when a
                    // result reaches endTime. Results outside [startTime, endTime] are dropped.
                    // The maximum is in UT, so Delta T is added for julianToMillis.
                    eventJd = res[0];
                    if (eventJd >= startTime && eventJd <= endTime) {
                        events.add(new TimedValue(i, this.julianToMillis(eventJd + s.a(eventJd))));
                    }
                } while(eventJd < endTime);
            }

            Collections.sort(events);
            return events;
        }
    }

    /**
     * Finds the 30° bucket of the longitude at date and its two boundary crossings within 62 days,
     * the lower with earliest true and the upper with false. It then collects every aspect
     * crossing between them for modes 0 and 2 to 6, or up to 9 when forward is false. Returns
     * {bucket, 1 or 0, start, end}, where the flag and span come from the sorted events.
     */
    public final long[] computeLunarDay(long date, boolean forward) {
        synchronized (ak.class) {
            int flags = this.sidFlagsAlt;
            int currentItem = this.phaseMonthIndex(this.julianDay(date));
            double sign = currentItem;
            // Example: bucket 11 gives targets 330° and (12 × 30) % 360 = 0°.
            double[] result = new double[]{this.solveMoonAngle(date, sign * 30.0D, true), this.solveMoonAngle(date, (currentItem + 1) * 30.0D % 360.0D, false), sign};
            double[] targets = new double[]{0.0D, 60.0D, 90.0D, 120.0D, 180.0D, 240.0D, 270.0D, 300.0D};
            ArrayList events = new ArrayList();
            events.add(result[0]);
            events.add(result[1]);
            double jd = this.julianDay(date);

            for(int mode = 0; mode <= (forward ? 6 : 9); ++mode) {
                if (mode != 1) {
                    for(int targetI = 0; targetI < 8; ++targetI) {
                        if (events.size() > 1000) {
                            return null;
                        }

                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }

                        try {
                            ap angle = new ap(this.swissEngine, 1, mode, flags, targets[targetI]);
                            events.add(this.swissEngine.a(angle, result[0], false, result[1]));
                        } catch (am e) {
                            // no crossing for this aspect within the range
                        }
                    }
                }
            }

            Collections.sort(events);
            // beforeLast is true when the second-to-last sorted event lies after the given date.
            // It picks either the first interval or the last-but-one interval as the returned
            // span. With only the two 30° boundaries (no aspect) the whole sign is void.
            boolean beforeLast = events.size() > 2 && (Double)events.get(events.size() - 2) > jd;
            // Example: sorted events [b0, a1, a2, b1] with jd between a1 and a2 give beforeLast
            // true and the span b0 to a2. With jd past a2 the span is a2 to b1.
            if (events.size() < 2) {
                return new long[]{(long)((int)result[2]), beforeLast ? 1L : 0L, date, date};
            } else {
                long start = this.julianToMillis((Double)(beforeLast ? events.get(0) : events.get(events.size() - 2)));
                long end = this.julianToMillis((Double)(beforeLast ? events.get(events.size() - 2) : events.get(events.size() - 1)));
                return new long[]{(long)((int)result[2]), beforeLast ? 1L : 0L, start, end};
            }
        }
    }

    /**
     * Sorts the longitude into twelve 30° buckets: 95° gives 3 and 330° gives 11. Values below 30
     * or not below 360 fall through to 0, as does 0.0 from an interruption.
     */
    private int phaseMonthIndex(double jd) {
        double longitude = this.eclipticLongitude(jd);
        int phaseIndex = 0;
        if (!(longitude < 30.0D) && !(longitude >= 360.0D)) {
            if (longitude >= 30.0D && longitude < 60.0D) {
                phaseIndex = 1;
            } else if (longitude >= 60.0D && longitude < 90.0D) {
                phaseIndex = 2;
            } else if (longitude >= 90.0D && longitude < 120.0D) {
                phaseIndex = 3;
            } else if (longitude >= 120.0D && longitude < 150.0D) {
                phaseIndex = 4;
            } else if (longitude >= 150.0D && longitude < 180.0D) {
                phaseIndex = 5;
            } else if (longitude >= 180.0D && longitude < 210.0D) {
                phaseIndex = 6;
            } else if (longitude >= 210.0D && longitude < 240.0D) {
                phaseIndex = 7;
            } else if (longitude >= 240.0D && longitude < 270.0D) {
                phaseIndex = 8;
            } else if (longitude >= 270.0D && longitude < 300.0D) {
                phaseIndex = 9;
            } else if (longitude >= 300.0D && longitude < 330.0D) {
                phaseIndex = 10;
            } else if (longitude >= 330.0D && longitude < 360.0D) {
                phaseIndex = 11;
            }
        }

        return phaseIndex;
    }

    /**
     * Takes effect on the next event collection that builds flags: 0 adds 256, any other value
     * adds 8192.
     */
    public final void setHouseMode(int houseArg) {
        this.houseMode = houseArg;
    }

    /**
     * A value of 0 adds 512 to the next event collection's flags; other values add nothing.
     */
    public final void setAltitudeMode(int altArg) {
        this.altitudeMode = altArg;
    }

    /**
     * Chains quarter crossings from time until one passes end. Each crossing is then matched
     * against scanLunarEvents over the same range; a scan event within 24 hours (86400000 ms)
     * marks it. The result holds quarter, type and time for each crossing, or null when
     * interrupted.
     */
    public final ArrayList matchSignTimes(long time, long end) {
        double endJd = this.julianDay(end);
        ArrayList lunar = new ArrayList();
        double jd = this.julianDay(time);

        do {
            int index = this.quarterIndex(jd);
            int nextIndex = (index + 1) % 4;
            // Example: elongation 100° is quarter 1, so the next index is 2 and the target is
            // 180°; quarter 3 wraps to a target of 0°.
            double top = this.solveAngleForward(jd, this.quarterDegrees[nextIndex] * 360.0D, false);
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            long millis = this.julianToMillis(top);
            lunar.add(new TimedValue(nextIndex, millis));
            jd = top + this.stepDays;
        } while(jd < endJd);

        ArrayList faze = this.scanLunarEvents(time, end);
        if (faze == null) {
            return null;
        }

        ArrayList matched = new ArrayList();

        for(int i = 0; i < lunar.size(); ++i) {
            // Matching stops at the first scan event in range, so each crossing index is stored at
            // most once.
            for(int j = 0; j < faze.size(); ++j) {
                TimedValue sign = (TimedValue)lunar.get(i);
                TimedValue phase = (TimedValue)faze.get(j);
                if (Math.abs(sign.timestamp - phase.timestamp) < 86400000L) {
                    matched.add(Integer.valueOf(i));
                    break;
                }
            }
        }

        ArrayList result = new ArrayList();

        // The eclipse type is 0 for none, 1 for a lunar eclipse (at a full moon), 2 for a solar
        // one (at a new moon, quarter 0).
        for(int i = 0; i < lunar.size(); ++i) {
            result.add(new IndexedTimedValue(((TimedValue)lunar.get(i)).value, matched.indexOf(Integer.valueOf(i)) == -1 ? 0 : ((TimedValue)lunar.get(i)).value == 0 ? 2 : 1, ((TimedValue)lunar.get(i)).timestamp));
        }

        return result;
    }

    /**
     * True runs the stepping search over the 12° targets; false runs the native chain. Altitude is
     * replaced by 0.0, and forward is fixed at true.
     */
    public final DayRecord findEventOrSpan(boolean isEvent, long startTime, double longitude, double latitude, double altitude, TimesListener listener) {
        return isEvent ? this.findRiseEvents(startTime, longitude, latitude, 0.0D, true, listener) : this.findPhaseEvents(startTime, longitude, latitude, 0.0D, true, listener);
    }

    /**
     * Makes the same choice without a progress listener.
     */
    public final DayRecord findEvent(boolean isEvent, long startTime, double longitude, double latitude, double altitude) {
        return isEvent ? this.findRiseEvents(startTime, longitude, latitude, 0.0D, true, (TimesListener)null) : this.findPhaseEvents(startTime, longitude, latitude, 0.0D, true, (TimesListener)null);
    }

    /**
     * Returns the elongation as a fraction of a full turn: 90° gives 0.25, and interruption gives
     * 0.0.
     */
    public final double moonPhaseAngle(long time) {
        return this.moonElongation(this.julianDay(time)) / 360.0D;
    }
}
