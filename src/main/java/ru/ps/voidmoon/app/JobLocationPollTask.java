/*
 * Timer task run every five seconds by MoonJobService. It records the hemisphere sign in
 * preferences, then starts the worker once a location or the fallback is ready, or with a stored
 * location after enough ticks.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;
import android.location.Location;

import java.util.TimerTask;

final class JobLocationPollTask
  extends TimerTask
{
  private MoonJobService host;
  
  JobLocationPollTask(MoonJobService hostObj)
  {
    host = hostObj;
  }
  
  @Override
  public final void run()
  {
    host.tickCount += 1;
    Location locationRes = host.location;
    if (locationRes != null)
    {
      boolean southern = false;
      // With no stored key the old value counts as true, so at first only a negative latitude
      // writes false.
      if (host.prefs.contains("HEMISPHERE")) {
        southern = host.prefs.getBoolean("HEMISPHERE", true);
      } else {
        southern = true;
      }
      boolean newHemis = host.location.getLatitude() >= 0.0D;
      if (newHemis != southern)
      {
        SharedPreferences.Editor ed = host.prefs.edit();
        ed.putBoolean("HEMISPHERE", newHemis);
        ed.commit();
      }
    }
    if (((host.hasLocation) && (locationRes != null)) || (host.needsFallback()))
    {
      if (host.needsFallback()) {
        locationRes = host.fallbackLocation;
      }
      locationRes.setTime(System.currentTimeMillis());
      
      host.startWorker(locationRes);
      host.cancelTasks();
    }
    else if (host.tickCount > 20)
    {
      locationRes = LocationTracker.loadLocation(host, true);
      host.startWorker(locationRes);
      host.cancelTasks();
    }
  }
}
