/*
 * Receives values from pickers for the summary screen and writes them into its selected location,
 * calendar and mode. The coordinate and date setters mark the value as manual by clearing
 * autoLocation or autoTime, then call recalculate. getDate reads the current location's time
 * rather than the selected one. Several interface methods are left empty.
 */
package ru.ps.voidmoon.app;

import android.widget.Spinner;

import java.util.Calendar;

final class SummaryCallbacks implements ValueReceiver {
    private ASummary summary;

    SummaryCallbacks(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void setSeries(double ad1[]) {
        summary.selectedLocation.setLatitude(ad1[0]);
        summary.selectedLocation.setLongitude(ad1[1]);
        summary.autoLocation = false;
        summary.recalculate();
    }

    @Override
    public final void setRatio(float f) {
    }

    /**
     * Degrees, minutes, seconds and hemisphere flag for latitude (0..3) and longitude (4..7).
     */
    @Override
    public final void setWeights(double ad1[]) {
    	// Index 3 below 0.5 gives a positive latitude, otherwise a negative one; for example, 55,
    	// 45, 36, 0 gives 55 + 0.75 + 0.01 = 55.76.
    	double dval = ad1[3] < 0.5D ? 1.0D : -1D;
        final double r3 = dval * (ad1[0] + ad1[1] / 60D + ad1[2] / 3600D);
        // Index 7 sets the longitude sign in the same way, applied to indices 4 to 6.
        dval = ad1[7] < 0.5D ? 1.0D : -1D;
        final double r5 = dval * (ad1[4] + ad1[5] / 60D + ad1[6] / 3600D);
        summary.selectedLocation.setLatitude(r3);
        summary.selectedLocation.setLongitude(r5);
        summary.autoLocation = false;
        summary.recalculate();
    }

    @Override
    public final void setDate(int ai[]) {
        // Starting from the selected location's time keeps its time of day while the date fields
        // are replaced.
        summary.calendar = Calendar.getInstance(summary.timeZone);
        summary.calendar.setTimeInMillis(summary.selectedLocation.getTime());
        // Fields 5, 2 and 1 are Calendar's DAY_OF_MONTH, MONTH and YEAR, so the array is day,
        // month, year, with the month taken zero-based as Calendar stores it.
        summary.calendar.set(5, ai[0]);
        summary.calendar.set(2, ai[1]);
        summary.calendar.set(1, ai[2]);
        summary.selectedLocation.setTime(summary.calendar.getTimeInMillis());
        summary.autoTime = false;
        summary.onDateChanged();
        summary.recalculate();
    }

    @Override
    public final int[] getDate() {
    	// Uses getTimeZone and currentLocation, while setDate uses the timeZone field and
    	// selectedLocation.
    	summary.calendar = Calendar.getInstance(summary.getTimeZone());
        summary.calendar.setTimeInMillis(summary.currentLocation.getTime());
        final int ai[] = {
            summary.calendar.get(5), summary.calendar.get(2), summary.calendar.get(1)
        };
        return ai;
    }

    @Override
    public final void setSelection(int i) {
    }

    @Override
    public final void setMode(int i) {
        summary.mode = i;
    }

    @Override
    public final void bindSpinner(Spinner spinner) {
    }

    @Override
    public final void setSize(int i) {
    }

    @Override
    public final void setColor(int i) {
    }

    @Override
    public final void setOffset(int i) {
    }

    @Override
    public final void setChecked(boolean flag) {
    	// Only a true value is forwarded; unchecking does nothing here.
    	if(flag)
	        summary.onOptionChecked();
    }
}
