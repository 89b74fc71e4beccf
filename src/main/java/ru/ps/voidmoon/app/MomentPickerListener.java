/*
 * Receives picker results for AMoment and writes them into its manual settings: a time-zone index,
 * a decimal or degree-minute-second position, or a date. Each setter also turns the matching
 * current-value toggle off so the picked value is kept. Zone and date changes end with isAdEnabled
 * and attachPreDrawListener, while position changes refresh the position text instead. getDate and
 * setDate share one layout of day, zero-based month and year.
 */
package ru.ps.voidmoon.app;

import android.widget.Spinner;

import java.util.Calendar;

final class MomentPickerListener implements ValueReceiver {
    private AMoment moment;

    MomentPickerListener(AMoment moment) {
        this.moment = moment;
    }

    @Override
    public final void setSelection(int selection) {
        // The zone is kept as a selection index; of all the setters only this one also calls
        // releaseBackground.
        moment.manualTimezone = selection;
        moment.isCurTz = false;
        moment.curTzToggle.setChecked(moment.isCurTz);
        moment.releaseBackground();
        moment.isAdEnabled();
        moment.attachPreDrawListener();
    }

    @Override
    public final void setChecked(boolean checked) {
    }

    @Override
    public final void setSeries(double[] coordinates) {
        // Index 0 is latitude and 1 is longitude, both taken as decimal degrees without any range
        // check.
        moment.latitude = coordinates[0];
        moment.longitude = coordinates[1];
        moment.isCurPos = false;
        moment.curPosToggle.setChecked(moment.isCurPos);
        moment.updatePosText();
    }

    @Override
    public final void setWeights(double[] coords) {
        // Indices 0 to 2 and 4 to 6 are degrees, minutes and seconds; 3 and 7 are flags where
        // below 0.5 means positive and anything else negative. Example: 55, 45, 36 with flag 0
        // gives 55 + 0.75 + 0.01 = 55.76, and with flag 1 gives -55.76.
        double lat = (coords[0] + coords[1] / 60.0 + coords[2] / 3600.0) * (coords[3] < 0.5 ? 1.0 : -1.0);
        double lon = (coords[4] + coords[5] / 60.0 + coords[6] / 3600.0) * (coords[7] < 0.5 ? 1.0 : -1.0);
        moment.latitude = lat;
        moment.longitude = lon;
        moment.isCurPos = false;
        moment.curPosToggle.setChecked(moment.isCurPos);
        moment.updatePosText();
    }

    @Override
    public final void setDate(int[] dateComponents) {
        // Fields are day, zero-based month and year (Calendar fields 5, 2, 1) in the zone from
        // getTimeZone(), and the time of day stays from manualMs. All three are set before
        // getTimeInMillis recomputes, so the old month never constrains the new day.
        moment.calendar = Calendar.getInstance(moment.getTimeZone());
        moment.calendar.setTimeInMillis(moment.manualMs);
        moment.calendar.set(5, dateComponents[0]);
        moment.calendar.set(2, dateComponents[1]);
        moment.calendar.set(1, dateComponents[2]);
        moment.manualMs = moment.calendar.getTimeInMillis();
        moment.isCurDate = false;
        moment.curDateToggle.setChecked(moment.isCurDate);
        moment.isAdEnabled();
        moment.attachPreDrawListener();
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final void setSize(int size) {
    }

    @Override
    public final void setOffset(int offset) {
    }

    @Override
    public final int[] getDate() {
        // Returns what setDate expects: day of month, zero-based month (April is 3) and year of
        // getCalcTime in the zone from getTimeZone. It replaces moment.calendar with this new
        // instance as a side effect.
        moment.calendar = Calendar.getInstance(moment.getTimeZone());
        moment.calendar.setTimeInMillis(moment.getCalcTime());
        return new int[]{moment.calendar.get(5), moment.calendar.get(2), moment.calendar.get(1)};
    }

    @Override
    public final void setRatio(float ratio) {
    }

    @Override
    public final void setColor(int color) {
    }

    @Override
    public final void bindSpinner(Spinner spinner) {
        moment.selectCurrentZone(spinner);
    }
}
