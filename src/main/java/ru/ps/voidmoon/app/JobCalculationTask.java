/*
 * Runs on the one worker thread started by MoonJobService.startWorker. It sets the job's calendar
 * and all six date formats to one time zone, passes the location to processLocation, stops the
 * poll timer and finishes the job with no reschedule.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

final class JobCalculationTask
  implements Runnable
{
  private MoonJobService host;
  private Location location;
  private boolean wakeup;
  
  public JobCalculationTask(MoonJobService ms, Location location, boolean wakeup)
  {
    host = ms;
    this.location = location;
    this.wakeup = wakeup;
  }
  
  @Override
  public final void run()
  {
    host.calendar = Calendar.getInstance();
    // Auto mode uses the device default zone; otherwise the name at timezoneIndex in timezoneNames
    // is used, and TimeZone.getTimeZone gives GMT for an unknown name.
    TimeZone tz = host.autoTimezone ? TimeZone.getDefault() : TimeZone.getTimeZone((String)host.timezoneNames.get(host.timezoneIndex));
    host.calendar.setTimeZone(tz);
    host.timeFormat.setTimeZone(tz);
    host.dateTimeFormat.setTimeZone(tz);
    host.dateTimeSecFormat.setTimeZone(tz);
    host.timeFormatAlt.setTimeZone(tz);
    host.dateTimeFormatAlt.setTimeZone(tz);
    host.dateTimeSecFormatAlt.setTimeZone(tz);
    host.timeZone = tz;
    host.processLocation(location, wakeup);
    if (host.pollTask != null) {
      host.pollTask.cancel();
    }
    if (host.pollTimer != null) {
      host.pollTimer.cancel();
    }
    host.reschedule = false;
    host.jobFinished(host.jobParameters, host.reschedule);
  }
}
