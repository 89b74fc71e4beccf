/*
 * Abstract base for the background services. onCreate takes a wake lock, reads settings, and
 * applies one time zone to all formatters and the calendar. Each start command sets the app
 * language, calls startWork, and then runs runWork on a single worker thread through
 * ServiceWorker, which stops the service when it finishes. Subclasses implement both work methods
 * and use the shared prefs, calendar, notification manager and formatters. A new start shuts down
 * the previous executor before it creates another, and onDestroy forces a shutdown of one that is
 * still active.
 */
package ru.ps.voidmoon.app;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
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

public abstract class MoonService extends Service {
	protected boolean paused = false;

	/**
	 * Passed to each ServiceWorker as its reset flag.
	 */
	private boolean resetOnStart = true;

    private ExecutorService executor;

	protected SharedPreferences prefs;

	private MoonDayCalculator moonDayCalculator;
	private ServiceWorker worker;
	protected NotificationManager notificationManager;

	protected Calendar calendar;

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"dd MMM HH:mm", Locale.getDefault());
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM HH:mm",
			Locale.getDefault());

	private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:##",
			Locale.getDefault());
	private SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(
			"dd MMM HH:##", Locale.getDefault());
	private SimpleDateFormat shortDayFormat = new SimpleDateFormat(
			"dd.MM HH:##", Locale.getDefault());

	private boolean locationAuto = true;

	private boolean dateAuto = true;

	private boolean hasPosition = false;

	private boolean tzAuto = true;

	/**
	 * Default index into the tz_ar string array, used when no time zone preference is saved.
	 */
	private int tzIndex = 15;

	private boolean forceStart = false;
	private boolean useCurLang = true;
	private int langIndex = 0;

	protected boolean autoLoadStates = false;

	private boolean wakeup = true;

	@Override
	public void onCreate() {
		super.onCreate();

		// Uses slot 0 of WakeLockManager; acquiring again first releases any lock still held in
		// that slot.
		WakeLockManager.acquireWakeLock(this, 0);

		prefs = VoidMoonApplication.getPrefs(this);

		forceStart = prefs.getBoolean("forcestart", forceStart);
		useCurLang = prefs.getBoolean("usecurlang_reboot", useCurLang);
		langIndex = prefs.getInt("usecurlang_reboot_value", langIndex);
		wakeup = prefs.getBoolean("WAKEUP20161123", wakeup);

		resetOnStart = true;

		hasPosition = prefs.getBoolean("haspositionini", hasPosition);

		// Keys prefixed NOT store the inverse of a manual flag, so true means automatic.
		locationAuto = prefs.getBoolean("NOTislocman", locationAuto);

		dateAuto = prefs.getBoolean("NOTisdateman", dateAuto);

		tzAuto = prefs.getBoolean("NOTistzman", tzAuto);
		tzIndex = prefs.getInt("timezone", tzIndex);

		// The field initializer runs at construction, so this assignment replaces the empty list
		// before the lookup below reads it.
		tzNames = VoidMoonApplication.toArrayList(getResources().getStringArray(R.array.tz_ar));

		calendar = Calendar.getInstance();

		TimeZone tz = TimeZone.getDefault();

		// A tzIndex outside the array throws IndexOutOfBoundsException, and an unknown zone ID
		// makes TimeZone.getTimeZone return GMT.
		tz = tzAuto ? TimeZone.getDefault() : TimeZone.getTimeZone((String) tzNames
				.get(tzIndex));

		// All six formatters and the calendar share one zone, so every time the subclasses print
		// matches the calendar.
		timeFormat.setTimeZone(tz);
		dateTimeFormat.setTimeZone(tz);
		dayFormat.setTimeZone(tz);

		shortTimeFormat.setTimeZone(tz);
		shortDateTimeFormat.setTimeZone(tz);
		shortDayFormat.setTimeZone(tz);

		calendar.setTimeZone(tz);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns false before onCreate has loaded prefs.
	 */
	protected final boolean isStopped() {
		if (prefs == null) {
			return false;
		}
		final boolean stopped = prefs.getBoolean("stopped", false);

		return stopped;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent keeps the previous value; a NullPointerException while reading the extra
		// switches auto-loading on.
		try {
		   if (intent!=null) {
			autoLoadStates = intent.getBooleanExtra("autoloadstatesservice",
					autoLoadStates);
		   }
		} catch (final NullPointerException e) {
			autoLoadStates = true;
		}

		Log.d("autoloadserv", autoLoadStates + ": " + getClass().getSimpleName());

		// A forced start during auto-load uses English. Otherwise the language is the device
		// language or column 1 of the row of BackgroundImages.languages at langIndex.
		if (forceStart&&autoLoadStates) {
			if (autoLoadStates) {
				VoidMoonApplication.currentLanguage = "en";
			}
		} else {
			if (useCurLang) {
				VoidMoonApplication.currentLanguage = Locale.getDefault()
						.getLanguage();
			} else {
				VoidMoonApplication.currentLanguage = BackgroundImages.languages[langIndex][1];
			}
		}
		// Must follow the assignment above, since it loads resources for currentLanguage.
		VoidMoonApplication.loadStoredLanguage(this);

		// startWork runs on the thread calling onStartCommand, before any worker is queued.
		startWork();

		// Each start gets a new worker and a fresh single-thread executor. shutdown only blocks
		// new tasks on the old executor, so a worker already running there still completes.
		worker = new ServiceWorker(this, wakeup, resetOnStart);
		if (executor != null) {
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(1);
        executor.execute(worker);

		return super.onStartCommand(intent, flags, startId);
	}

	public abstract void runWork(boolean Wakeup);
	protected abstract void startWork();

	/**
	 * Created lazily once per service instance; the check is not synchronized.
	 */
	protected final MoonDayCalculator getMoonDayCalculator() {
		if (moonDayCalculator == null) {
			moonDayCalculator = new MoonDayCalculator(true);
		}
		return moonDayCalculator;
	}
	/**
	 * Shared by the format getters to pick a pattern at random.
	 */
	private Random random = new Random();

	/**
	 * random.nextInt(100) < 33 holds for 33 of 100 values, so about a third of calls get the full
	 * pattern. The others get the short pattern, where ## is literal text, so 14:35 prints as
	 * 14:##.
	 */
	public final SimpleDateFormat getTimeFormat() {
		return random.nextInt(100) < 33 ? timeFormat : shortTimeFormat;
	}

	public final SimpleDateFormat getDateFormat() {
		return random.nextInt(100) < 33 ? dateTimeFormat
				: shortDateTimeFormat;
	}

	public final SimpleDateFormat getDayFormat() {
		return random.nextInt(100) < 33 ? dayFormat : dayFormat;
	}

	private ArrayList tzNames = new ArrayList();

	/**
	 * shutdownNow interrupts a worker that is still running, and the executor reference is then
	 * dropped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

        if (executor != null) {
            if (!executor.isTerminated() && !executor.isShutdown())
            {
                Log.d("SBase", "Has been interrupted!");
                executor.shutdownNow();
            }
        }
        executor = null;

		Log.d("SBase", "VoidMoon: onDestroy()");
	}
}
