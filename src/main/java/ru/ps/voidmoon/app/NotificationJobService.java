/*
 * Base JobService that loads notification settings from shared preferences, resolves a time zone
 * and a language, and hands the real work to a subclass on one background thread. onStartJob reads
 * the preferences and applies the chosen zone to the calendar and all six date formats. It then
 * creates a notification channel on API 26 and above, sets the app language, and calls prepareJob
 * synchronously before starting a NotificationWorker, which calls performWork and then
 * jobFinished. onStopJob interrupts an unfinished executor and reports whether to reschedule;
 * wantsReschedule stays true until the worker clears it.
 */
package ru.ps.voidmoon.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ps.moonday.MoonDayCalculator;
import ru.ps.voidmoon.R;

public abstract class NotificationJobService extends JobService {

    protected NotificationManager notificationManager;
    JobParameters params;
    private boolean useCurrentLanguage = true;
    private int languageIndex = 0;
    protected boolean active = false;
    private boolean wakeupEnabled = true;
    private boolean firstRun = true;
    private MoonDayCalculator moondayInfo;
    private ExecutorService executor;
    private NotificationWorker worker;
    protected Calendar calendar;
    private boolean forceStart = false;
    protected boolean jobRunning = false;
    protected SharedPreferences prefs;
    /**
     * Holds the time-zone IDs loaded from the tz_ar string array in onStartJob. timeZoneIndex
     * selects one of them when the automatic zone is off.
     */
    private ArrayList timeZones = new ArrayList();
    /**
     * This value is used only when the timezone preference is absent.
     */
    private int timeZoneIndex = 15;
    /**
     * Read from the NOTistzman preference; when true, the device default zone is used.
     */
    private boolean timeZoneAuto = true;
    private boolean hasInitialPosition = false;
    private boolean dateAuto = true;
    private boolean locationAuto = true;
    /**
     * In SimpleDateFormat the # characters are literal, so the three Alt formats print the minutes
     * as ## instead of digits.
     */
    private SimpleDateFormat timeFormatAlt = new SimpleDateFormat("HH:##", Locale.getDefault());
    private SimpleDateFormat dateTimeFormatAlt = new SimpleDateFormat("dd MMM HH:##", Locale.getDefault());
    private SimpleDateFormat dotDateFormatAlt = new SimpleDateFormat("dd.MM HH:##", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
    private SimpleDateFormat dotDateFormat = new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());
    private Random random = new Random();

    /**
     * Returns the exact-minute format when nextInt(100) falls below 33, which covers 33 of the 100
     * values, and the ## variant otherwise.
     */
    public final SimpleDateFormat pickTimeFormat() {
        return (this.random.nextInt(100) < 33) ? this.timeFormat : this.timeFormatAlt;
    }

    /**
     * Uses the same 33-in-100 pick as pickTimeFormat, choosing between the day-month-time formats.
     */
    public final SimpleDateFormat pickDateTimeFormat() {
        return (this.random.nextInt(100) < 33) ? this.dateTimeFormat : this.dateTimeFormatAlt;
    }

    public final SimpleDateFormat pickDotDateFormat() {
        return (this.random.nextInt(100) < 33) ? this.dotDateFormat : this.dotDateFormat;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        params.getExtras().getInt(VoidMoonApplication.jobTypeKey);
        SharedPreferences preferences = VoidMoonApplication.getPrefs(this);
        this.prefs = preferences;
        // Every setting falls back to the field's current value when its preference key is absent.
        this.forceStart = this.prefs.getBoolean("forcestart", this.forceStart);
        this.useCurrentLanguage = this.prefs.getBoolean("usecurlang_reboot", this.useCurrentLanguage);
        this.languageIndex = this.prefs.getInt("usecurlang_reboot_value", this.languageIndex);
        this.wakeupEnabled = this.prefs.getBoolean("WAKEUP20161123", this.wakeupEnabled);
        // firstRun is forced to true on every start, whatever it held before.
        this.firstRun = true;
        this.hasInitialPosition = this.prefs.getBoolean("haspositionini", this.hasInitialPosition);
        this.locationAuto = this.prefs.getBoolean("NOTislocman", this.locationAuto);
        this.dateAuto = this.prefs.getBoolean("NOTisdateman", this.dateAuto);
        this.timeZoneAuto = this.prefs.getBoolean("NOTistzman", this.timeZoneAuto);
        this.timeZoneIndex = this.prefs.getInt("timezone", this.timeZoneIndex);
        this.timeZones = VoidMoonApplication.toArrayList(this.getResources().getStringArray(R.array.tz_ar));
        this.calendar = Calendar.getInstance();
        // With the automatic zone off, the stored index picks an ID from timeZones; with the
        // default of 15, the sixteenth tz_ar entry is used. An index at or past the list size
        // throws IndexOutOfBoundsException, and TimeZone.getTimeZone returns GMT for an ID it does
        // not recognise.
        TimeZone zone = this.timeZoneAuto ? TimeZone.getDefault() : TimeZone.getTimeZone((String)this.timeZones.get(this.timeZoneIndex));
        // The calendar and every format get the same zone, so the times they produce agree.
        this.timeFormat.setTimeZone(zone);
        this.dateTimeFormat.setTimeZone(zone);
        this.dotDateFormat.setTimeZone(zone);
        this.timeFormatAlt.setTimeZone(zone);
        this.dateTimeFormatAlt.setTimeZone(zone);
        this.dotDateFormatAlt.setTimeZone(zone);
        this.calendar.setTimeZone(zone);
        this.notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The channel ID is the concrete subclass's
        // class name, and importance 4 is NotificationManager.IMPORTANCE_HIGH.
        if(Build.VERSION.SDK_INT >= 26) {
            String channelName = this.getString(R.string.app_alias);
            NotificationChannel channel = new NotificationChannel(this.getClass().getName(), channelName, 4);
            this.notificationManager.createNotificationChannel(channel);
        }

        // The language comes either from the device locale or from the second column of the
        // BackgroundImages.languages row chosen by the stored index.
        if(this.useCurrentLanguage) {
            VoidMoonApplication.currentLanguage = Locale.getDefault().getLanguage();
        } else {
            VoidMoonApplication.currentLanguage = BackgroundImages.languages[this.languageIndex][1];
        }

        VoidMoonApplication.loadStoredLanguage(this);
        // prepareJob runs on the calling thread before the worker is created, so its setup is in
        // place when performWork starts.
        this.prepareJob();
        // Reset to true so that a stop arriving before the worker finishes asks for a reschedule.
        this.wantsReschedule = true;
        this.worker = new NotificationWorker(this, this.wakeupEnabled, this.firstRun);
        // A one-thread pool runs the worker off the calling thread. shutdown only refuses new
        // tasks and lets the worker run to completion.
        this.executor = Executors.newFixedThreadPool(1);
        this.executor.execute(this.worker);
        this.executor.shutdown();
        // Returning true tells the system that work continues until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // shutdownNow interrupts the running worker thread; performWork ends early only if it
        // responds to that interrupt.
        if(this.executor != null && !this.executor.isTerminated()) {
            Log.d("JBase", "Has been interrupted!");
            this.executor.shutdownNow();
        }

        this.executor = null;
        // This is true unless the worker already finished and cleared the flag.
        return wantsReschedule;
    }

    /**
     * Lazily creates one MoonDayCalculator per service instance and reuses it on later calls.
     */
    protected final MoonDayCalculator getMoondayInfo() {
        if(this.moondayInfo == null) {
            this.moondayInfo = new MoonDayCalculator(true);
        }

        return this.moondayInfo;
    }

    protected abstract void prepareJob();

    public abstract void performWork(boolean wakeup);

    protected final boolean isStopped() {
        // Before onStartJob runs, prefs is null and this returns false; afterwards it reflects the
        // stored stopped flag.
        return this.prefs != null && this.prefs.getBoolean("stopped", false);
    }

    protected String localize(String key) {
        return VoidMoonApplication.getText(NotificationJobService.this, key);
    }

    /**
     * Shared with NotificationWorker, which sets it to false after performWork returns.
     */
    boolean wantsReschedule = true;
}
