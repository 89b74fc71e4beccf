/*
 * Receives values from the settings pickers and writes them into the preferences screen's state,
 * then refreshes derived values, the matching manual-mode toggle and the summary text. Time zone,
 * location and date follow the same sequence: store the value, call the refresh method with false,
 * set the toggle from the resulting manual flag, and update the text. Date conversions use the
 * shared calendar field in the display time zone.
 */
package ru.ps.voidmoon.app;

import android.widget.Spinner;

import java.util.Calendar;

final class PreferencesSettingsListener implements ValueReceiver
{
  private APreferences preferences;
  
  PreferencesSettingsListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  /**
   * Checkbox values are not handled; this call does nothing.
   */
  @Override
  public final void setChecked(boolean ch)
  {
    
  }
  
  @Override
  public final void setSelection(int sel)
  {
    this.preferences.timeZoneIndex = sel;
    this.preferences.refreshTimeZone(false);
    // The toggle mirrors isTzManual as refreshTimeZone leaves it, so the refresh must run first.
    this.preferences.curTzToggle.setChecked(this.preferences.isTzManual);
    this.preferences.updateTimeZoneText();
    this.preferences.updateDateText();
    this.preferences.updateTimeText();
  }
  
  @Override
  public final void bindSpinner(Spinner spin)
  {
    APreferences.selectDefaultTimeZone(this.preferences, spin);
  }
  
  @Override
  public final void setSeries(double[] lp)
  {
    // lp[0] is the latitude and lp[1] the longitude, so the array needs at least two entries.
    this.preferences.manualLocation.setLatitude(lp[0]);
    this.preferences.manualLocation.setLongitude(lp[1]);
    this.preferences.refreshLocation(false);
    this.preferences.curPosToggle.setChecked(this.preferences.isLocationManual);
    this.preferences.updatePositionText();
  }
  
  @Override
  public final void setWeights(double[] lp)
  {
    // Unlike setSeries, converting lp into the location is left to applyDmsCoordinates.
    APreferences.applyDmsCoordinates(this.preferences, lp);
    this.preferences.refreshLocation(false);
    this.preferences.curPosToggle.setChecked(this.preferences.isLocationManual);
    this.preferences.updatePositionText();
  }
  
  @Override
  public final void setDate(int[] dmy)
  {
    // Starts from the manual location's time so that the time of day is kept. dmy holds the day,
    // the zero-based Calendar month, then the year. Calendar is lenient by default, so day 31 in a
    // 30-day month rolls into the next month.
    this.preferences.calendar = Calendar.getInstance(this.preferences.getDisplayTimeZone());
    this.preferences.calendar.setTimeInMillis(this.preferences.manualLocation.getTime());
    this.preferences.calendar.set(Calendar.DAY_OF_MONTH, dmy[0]);
    this.preferences.calendar.set(Calendar.MONTH, dmy[1]);
    this.preferences.calendar.set(Calendar.YEAR, dmy[2]);
    this.preferences.manualLocation.setTime(this.preferences.calendar.getTimeInMillis());
    this.preferences.refreshDate(false);
    this.preferences.curDateToggle.setChecked(this.preferences.isDateManual);
    this.preferences.updateDateText();
    this.preferences.updateTimeText();
  }
  
  @Override
  public final int[] getDate()
  {
    int[] dmy;
    this.preferences.calendar = Calendar.getInstance(this.preferences.getDisplayTimeZone());
    // Falls back to the device clock when there is no current location. The month is returned
    // zero-based, as Calendar gives it.
    this.preferences.calendar.setTimeInMillis(this.preferences.currentLocation != null ? this.preferences.currentLocation.getTime() : System.currentTimeMillis());

    dmy = new int[]
    {
      this.preferences.calendar.get(Calendar.DAY_OF_MONTH),
      this.preferences.calendar.get(Calendar.MONTH),
      this.preferences.calendar.get(Calendar.YEAR)
    };

    return dmy;
  }
  
  @Override
  public final void setMode(int mode)
  {
    // Each remaining callback stores one value and refreshes only its own text: mode sets the sun
    // degree, color the disk position, size the refraction, and offset the hemisphere.
    this.preferences.sunDegree = mode;
    this.preferences.updateTwilightText();
  }
  
  @Override
  public final void setColor(int pos)
  {
    this.preferences.diskPosition = pos;
    this.preferences.updateDiskText();
  }
  
  @Override
  public final void setSize(int size)
  {
    this.preferences.refraction = size;
    this.preferences.updateRefractionText();
  }
  
  @Override
  public final void setRatio(float ratio)
  {
    this.preferences.scaleFactor = ratio;
    this.preferences.updateScaleText();
    // Only the scale change also re-applies the layout right away, through applyScale(true).
    this.preferences.applyScale(true);
  }
  
  @Override
  public final void setOffset(int offset)
  {
    this.preferences.hemisphere = offset;
    this.preferences.updateHemiText();
  }
}
