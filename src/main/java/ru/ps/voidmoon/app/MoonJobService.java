/*
 * Runs a scheduled job that waits for a device location, then hands it to a subclass for moon
 * calculations on a background thread. onStartJob loads settings and a manual fallback position
 * from preferences, registers location listeners, calls setup and starts a five-second poll timer.
 * Each JobLocationPollTask tick checks whether a location or the fallback is ready and then calls
 * startWorker, which runs JobCalculationTask on a single-thread executor and posts StopServiceTask
 * four minutes later. Location updates, the poll task and the worker all share this object's
 * fields, and onStopJob tears down the timer, listeners and worker.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ps.moonday.MoonDayCalculator;
import ru.ps.voidmoon.R;

public abstract class MoonJobService
  extends JobService
  implements LocationResultListener
{
  protected boolean active = false;
  private Random random = new Random();
  
  private LocationListener gpsListener;
  
  private boolean hasPermission;
  
  private ExecutorService executor;
  
  private JobCalculationTask worker;
  
  protected Calendar calendar;
  
  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
  
  SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
  
  SimpleDateFormat dateTimeSecFormat = new SimpleDateFormat("dd MMM HH:mm:ss", Locale.getDefault());
  
  /**
   * The Alt formats print '#' as is in place of minutes and seconds, because SimpleDateFormat
   * copies non-letter characters literally; JobCalculationTask sets all six formats to the job's
   * time zone.
   */
  SimpleDateFormat timeFormatAlt = new SimpleDateFormat("HH:##", Locale.getDefault());
  
  SimpleDateFormat dateTimeFormatAlt = new SimpleDateFormat("dd MMM HH:##", Locale.getDefault());
  
  SimpleDateFormat dateTimeSecFormatAlt = new SimpleDateFormat("dd MMM HH:##:##", Locale.getDefault());
  
  protected NotificationManager notificationManager;
  
  private boolean autoLocation = true;
  
  private boolean autoDate = true;
  
  private boolean hasPositionIni = false;
  
  boolean autoTimezone = true;
  
  protected TimeZone timeZone;
  
  Location location;
  
  Location fallbackLocation;
  
  /**
   * Index into timezoneNames, used only when autoTimezone is false; replaced by the "timezone"
   * preference in onStartJob.
   */
  int timezoneIndex = 15;
  
  private boolean forceStart = false;
  
  private boolean useCurrentLang = true;
  
  private int langIndex = 0;
  
  protected boolean finished = false;
  
  protected SharedPreferences prefs; 
  
  private boolean wakeup = true;
  
  private boolean gpsAllowed = true;
  
  boolean hasLocation = false;
  
  /**
   * Raw list filled from the tz_ar string array in onStartJob; readers cast entries to String.
   */
  ArrayList timezoneNames = new ArrayList();
  
  private static LocationManager locationManager;
  
  private LocationListener networkListener;
  
  private boolean initGps = false;
  
  private int sunDeg = 0;
  
  private int diskPos = 0;
  
  private int refraction = 1;
  
  private MoonDayCalculator moonCalculator;
  
  /**
   * Timer and task are created in each onStartJob; a cancelled Timer cannot take new tasks, so
   * they are never reused.
   */
  TimerTask pollTask;
  
  Timer pollTimer;
  
  public MoonJobService()
  {
    // Below API 23 permissions are granted at install, so the flag starts true there; onStartJob
    // sets it again.
    hasPermission = (Build.VERSION.SDK_INT < 23);
  }
  
  /**
   * On API 23 and later, 0 is PackageManager.PERMISSION_GRANTED; older versions always report the
   * permission as held.
   */
  @SuppressLint({"NewApi"})
  private boolean checkPermission(String permission)
  {
    if (Build.VERSION.SDK_INT >= 23) {
      return checkSelfPermission(permission) == 0;
    }
    return true;
  }
  
  /**
   * True when the manual fallback position must be used: auto location is off, location services
   * are off or airplane mode is on, or location permission is missing.
   */
  final boolean needsFallback()
  {
    return (!autoLocation) || (!gpsAllowed) || (!hasPermission);
  }
  
  @Override
  public boolean onStartJob(JobParameters params)
  {
    // Kept so that JobCalculationTask can pass it to jobFinished.
    jobParameters = params;
    reschedule = true;
    params.getExtras().getInt(VoidMoonApplication.jobTypeKey);
    gpsAllowed = (VoidMoonApplication.isLocationEnabled(this, false)) && (!VoidMoonApplication.isAirplaneModeOn(this, false));
    prefs = VoidMoonApplication.getPrefs(this);
    forceStart = prefs.getBoolean("forcestart", forceStart);
    useCurrentLang = prefs.getBoolean("usecurlang_reboot", useCurrentLang);
    langIndex = prefs.getInt("usecurlang_reboot_value", langIndex);
    initGps = prefs.getBoolean("INITIALIZEGPS20160306", initGps);
    wakeup = prefs.getBoolean("WAKEUP20161123", wakeup);
    // These three values are applied to the calculator on every getCalculator call.
    sunDeg = prefs.getInt("SUNDEGBASE", 0);
    diskPos = prefs.getInt("DISKPOSBASE", 0);
    refraction = prefs.getInt("REFRACTIONBASE", 1);
    fallbackLocation = new Location("InnerValues");
    // Manual coordinates are stored as degrees times 10,000,000, e.g. 557558000 becomes 55.7558; a
    // missing key gives 0.
    fallbackLocation.setLatitude(prefs.getLong("latitude_man", 0L) / 10000000.0D);
    fallbackLocation.setLongitude(prefs.getLong("longitude_man", 0L) / 10000000.0D);
    fallbackLocation.setTime(prefs.getLong("date_", System.currentTimeMillis()));
    hasPositionIni = prefs.getBoolean("haspositionini", hasPositionIni);
    autoLocation = prefs.getBoolean("NOTislocman", autoLocation);
    autoDate = prefs.getBoolean("NOTisdateman", autoDate);
    autoTimezone = prefs.getBoolean("NOTistzman", autoTimezone);
    timezoneIndex = prefs.getInt("timezone", timezoneIndex);
    double latsec;
    double lonsec;
    double latcoord;
    double loncoord;
    // Degrees mode replaces the decimal values: degree 55, minute 45 and stored seconds 2088
    // (20.88 s, kept in hundredths) give 55 + 0.75 + 0.0058 = 55.7558.
    if (prefs.getBoolean("posindegrees", false))
    {
      int lath = prefs.getInt("latitudehemisphere", 0);
      int latdeg = prefs.getInt("latitudedeg", 0);
      int latmin = prefs.getInt("latitudemin", 0);
      latsec = prefs.getLong("latitudesec", 0L) / 100.0D;
      int lonh = prefs.getInt("longitudehemisphere", 0);
      int londeg = prefs.getInt("longitudedeg", 0);
      int lonmin = prefs.getInt("longitudemin", 0);
      lonsec = prefs.getLong("longitudesec", 0L) / 100.0D;
      // Hemisphere 0 keeps the sign positive and any other value makes it negative.
      lonsec = (lonh == 0 ? 1 : -1) * (londeg + lonmin / 60.0D + lonsec / 3600.0D);
      latcoord = (latdeg + latmin / 60.0D + latsec / 3600.0D) * (lath == 0 ? 1 : -1);
      loncoord = lonsec;
      fallbackLocation.setLatitude(latcoord);
      fallbackLocation.setLongitude(loncoord);
    }
    // JobCalculationTask looks up timezoneIndex in this list when auto time zone is off.
    timezoneNames = VoidMoonApplication.toArrayList(getResources().getStringArray(R.array.tz_ar));
    
    calendar = Calendar.getInstance();
    
    notificationManager = ((NotificationManager)getSystemService("notification"));
    if (Build.VERSION.SDK_INT >= 23)
    {
      boolean hasFineLocation = checkPermission("android.permission.ACCESS_FINE_LOCATION");
      boolean hasCoarseLocation = checkPermission("android.permission.ACCESS_COARSE_LOCATION");
      // Both fine and coarse location are required; lacking either sets hasPermission false, which
      // makes needsFallback true. Toast duration 0 is the short length.
      if ((!hasFineLocation) || (!hasCoarseLocation))
      {
        hasPermission = false;
        Toast.makeText(this, ":(", 0).show();
      }
      else
      {
        hasPermission = true;
      }
    }
    else
    {
      hasPermission = true;
    }
    // The GPS listener exists only when its preference is set, while a network listener is always
    // created.
    if (initGps) {
      gpsListener = new LocationTracker(this, this);
    }
    networkListener = new LocationTracker(this, this);
    
    locationManager = ((LocationManager)getSystemService("location"));
    // The last known network fix seeds location before any update arrives; without permission it
    // stays null until onLocation.
    location = (hasPermission ? locationManager.getLastKnownLocation("network") : null);
    if (hasPermission)
    {
      // Updates are asked for at most every 5000 ms and 1 m of movement.
      if ((initGps) && (locationManager.isProviderEnabled("gps")) && (gpsListener != null)) {
        locationManager.requestLocationUpdates("gps", 5000L, 1.0F, gpsListener);
      }
      if ((locationManager.isProviderEnabled("network")) && (networkListener != null)) {
        locationManager.requestLocationUpdates("network", 5000L, 1.0F, networkListener);
      }
    }
    if (useCurrentLang) {
      VoidMoonApplication.currentLanguage = Locale.getDefault().getLanguage();
    } else {
      // langIndex must be a valid row of BackgroundImages.languages.
      VoidMoonApplication.currentLanguage = BackgroundImages.languages[langIndex][1];
    }
    VoidMoonApplication.loadStoredLanguage(this);
    
    // setup runs after preferences, listeners and language are in place and before polling begins.
    setup();
    // Marking a location as present lets the first poll tick use the fallback at once.
    if (needsFallback()) {
      hasLocation = true;
    }
    pollTimer = new Timer();
    pollTask = new JobLocationPollTask(this);
    // The first tick runs at 0 ms, then every 5000 ms on the timer's own thread.
    pollTimer.scheduleAtFixedRate(pollTask, 0L, 5000L);
    // True means work continues after return. JobCalculationTask calls jobFinished when done.
    return true;
  }
  
  /**
   * Number of poll ticks so far; JobLocationPollTask gives up waiting once it exceeds 20.
   */
  int tickCount = 0;
  
  /**
   * Called once per onStartJob on the main thread, before polling starts.
   */
  protected abstract void setup();
  
  /**
   * Builds a fresh single-thread executor for each call; shutdown after submitting lets
   * isTerminated report completion, which stopWorker checks. The 240000 ms timeout is four
   * minutes.
   */
  protected final void startWorker(Location feedback) {
    
    worker = new JobCalculationTask(this, feedback, wakeup);
    executor = Executors.newFixedThreadPool(1);
    executor.execute(worker);
    executor.shutdown();
    
    handler.postDelayed(stopTask, 240000L);
  }
  
  /**
   * Called by the poll task itself when it starts the worker, and by onStopJob; stops further
   * ticks, while a tick already running completes.
   */
  protected final void cancelTasks()
  {
    if (pollTask != null) {
      pollTask.cancel();
    }
    if (pollTimer != null) {
      pollTimer.cancel();
    }
  }
  
  /**
   * Each update replaces the previous fix; the next poll tick picks it up.
   */
  @Override
  public final void onLocation(Location feedback)
  {
    hasLocation = true;
    location = feedback;
  }
  
  /**
   * Returned from onStopJob. JobCalculationTask clears it on completion, so only a stop before
   * completion asks for a reschedule.
   */
  boolean reschedule = true; 
  
  JobParameters jobParameters;
  
  /**
   * Called only from stopWorker(true), that is, when the timeout interrupts a worker still
   * running.
   */
  protected abstract void onWorkFinished();
  
  /**
   * Bound to the looper of the thread that constructs the service; StopServiceTask runs there.
   */
  public final Handler handler = new Handler();
  
  Runnable stopTask = new StopServiceTask(this);
  
  /**
   * Creates the calculator once, but reapplies the three settings on every call so the values from
   * the latest onStartJob take effect.
   */
  protected final MoonDayCalculator getCalculator()
  {
    if (moonCalculator == null) {
      moonCalculator = new MoonDayCalculator(true);
    }
    moonCalculator.setAspectMode(sunDeg);
    moonCalculator.setHouseMode(diskPos);
    moonCalculator.setAltitudeMode(refraction);
    return moonCalculator;
  }
  
  /**
   * Acts only when a worker executor exists and has not terminated: shutdownNow interrupts it and,
   * if asked, the subclass is told. The executor reference is cleared in every case.
   */
  void stopWorker(boolean notify)
  {
    if ((executor != null) && (!executor.isTerminated()))
    {
      Log.d("JBase", "Has been interrupted!");
      executor.shutdownNow();
      if (notify) {
        onWorkFinished();
      }
    }
    executor = null;
  }
  
  /**
   * Picks again on each call: nextInt(100) below 33, 33 of 100 values, returns the plain format,
   * otherwise the Alt one.
   */
  public final SimpleDateFormat getTimeFormat()
  {
    return random.nextInt(100) < 33 ? timeFormat : timeFormatAlt;
  }
  
  public final SimpleDateFormat getDateTimeFormat()
  {
    return random.nextInt(100) < 33 ? dateTimeFormat : dateTimeFormatAlt;
  }
  
  /**
   * Reports false before onStartJob has loaded prefs.
   */
  protected final boolean isStopped()
  {
    if (prefs == null) {
      return false;
    }
    boolean res = prefs.getBoolean("stopped", false);
    return res;
  }
  
  /**
   * Called on the worker thread after the time zones are set; the flag is the wakeup preference.
   */
  public abstract void processLocation(Location paramLocation, boolean paramBoolean);
  
  /**
   * Stops polling, removes both listeners and interrupts the worker without notifying the
   * subclass; the returned reschedule value decides whether the job is retried.
   */
  @Override
  public boolean onStopJob(JobParameters params)
  {
    cancelTasks();
    if ((gpsListener != null) && (hasPermission)) {
      locationManager.removeUpdates(gpsListener);
    }
    if ((networkListener != null) && (hasPermission)) {
      locationManager.removeUpdates(networkListener);
    }
    stopWorker(false);
    Log.d("JBase", "VoidMoon: onDestroy()");
    
    return reschedule;
  }
}
