/*
 * Fills AMoonPhase.items for the phase list from the activity's location: one summary row with the
 * phase percentage and the current lunar day span, then event rows. Stored LunarDate entries are
 * used when the location time lies inside BackgroundImages.validRange and the list is not empty;
 * otherwise phases are computed for a window around that time. It writes shared activity state as
 * it goes, including items, matchIndices, calendar, phaseDone and selectedDay, then pauses one
 * second, calls refreshDays and clears queued. initCalculator is called before each getCalculator
 * use.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

import java.util.ArrayList;
import java.util.Locale;

import ru.ps.astro.LunarDate;
import ru.ps.moonday.IndexedTimedValue;

/**
 * Rebuilds phase.items. A summary row comes first, then upcoming events from the stored list, or
 * computed phases when the time falls outside it.
 */
final class MoonPhaseListTask implements Runnable {
    private AMoonPhase phase;

    MoonPhaseListTask(AMoonPhase phase) {
        this.phase = phase;
    }

    @Override
    public final void run() {
        phase.items.clear();
        Location location = phase.getLocation();
        // Set from the latitude sign alone; a latitude of exactly 0.0 gives false.
        phase.hemisphere3 = location.getLatitude() > 0.0;
        long timestamp = location.getTime();
        phase.initCalculator();
        double moonFraction = phase.getCalculator().moonPhaseAngle(timestamp);

        // Formatted with the default locale, so the decimal separator may be a comma; a fraction
        // of 0.4567 becomes 45.67.
        String moonPercent = String.format(Locale.getDefault(), "%.2f", moonFraction * 100.0);
        // The try covers the whole summary row: if currentDay + 1 is past the end of dayStarts,
        // get throws before add, and the catch adds one fallback row instead. Example: 30 starts
        // with currentDay 29 asks for index 30 and lands in the catch. With dayStarts null or
        // holding at most one entry, both ends show the current time.
        try {
            ArrayList list = phase.items;
            StringBuilder sb = new StringBuilder();
            sb.append(AMoonPhase.dayMonthNumSecondsFormat.format(timestamp))
              .append(" ").append(VoidMoonApplication.codePointToString(8594)).append(" ")
              .append(moonPercent).append("% ")
              .append(VoidMoonApplication.getText(phase, "day")).append(": ").append(phase.currentDay + 1).append("\n")
              .append(VoidMoonApplication.getText(phase, "from")).append(" :")
              .append(AMoonPhase.dayMonthNumSecondsFormat.format(phase.dayStarts != null && phase.dayStarts.size() > 1 ? (Long) phase.dayStarts.get(phase.currentDay) : System.currentTimeMillis()))
              .append(" ")
              .append(VoidMoonApplication.getText(phase, "till")).append(" :")
              .append(AMoonPhase.dayMonthNumSecondsFormat.format(phase.dayStarts != null && phase.dayStarts.size() > 1 ? (Long) phase.dayStarts.get(phase.currentDay + 1) : System.currentTimeMillis()));
            // The third value is the fraction scaled by a million plus 10, so 0.4567 gives 456710.
            // The first argument 0 is also given to the row of the first upcoming event, while the
            // other event rows carry packPeriod(year, month).
            list.add(new TattvaRecord(0, sb.toString(), (int) (moonFraction * 1000000) + 10, 0, -1788359));
        } catch (IndexOutOfBoundsException e) {
            ArrayList list = phase.items;
            StringBuilder sb = new StringBuilder();
            sb.append(AMoonPhase.dayMonthNumSecondsFormat.format(timestamp))
              .append(" ").append(VoidMoonApplication.codePointToString(8594)).append(" ")
              .append(moonPercent).append("% ")
              .append(VoidMoonApplication.getText(phase, "day")).append(": ").append(VoidMoonApplication.getText(phase, "wrongdate")).append("\n")
              .append(VoidMoonApplication.getText(phase, "from")).append(" :").append(VoidMoonApplication.getText(phase, "nodate")).append(" ")
              .append(VoidMoonApplication.getText(phase, "till")).append(" :").append(VoidMoonApplication.getText(phase, "nodate"));
            list.add(new TattvaRecord(0, sb.toString(), (int) (moonFraction * 1000000) + 10, 0, -1788359));
        }

        // phaseDone is true when the time falls outside validRange or no lunar dates are stored,
        // which sends control to the computed branch.
        phase.phaseDone = timestamp < BackgroundImages.validRange[0] || timestamp > BackgroundImages.validRange[1] || phase.lunarDates == null || phase.lunarDates.size() == 0;
        if (!phase.phaseDone) {
            phase.matchIndices.clear();
            timestamp = location.getTime();
            // This scan needs lunarDates in ascending time order, since it stops at the first
            // event past the window. Events before now only advance idx; the first at or after now
            // is recorded as matchStart, and later ones are added while they fall before now plus
            // three times sixWeeksMillis. Example: now between events 4 and 5 records 5, then 6, 7
            // and on until one lies outside the window. If no event is at or after now, nothing is
            // recorded and matchStart stays 0.
            boolean matchStarted = false;
            int idx = 0;
            int matchStart = 0;
            // Collect the first event after now and the following ones inside the look-ahead window
            for (int i = 0; i < phase.lunarDates.size(); i++) {
                long eventTime = ((LunarDate) phase.lunarDates.get(i)).getTime();
                if (!matchStarted) {
                    if (timestamp > eventTime) {
                        idx++;
                    } else {
                        phase.matchIndices.add(idx);
                        matchStarted = true;
                        matchStart = idx;
                        idx++;
                    }
                } else if (timestamp + VoidMoonApplication.sixWeeksMillis * 3L > eventTime) {
                    phase.matchIndices.add(idx);
                    idx++;
                } else {
                    break;
                }
            }
            // selectedDay moves only when at least one event matched.
            if (phase.matchIndices.size() > 0) {
                phase.selectedDay = phase.currentDay + 1;
            }
            // The flipped layout lists every stored event, not just the matched ones, and gives
            // the matchStart entry the seconds format and a first argument of 0; with no match
            // that falls on entry 0.
            if (phase.flipped) {
                int matchIdx = 0;
                for (int i = 0; i < phase.lunarDates.size(); i++) {
                    LunarDate event = (LunarDate) phase.lunarDates.get(i);
                    if (matchIdx != matchStart) {
                        phase.calendar.setTimeInMillis(event.getTime());
                        int month = phase.calendar.get(2);
                        int year = phase.calendar.get(1);
                        phase.items.add(new TattvaRecord(VoidMoonApplication.packPeriod(year, month), AMoonPhase.dayMonthTimeFormat.format(event.getTime()), event.getPhaseValue(), event.getEclipseType(), -1));
                    } else {
                        phase.items.add(new TattvaRecord(0, AMoonPhase.dayMonthNumSecondsFormat.format(event.getTime()), event.getPhaseValue(), event.getEclipseType(), -1));
                    }
                    matchIdx++;
                }
            } else {
                // Otherwise only matched events are listed; the first keeps the seconds format and
                // 0, the rest get the shorter format and their packed year and month, read through
                // the shared calendar.
                boolean first = true;
                for (int i = 0; i < phase.matchIndices.size(); i++) {
                    int matchIdx = (Integer) phase.matchIndices.get(i);
                    if (first) {
                        phase.items.add(new TattvaRecord(0, AMoonPhase.dayMonthNumSecondsFormat.format(((LunarDate) phase.lunarDates.get(matchIdx)).getTime()), ((LunarDate) phase.lunarDates.get(matchIdx)).getPhaseValue(), ((LunarDate) phase.lunarDates.get(matchIdx)).getEclipseType(), -1));
                        first = false;
                    } else {
                        phase.calendar.setTimeInMillis(((LunarDate) phase.lunarDates.get(matchIdx)).getTime());
                        int month = phase.calendar.get(2);
                        int year = phase.calendar.get(1);
                        phase.items.add(new TattvaRecord(VoidMoonApplication.packPeriod(year, month), AMoonPhase.dayMonthTimeFormat.format(((LunarDate) phase.lunarDates.get(matchIdx)).getTime()), ((LunarDate) phase.lunarDates.get(matchIdx)).getPhaseValue(), ((LunarDate) phase.lunarDates.get(matchIdx)).getEclipseType(), -1));
                    }
                }
            }
        } else {
            // The window runs from 10 days before to 90 days after the location time, since
            // 864000000 ms is 10 days and 7776000000 ms is 90 days.
            long startTimestamp = location.getTime() - 864000000L;
            long endTimestamp = location.getTime() + 7776000000L;
            phase.initCalculator();
            ArrayList phaseDates = phase.getCalculator().matchSignTimes(startTimestamp, endTimestamp);
            for (int i = 0; i < phaseDates.size(); i++) {
                // An entry is kept when a next entry exists and now is earlier than that next
                // entry, which keeps the one in effect at now and those after it but never the
                // last. Example: times t0 < t1 < t2 < t3 with now between t1 and t2 keep t1 and
                // t2.
                if (i < phaseDates.size() - 1 && timestamp < ((IndexedTimedValue) phaseDates.get(i + 1)).timestamp) {
                    phase.calendar.setTimeInMillis(((IndexedTimedValue) phaseDates.get(i)).timestamp);
                    int month = phase.calendar.get(2);
                    int year = phase.calendar.get(1);
                    phase.items.add(new TattvaRecord(VoidMoonApplication.packPeriod(year, month), AMoonPhase.dayMonthTimeFormat.format(((IndexedTimedValue) phaseDates.get(i)).timestamp), ((IndexedTimedValue) phaseDates.get(i)).value, ((IndexedTimedValue) phaseDates.get(i)).index, -1));
                }
            }
        }

        // An interrupt during the pause is printed and swallowed, which clears the thread's
        // interrupt flag, and refreshDays still runs.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        phase.refreshDays();
        // queued is cleared last, so it stays set through the whole rebuild and the pause.
        phase.queued = false;
    }
}
