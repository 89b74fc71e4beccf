/*
 * Supplies a location and a time zone to the screens built on it. onCreate reads saved positions
 * and settings from prefs (attachPreDrawListener) and applies the chosen zone to the calendar and
 * the static formats (loadInterstitial). It then checks runtime permissions and creates the
 * LocationTracker listeners. onSizeChanged asks once for missing permissions and starts a
 * one-thread schedule that runs LocationPollTask every 3 or 13 seconds; each run passes
 * releaseBackground's result to the subclass's onLocationUpdate. Fixes arrive through onLocation,
 * onPause stops the schedule and onDestroy unregisters the listeners.
 */
package ru.ps.voidmoon.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.ps.voidmoon.R;

@SuppressLint("SimpleDateFormat")
public abstract class BaseLocationActivity extends BaseActivity
        implements
        LocationResultListener {
    /**
     * Passed to requestPermissions in onSizeChanged and matched in onRequestPermissionsResult; any
     * other request code is ignored there.
     */
    private final static int PERMISSION_CODE = 22554;
    /**
     * These formats are static, so every instance shares them, and each holds the zone that
     * loadInterstitial applied last; the locale is the default one taken when the class loads.
     */
    private final static SimpleDateFormat slashDateTimeFormat =
            new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    protected final static SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm", Locale.getDefault());
    protected final static SimpleDateFormat dayMonthTimeFormat =
            new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
    private final static SimpleDateFormat dotDateTimeFormat =
            new SimpleDateFormat("HH:mm dd.MMM.yyyy", Locale.getDefault());
    protected final static SimpleDateFormat fullDateTimeFormat =
            new SimpleDateFormat("HH:mm:ss dd.MMM.yyyy", Locale.getDefault());
    protected final static SimpleDateFormat dayFormat =
            new SimpleDateFormat("dd", Locale.getDefault());
    protected final static SimpleDateFormat monthYearFormat =
            new SimpleDateFormat("MMM yyyy", Locale.getDefault());
    private final static SimpleDateFormat shortDotDateTimeFormat =
            new SimpleDateFormat("HH:mm dd.MMM.yy", Locale.getDefault());
    protected final static SimpleDateFormat multiLineShortFormat =
            new SimpleDateFormat("HH:mm\ndd.MMM.yy", Locale.getDefault());
    protected final static SimpleDateFormat timeSecondsFormat =
            new SimpleDateFormat("HH:mm:##", Locale.getDefault());
    private final static SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    protected final static SimpleDateFormat isoMonthFormat =
            new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private final static SimpleDateFormat verboseDateFormat =
            new SimpleDateFormat("E yyyy.MM.dd 'at' hh:mm:ss a zzz", Locale.getDefault());
    protected final static SimpleDateFormat dayMonthHourFormat =
            new SimpleDateFormat("dd-MMM HH:mm", Locale.getDefault());
    protected final static SimpleDateFormat dayMonthNumHourFormat =
            new SimpleDateFormat("dd MM HH:mm", Locale.getDefault());
    private final static SimpleDateFormat dotDayMonthTimeFormat =
            new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());
    protected final static SimpleDateFormat dayMonthNumSecondsFormat =
            new SimpleDateFormat("dd MM HH:mm:##", Locale.getDefault());
    protected final static SimpleDateFormat slashDayMonthSecondsFormat =
            new SimpleDateFormat("dd/MM/HH:mm:##", Locale.getDefault());
    public final static SimpleDateFormat fullDotDateFormat =
            new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    public final static SimpleDateFormat dotDayMonthFormat =
            new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());

    /**
     * Made once in onCreate with the position-not-set text; ShowWarningTask shows this same Toast
     * on each warning.
     */
    protected Toast toast;

    /**
     * Set in onCreate when runtime permissions are missing and cleared by onSizeChanged as it
     * sends the request, so the request is made once.
     */
    private boolean pendingPermissionRequest;
    boolean permissionsGranted;

    /**
     * False when location services are off or airplane mode is on at onCreate; onLocation sets it
     * back to true with the first fix.
     */
    private boolean locationAvailable = true;
    private boolean useGps = false;
    protected Location lastLocation;
    protected Location manualLocation;
    public boolean useManualLocation = true;
    public boolean useManualDate = true;
    public boolean hasPositionIni = false;
    public boolean useSystemTimeZone = true;
    public boolean usePositionDegrees = true;

    private int latHemisphere = 0;
    private int latDegrees = 0;
    private int latMinutes = 0;
    private double latSeconds = 0.0;

    private int lonHemisphere = 0;
    private int lonDegrees = 0;
    private int lonMinutes = 0;
    private double lonSeconds = 0.0;

    /**
     * Index into timeZoneNames, the tz_ar array, read only when useSystemTimeZone is false; the
     * timezone pref replaces this default.
     */
    protected int timeZoneIndex = 15;
    private ArrayList timeZoneNames = new ArrayList();
    protected Calendar calendar;
    protected TimeZone timeZone;
    /**
     * The time the month tasks navigate from; loadInterstitial resets it to now, and NextMonthTask
     * and PreviousMonthTask move it.
     */
    public long lastUpdateTime = System.currentTimeMillis();

    LocationListener gpsListener;
    LocationListener networkListener;
    LocationManager locationManager;
    /**
     * Set by StartGpsTask and StartNetworkTask once updates are requested and cleared in
     * onDestroy; startLocationListeners checks them so each poll does not register again.
     */
    boolean gpsRegistered, networkRegistered;

    /**
     * Counts poll runs that had a position; startTimer resets it to 0.
     */
    public long pollCount = 0;

    private Runnable pollTask;
    private ScheduledExecutorService executor;
    private ScheduledFuture pollFuture;
    public boolean autoStart = true;

    public BaseLocationActivity() {
        super();
        // Before Android M, permissions are granted at install, so no runtime request is needed.
        permissionsGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        pendingPermissionRequest = false;
    }

    @Override
    protected void onCreate(final Bundle extras) {
        // Filled before loadInterstitial runs below, because it indexes into this list when the
        // system zone is off.
        timeZoneNames = VoidMoonApplication.toArrayList(
            getResources().getStringArray(R.array.tz_ar));
        super.onCreate(extras);

        final boolean locAvail = VoidMoonApplication.isLocationEnabled(this, false);
        final boolean airPlain = VoidMoonApplication.isAirplaneModeOn(this, false);
        // Either cause alone turns detection off; for example, location on but airplane mode on
        // gives false.
        locationAvailable = locAvail && !airPlain;

        // The HIDENOPOS pref hides this notice as well as the repeated warnings from
        // LocationPollTask.
        boolean hide = (prefs != null)
            && prefs.getBoolean("HIDENOPOS", false);
        // The message gives a common heading, then each cause that applies on its own line.
        if (!hide && !locationAvailable) {
            String info = VoidMoonApplication.getText(this, "cannotdetectpos");
            info += ".\n";
            info += VoidMoonApplication.getText(this, "cannotdetectposisreason");
            info += ":";
            if (!locAvail) {
                info += "\n";
                info += VoidMoonApplication.getText(this, "cannotdetectposswitchedoff");
            }
            if (airPlain) {
                info += "\n";
                info += VoidMoonApplication.getText(this, "cannotdetectposisairplain");
            }
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        }

        // Built only once; ShowWarningTask reuses this Toast for every warning.
        if (toast == null) {
            String text = VoidMoonApplication.getText(this, "Position") + ": "
                + VoidMoonApplication.getText(this, "notini");
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        }

        // Must run before loadInterstitial, which uses the useSystemTimeZone and timeZoneIndex
        // read here; it also sets useGps, which the autoStart block below reads.
        attachPreDrawListener();

        loadInterstitial();

        // On API 23 and later, the request itself waits for onSizeChanged, signalled by
        // pendingPermissionRequest.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasAllPermissions()) {
                permissionsGranted = false;
                pendingPermissionRequest = true;
            } else {
                permissionsGranted = true;
            }
        } else {
            permissionsGranted = true;
        }

        if (autoStart) {
            // gpsListener stays null unless prefs turned GPS on, and StartGpsTask then does
            // nothing.
            if (useGps) {
                gpsListener = new LocationTracker(this, this);
            }
            networkListener = new LocationTracker(this, this);
            locationManager = (LocationManager)
                this.getSystemService(Context.LOCATION_SERVICE);

            Location loc = null;
            // Without permission the last known fix is not read, and a null result keeps the
            // position loaded from prefs.
            if (permissionsGranted) {
                loc = locationManager.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER);
            }
            lastLocation = (loc == null) ? lastLocation : loc;
            // Registers only if permissions are already granted; otherwise each LocationPollTask
            // run tries again.
            startLocationListeners();
        }
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String permission) {
        // Runtime checks exist only from API 23; older versions report every permission as
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            return checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        Log.d("ABaseLoc", "onRequestPermissionsResult");
        switch (requestCode) {
            case PERMISSION_CODE:
                // Only the first result is checked, so the first entry of
                // VoidMoonApplication.PERMISSIONS decides the flag; an empty array, as for a
                // cancelled request, counts as denied.
                if ((grantResults.length > 0)
                        && (grantResults[0]
                                == PackageManager.PERMISSION_GRANTED)) {
                    permissionsGranted = true;
                    // The pollTask check keeps a grant from starting a second schedule when
                    // onSizeChanged has already started one.
                    if (autoStart && (pollTask == null)) {
                        startTimer();
                    }
                } else {
                    Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
                    permissionsGranted = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the system zone or tz_ar[timeZoneIndex] to the shared calendar, every static format
     * and VoidMoonApplication.fullDateFormat, then sets lastUpdateTime to now.
     */
    protected final void loadInterstitial() {
        calendar = Calendar.getInstance();

        TimeZone tZone = TimeZone.getDefault();
        if (useSystemTimeZone) {
            tZone = TimeZone.getDefault();
        } else {
            // timeZoneIndex must be a valid index into tz_ar, or get throws
            // IndexOutOfBoundsException; an unknown zone ID makes getTimeZone return GMT.
            String zoneName = (String) timeZoneNames.get(timeZoneIndex);
            tZone = TimeZone.getTimeZone(zoneName);
        }
        timeFormat.setTimeZone(tZone);
        slashDateTimeFormat.setTimeZone(tZone);
        dayMonthHourFormat.setTimeZone(tZone);
        dayMonthNumHourFormat.setTimeZone(tZone);
        dotDayMonthTimeFormat.setTimeZone(tZone);
        dayMonthNumSecondsFormat.setTimeZone(tZone);
        slashDayMonthSecondsFormat.setTimeZone(tZone);
        fullDotDateFormat.setTimeZone(tZone);
        dotDayMonthFormat.setTimeZone(tZone);
        dotDateTimeFormat.setTimeZone(tZone);
        fullDateTimeFormat.setTimeZone(tZone);
        shortDotDateTimeFormat.setTimeZone(tZone);
        multiLineShortFormat.setTimeZone(tZone);
        timeSecondsFormat.setTimeZone(tZone);
        dayMonthTimeFormat.setTimeZone(tZone);
        dayFormat.setTimeZone(tZone);
        monthYearFormat.setTimeZone(tZone);

        calendar.setTimeZone(tZone);
        timeZone = tZone;
        isoDateFormat.setTimeZone(tZone);
        isoMonthFormat.setTimeZone(tZone);
        verboseDateFormat.setTimeZone(tZone);
        VoidMoonApplication.fullDateFormat.setTimeZone(tZone);
        // The calendar was just created, so this records the current time.
        lastUpdateTime = calendar.getTimeInMillis();
    }

    /**
     * Returns a new Location on each call, so callers cannot change lastLocation or manualLocation
     * through it. The detected fix is used only when location is available, useManualLocation is
     * true and a fix has arrived; every other case takes the coordinates of manualLocation. For
     * example, location on and useManualLocation true but no fix yet gives the manual coordinates.
     */
    protected final Location releaseBackground() {
        Location location = new Location(lastLocation.getProvider());
        location.setLatitude(lastLocation.getLatitude());
        location.setLongitude(lastLocation.getLongitude());
        location.setTime(lastLocation.getTime());

        // The condition reduces to locationAvailable && useManualLocation && hasPositionIni.
        if (!(locationAvailable && !useManualLocation)
                && locationAvailable && hasPositionIni) {
            // the detected position is used
        } else {
            location = new Location(manualLocation.getProvider());
            location.setLatitude(manualLocation.getLatitude());
            location.setLongitude(manualLocation.getLongitude());

            location.setTime(manualLocation.getTime());
        }

        // This replaces the time copied above: the current time when useManualDate is true, else
        // the saved date_ held by manualLocation.
        location.setTime(useManualDate
            ? System.currentTimeMillis() : manualLocation.getTime());

        return location;
    }

    /**
     * Reads every position and zone setting from prefs, so prefs must be set before it runs.
     */
    protected final void attachPreDrawListener() {
        // coordinates are stored as degrees * 10^7
        lastLocation = new Location("InnerValues");
        // For example, a stored 557558000 gives 55.7558 degrees, and a missing key gives 0.
        lastLocation.setLatitude(prefs.getLong("latitude_", 0L) / (10000000.0d));
        lastLocation.setLongitude(prefs.getLong("longitude_", 0L) / (10000000.0d));
        lastLocation.setTime(System.currentTimeMillis());

        manualLocation = new Location("InnerValues");
        manualLocation.setLatitude(prefs.getLong("latitude_man", 0L) / (10000000.0d));
        manualLocation.setLongitude(prefs.getLong("longitude_man", 0L) / (10000000.0d));
        // The manual date is the current time when date_ was never saved.
        manualLocation.setTime(prefs.getLong("date_", System.currentTimeMillis()));

        useGps = prefs.getBoolean("INITIALIZEGPS20160306", useGps);
        hasPositionIni = prefs.getBoolean("haspositionini", hasPositionIni);
        useManualLocation = prefs.getBoolean("NOTislocman", useManualLocation);
        useManualDate = prefs.getBoolean("NOTisdateman", useManualDate);
        useSystemTimeZone = prefs.getBoolean("NOTistzman", useSystemTimeZone);
        timeZoneIndex = prefs.getInt("timezone", timeZoneIndex);
        usePositionDegrees = prefs.getBoolean("posindegrees", usePositionDegrees);

        latHemisphere = prefs.getInt("latitudehemisphere", 0);
        latDegrees = prefs.getInt("latitudedeg", 0);
        latMinutes = prefs.getInt("latitudemin", 0);
        // Seconds are stored times 100, so 3015 means 30.15 seconds.
        latSeconds = prefs.getLong("latitudesec", 0L) / (100.0d);

        lonHemisphere = prefs.getInt("longitudehemisphere", 0);
        lonDegrees = prefs.getInt("longitudedeg", 0);
        lonMinutes = prefs.getInt("longitudemin", 0);
        lonSeconds = prefs.getLong("longitudesec", 0L) / (100.0d);

        // In degree entry mode these values replace the manual coordinates read above. Hemisphere
        // 0 gives a positive value and any other value a negative one. For example, 0, 55, 45 and
        // 30.15 give 55 + 0.75 + 0.008375 = 55.758375.
        if (usePositionDegrees) {
            final double sign1 = (latHemisphere == 0) ? 1.0 : -1.0;
            final double latD = sign1 * (latDegrees
                + (latMinutes / (60.0d)) + (latSeconds / (3600.0d)));
            final double sign2 = (lonHemisphere == 0) ? 1.0 : -1.0;
            final double lonD = sign2 * (lonDegrees
                + (lonMinutes / (60.0d)) + (lonSeconds / (3600.0d)));
            manualLocation.setLatitude(latD);
            manualLocation.setLongitude(lonD);
        }
    }

    /**
     * Chooses the same zone as loadInterstitial but only returns it, leaving the calendar and
     * formats unchanged.
     */
    protected final TimeZone isAdEnabled() {
        TimeZone tZone = TimeZone.getDefault();
        if (useSystemTimeZone) {
            tZone = TimeZone.getDefault();
        } else {
            tZone = TimeZone.getTimeZone(
                    (String) timeZoneNames.get(timeZoneIndex));
        }

        return tZone;
    }

    /**
     * LocationPollTask calls this after each poll with releaseBackground's result, on the
     * schedule's thread rather than the UI thread, so UI changes must be posted.
     */
    protected abstract void onLocationUpdate(final Location location);

    @Override
    protected void onSizeChanged(final int w, final int h) {
        Log.d("ABaseLoc", "onLoaded()");
        // The flag is cleared before the request, so later size changes do not ask again.
        if (pendingPermissionRequest
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            pendingPermissionRequest = false;
            Log.d("ABaseLoc", "requestPermissions");
            stopTimer();
            requestPermissions(VoidMoonApplication.PERMISSIONS, PERMISSION_CODE);
        }
        if (autoStart) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    protected void stopTimer() {
        Log.d("ABaseLoc", "stopTimer");
        if (pollFuture != null) {
            // cancel(true) interrupts a LocationPollTask still waiting for a fix; its loop sees
            // the flag and returns.
            pollFuture.cancel(true);
        }
        pollFuture = null;
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
        // A null pollTask lets onRequestPermissionsResult start a new schedule after a grant.
        pollTask = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gpsListener != null) {
            // removeUpdates is skipped without permission, but the registered flag is cleared
            // either way, so a later registration can happen.
            if (permissionsGranted) {
                locationManager.removeUpdates(gpsListener);
            }
            gpsRegistered = false;
        }
        if (networkListener != null) {
            if (permissionsGranted) {
                locationManager.removeUpdates(networkListener);
            }
            networkRegistered = false;
        }
    }

    /**
     * Called from onCreate and from LocationPollTask on the schedule's thread, so StartGpsTask and
     * StartNetworkTask post the registration to the UI thread. Nothing is registered without
     * permission, a location manager or an enabled provider.
     */
    void startLocationListeners() {
        Log.d("ABaseLoc", "permissionsActivated: " + permissionsGranted);
        if (permissionsGranted) {
            if (useGps && !gpsRegistered) {
                if (locationManager != null
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    runOnUiThread(new StartGpsTask(this));
                }
            }
            if (!networkRegistered) {
                if (locationManager != null
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    runOnUiThread(new StartNetworkTask(this));
                }
            }
        }
    }

    /**
     * LocationResultListener callback; setting hasPositionIni ends the wait loop in
     * LocationPollTask.
     */
    @Override
    public final void onLocation(Location newLocation) {
        hasPositionIni = true;
        locationAvailable = true;
        lastLocation = newLocation;
    }

    /**
     * Expects no schedule running, since it overwrites pollTask, executor and pollFuture;
     * restartTimer therefore calls stopTimer first.
     */
    private void startTimer() {
        pollCount = 0;
        pollTask = new LocationPollTask(this);
        executor = Executors.newScheduledThreadPool(1);
        boolean bCalc = prefs.getBoolean("USEOFTENCALC", true);
        // 3000 ms when USEOFTENCALC is true, its default, else 13000 ms; with a fixed delay the
        // gap counts from the end of each run, so a run held in the wait loop pushes the next one
        // back.
        int ti = bCalc ? 3000 : 13000;
        pollFuture = executor.scheduleWithFixedDelay(pollTask, 0, ti, TimeUnit.MILLISECONDS);
    }

    /**
     * Called from the poll thread, so the toast is shown on the UI thread; hide, the HIDENOPOS
     * pref, skips it.
     */
    protected void showWarning(final Location location, final boolean hide) {
        if (hide) {
            return;
        }
        this.runOnUiThread(new ShowWarningTask(this));
    }

    /**
     * Uses and moves the shared calendar in the zone that loadInterstitial set. Returns the
     * midnight that starts the day holding time and the next midnight; adding one calendar day
     * makes daylight-saving days 23 or 25 hours long.
     */
    protected final long[] getDayRange(final long time) {
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long timeBeg = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        final long timeEnd = calendar.getTimeInMillis();

        return new long[] {timeBeg, timeEnd};
    }

    protected void restartTimer() {
        stopTimer();
        startTimer();
    }

    boolean hasAllPermissions() {
        // GET_ACCOUNTS is checked along with both location permissions, and all three must be
        // granted for true.
        boolean has = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && hasPermission(Manifest.permission.GET_ACCOUNTS);
        return has;
    }

    // Other names the callers use for releaseBackground() and isAdEnabled().
    protected final Location getLocation() { return releaseBackground(); }
    protected final Location getCurrentLocation() { return releaseBackground(); }
    protected final Location getSavedLocation() { return releaseBackground(); }
    protected final Location getLastLocation() { return releaseBackground(); }
    TimeZone getTimeZone() { return isAdEnabled(); }
}
