package ru.ps.voidmoon.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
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

/**
 * Base service that picks one location (a fresh provider fix, stored manual values, or a
 * fallback), runs one calculation on a worker thread and then stops itself. Subclasses supply
 * prepare, calculate and onCalculationDone.
 */
public abstract class BaseLocationService extends Service implements LocationResultListener
{
    private static final String TAG = "SBaseLoc";
    protected Calendar calendar;
    protected TimeZone timeZone;
    protected SharedPreferences prefs;
    protected NotificationManager notificationManager;
    private LocationListener gpsListener, networkListener;
    protected boolean started = false;
    private MoonDayCalculator calculator;
    private ExecutorService executor;
    private ServiceCalculationTask calculationTask;
    protected boolean autoLoadStates;
    /** Set by a subclass once it has booked its next run, so that onDestroy leaves it. */
    protected boolean done = false;
    private boolean locationAvailable = true;
    boolean autoTimeZone = true;
    int timeZoneIndex = 15;
    private int languageIndex;
    private Random random = new Random();
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
    SimpleDateFormat dateTimeSecFormat = new SimpleDateFormat("dd MMM HH:mm:ss", Locale.getDefault());
    /**
     * '#' is not a SimpleDateFormat pattern letter, so it prints literally: 14:37 becomes "14:##".
     * The rough formats hide minutes and seconds this way.
     */
    SimpleDateFormat roughTimeFormat = new SimpleDateFormat("HH:##", Locale.getDefault());
    SimpleDateFormat roughDateFormat = new SimpleDateFormat("dd MMM HH:##", Locale.getDefault());
    SimpleDateFormat roughDateTimeFormat = new SimpleDateFormat("dd MMM HH:##:##", Locale.getDefault());
    Timer timer;
    TimerTask checkTask;
    Location innerLocation;
    Location lastLocation;
    private boolean autoDate = true;
    private boolean hasInitialPosition = false;
    private boolean forceStart = false;
    private boolean useCurrentLanguage = true;
    private boolean useDefaults = true;
    boolean hasFreshLocation = false;
    ArrayList timeZoneNames = new ArrayList();
    private boolean autoLocation = true;
    private boolean initGps;
    private int sunDegreeBase, diskPosBase, refractionBase = 1;    
    /**
     * Before API 23 permissions are granted at install time, so the default there is true.
     * onCreate sets it again in every case.
     */
    private boolean hasLocationPermission = Build.VERSION.SDK_INT >= 23 ? false : true;
	private static LocationManager locationManager;
	public final Handler handler = new Handler();
    Runnable stopTask = new StopLocationServiceTask(this);
    int checkCount = 0;


    @Override
    public void onCreate()
    {
        super.onCreate();
        // When location services are off or airplane mode is on, useInnerValues switches to the
        // stored manual coordinates.
        locationAvailable = VoidMoonApplication.isLocationEnabled(this, false) && !VoidMoonApplication.isAirplaneModeOn(this, false);
        prefs = VoidMoonApplication.getPrefs(this);
        forceStart = prefs.getBoolean("forcestart", forceStart);
        useCurrentLanguage = prefs.getBoolean("usecurlang_reboot", useCurrentLanguage);
        languageIndex = prefs.getInt("usecurlang_reboot_value", languageIndex);
        useDefaults = prefs.getBoolean("WAKEUP20161123", useDefaults);
        initGps = prefs.getBoolean("INITIALIZEGPS20160306", initGps);
        sunDegreeBase = prefs.getInt("SUNDEGBASE", 0);
        diskPosBase = prefs.getInt("DISKPOSBASE", 0);
        refractionBase = prefs.getInt("REFRACTIONBASE", 1);
        innerLocation = new Location("InnerValues");
        // Coordinates are stored as longs in units of 1e-7 degree, e.g. 557558000 becomes 55.7558.
        innerLocation.setLatitude(((double) prefs.getLong("latitude_man", 0)) / 10000000.0D);
        innerLocation.setLongitude(((double) prefs.getLong("longitude_man", 0)) / 10000000.0D);
        // Falls back to the current time when no date is stored.
        innerLocation.setTime(prefs.getLong("date_", System.currentTimeMillis()));
        hasInitialPosition = prefs.getBoolean("haspositionini", hasInitialPosition);
        autoLocation = prefs.getBoolean("NOTislocman", autoLocation);
        autoDate = prefs.getBoolean("NOTisdateman", autoDate);
        autoTimeZone = prefs.getBoolean("NOTistzman", autoTimeZone);
        timeZoneIndex = prefs.getInt("timezone", timeZoneIndex);
        boolean byDeg = prefs.getBoolean("posindegrees", false);
        // Degree/minute/second entry overrides the decimal values. Seconds are stored in
        // hundredths: 12° 30' 1500 gives 12 + 0.5 + 15/3600 = 12.50417. A nonzero hemisphere value
        // negates the result.
        if (byDeg)
        {
            int ladir = prefs.getInt("latitudehemisphere", 0);
            int ladeg = prefs.getInt("latitudedeg", 0);
            int lamin = prefs.getInt("latitudemin", 0);
            long lasec = prefs.getLong("latitudesec", 0);
            int lodir = prefs.getInt("longitudehemisphere", 0);
            int lodeg = prefs.getInt("longitudedeg", 0);
            int lomin = prefs.getInt("longitudemin", 0);
            long losec = prefs.getLong("longitudesec", 0);
            double la = ladeg + lamin / 60.0D + lasec / 100.0D / 3600.0D;
            double lo = (lodeg + lomin / 60.0D + losec / 100.0D / 3600.0D) * (lodir != 0 ? -1.0D : 1.0D);
            la *= ladir != 0 ? -1.0D : 1.0D;
            innerLocation.setLatitude(la);
            innerLocation.setLongitude(lo);
        }
        timeZoneNames = VoidMoonApplication.toArrayList(getResources().getStringArray(R.array.tz_ar));
        calendar = Calendar.getInstance();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both fine and coarse permission must be granted. Otherwise no updates are requested and
        // useInnerValues returns true.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                hasLocationPermission = true;
            }
            else
            {
                hasLocationPermission = false;
                Toast.makeText(this, ":(", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            hasLocationPermission = true;
        }
        // The GPS listener exists only when the INITIALIZEGPS flag is stored. The network listener
        // is always created.
        if (initGps)
        {
            gpsListener = new LocationTracker(this, this);
        }
        networkListener = new LocationTracker(this, this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // This does not set hasFreshLocation, so on its own it only feeds the hemisphere check in
        // LocationCheckTask.
        lastLocation = hasLocationPermission ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        if (hasLocationPermission)
        {
            if (initGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && gpsListener != null)
            {
                // Updates arrive at most every 5000 ms and after at least 1 m of movement.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, gpsListener);
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && networkListener != null)
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, networkListener);
            }
        }
    }

    @SuppressLint("NewApi")
	private boolean hasPermission(String permission)
    {
        return Build.VERSION.SDK_INT >= 23 ? checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent keeps the previous autoLoadStates.
        if (intent != null)
        {
            try
            {
                autoLoadStates = intent.getBooleanExtra("autoloadstatesservice", autoLoadStates);
            }
            catch (NullPointerException npe)
            {
                autoLoadStates = true;
            }
        }
        // A forced start during auto-load uses English. Otherwise the language is the device
        // language or column 1 of the stored languages row.
        if (forceStart && autoLoadStates)
        {
            VoidMoonApplication.currentLanguage = "en";
        }
        else if (useCurrentLanguage)
        {
            VoidMoonApplication.currentLanguage = Locale.getDefault().getLanguage();
        }
        else
        {
            VoidMoonApplication.currentLanguage = BackgroundImages.languages[languageIndex][1];
        }

        VoidMoonApplication.loadStoredLanguage(this);
        prepare();
        // With manual values the first check run, at delay 0, starts the calculation immediately.
        if (useInnerValues())
        {
            hasFreshLocation = true;
        }
        // Checks every 5 s from now on. LocationCheckTask falls back on its 21st run, about 100 s
        // after start.
        cancelTimers();
        timer = new Timer();
        checkTask = new LocationCheckTask(this);
        timer.scheduleAtFixedRate(checkTask, 0, 5000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    protected abstract void prepare();

    /**
     * True when automatic location is off, location services are unavailable, or permission is
     * missing.
     */
    final boolean useInnerValues()
    {
        return !autoLocation || !locationAvailable || !hasLocationPermission;
    }

    public abstract void calculate(Location location, boolean defaults);
    
    /**
     * Runs calculate on a single-thread executor. The same call arms the stop watchdog.
     */
    protected final void startCalculation(Location location)
    {        
    	calculationTask = new ServiceCalculationTask(this, location, useDefaults);
    	if (executor != null) {
    		executor.shutdown();
    	}
    	executor = Executors.newFixedThreadPool(1);
    	executor.execute(calculationTask);
    	// After 240000 ms (4 min), StopLocationServiceTask interrupts a calculation still running, runs
    	// onCalculationDone and stops the service.
    	handler.postDelayed(stopTask, 240000L);
    }

    /**
     * May be called more than once, because a second Timer.cancel has no effect.
     */
    protected final void cancelTimers()
    {
        if (checkTask != null)
        {
            checkTask.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cancelTimers();
        if (gpsListener != null && hasLocationPermission)
        {
            locationManager.removeUpdates(gpsListener);
        }
        if (networkListener != null && hasLocationPermission)
        {
            locationManager.removeUpdates(networkListener);
        }
        // false means the calculation is interrupted without calling onCalculationDone.
        stopCalculation(false);
        handler.removeCallbacks(stopTask);
        if (checkTask != null)
        {
            checkTask.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
        }
        Log.d(TAG, "VoidMoon: onDestroy()");
    }

    /**
     * Only a live executor is interrupted, and onCalculationDone runs only in that case when
     * immediately is true. The executor is cleared in every case.
     */
    void stopCalculation(boolean immediately)
    {
        if (executor != null && !executor.isTerminated() && !executor.isShutdown())
        {
            Log.d(TAG, "Has been interrupted!");
            executor.shutdownNow();
            if (immediately)
            {
                onCalculationDone();
            }
        }
        executor = null;
    }

    protected abstract void onCalculationDone();

    /**
     * Any provider fix counts as fresh, and the check task picks it up on its next run.
     */
    @Override
    public final void onLocation(Location location)
    {
    	hasFreshLocation = true;
        lastLocation = location;
    }

    /**
     * Created once. The three modes are reapplied from the stored values on every call.
     */
    protected final MoonDayCalculator getCalculator()
    {
        if (calculator == null)
        {
            calculator = new MoonDayCalculator(true);
        }
        calculator.setAspectMode(sunDegreeBase);
        calculator.setHouseMode(diskPosBase);
        calculator.setAltitudeMode(refractionBase);
        return calculator;
    }

    /**
     * Returns the exact format for 33 of the 100 possible values, otherwise the rough one.
     */
    public final SimpleDateFormat getTimeFormat()
    {
        return random.nextInt(100) < 33 ? timeFormat : roughTimeFormat;
    }

    public final SimpleDateFormat getDateFormat()
    {
        return random.nextInt(100) < 33 ? dateTimeFormat : roughDateFormat;
    }

    /**
     * Before onCreate loads prefs, the service reports not stopped.
     */
    protected final boolean isStopped()
    {
        if (prefs == null)
        {
            return false;
        }
        else
        {
            return prefs.getBoolean("stopped", false);
        }
    }
}
