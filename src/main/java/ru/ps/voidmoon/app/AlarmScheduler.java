/*
 * Bridges download-callback events to the language screen and, through static helpers, arms,
 * cancels and checks one timed trigger per ViewType. Each callback either posts a panel-state
 * Runnable through the screen's runOnUiThread or reloads the language list. To reload, it picks
 * between the bundled manifest and the received list by their updatedAt values, and it stores the
 * received list in the ConfigHolder singleton so a later error can recover from it. The per-type
 * schedule, Soon, cancel and check helpers all go through scheduleAlarm, cancelAlarm and
 * isScheduled, which use JobScheduler from API 26 and AlarmManager PendingIntents below it. Below
 * API 26 a CHARGEDNOTIFICATION preference keyed by the notification id also records whether a
 * trigger is armed.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

/**
 * inner scheduling class
 */
public class AlarmScheduler implements NotifierCallback {
	/** activity */
	final ALanguages languages;
	/** ctor */
	AlarmScheduler(final ALanguages lngg){
		languages = lngg;
	}
	
	/** called on start
	 */
	@Override
	public void onFinish(){
		Log.d("ALanguages", "onStart()");
		// runOnUiThread puts the view changes on the UI thread whichever thread delivers this
		// callback; StartStateRunnable hides the list together with all download controls.
		languages.runOnUiThread(new StartStateRunnable(this));
	}
	
	/** called on result */
	@Override
	public void onRecord(final String key, final String cmp, final long cmpPercent){
		Log.d("ALanguages", "onResult()");
		// The key and values are not used; ResultStateRunnable hides the download controls and
		// shows the list again.
		languages.runOnUiThread(new ResultStateRunnable(this));
	}
	
	/** called on progress updated */
	@Override
	public void onProgress(final String key, final long cmp, final int totalPercent){
		// Progress values are not displayed; every update only posts a Runnable that hides the
		// progress panel.
		languages.runOnUiThread(new HideProgressPanelRunnable(this));
	}
	
	/** called on list received
	 * @param json
	 */
	@Override
	public boolean onFilter(final DownloadInfo json){
		boolean result;
		// Stored before any reload, so that resetState after a later error rebuilds from this list
		// instead of from the manifest.
		ConfigHolder.getInstance().settings = json;
		Log.d("ALanguages", "onList()");
		// A tie keeps the manifest: with updatedAt 100 on both, the manifest is loaded, and only a
		// received list with 101 replaces it. The boolean from loadLanguages is what this method
		// returns.
		if(json.updatedAt <= VoidMoonApplication.manifest.updatedAt){
			result = languages.loadLanguages(VoidMoonApplication.manifest, true);
		}else{
			result = languages.loadLanguages(json, true);
		}
		// The result panel is posted after loading, whichever list was chosen.
		languages.runOnUiThread(new ShowResultPanelRunnable(this));
		return result;
	}
	
	/** responds on error
	 * @param json
	 */
	@Override
	public void onError(final String json){
		Log.d("ALanguages", "onError()");
		// Errors and bad-data reports share the same recovery in resetState, while warnings only
		// log.
		resetState();
	}
	
	/** responds on warning
	 * @param json
	 */
	@Override
	public void onWarning(final String json){
		Log.d("ALanguages", "onWarning()");
	}

	/** responds on bad data
	 * @param json
	 */
	@Override
	public void onInfo(final String json){
		Log.d("ALanguages", "onBadXZ()");
		resetState();
	}
	
	/** resets state
	 */
	private void resetState(){
		// Falls back to the bundled manifest only while no list has been received yet; the reload
		// passes false, unlike the true passed in onFilter.
		if(ConfigHolder.getInstance().settings == null){
			languages.loadLanguages(VoidMoonApplication.manifest, false);
		}else{
			languages.loadLanguages(ConfigHolder.getInstance().settings, false);
		}
		// Lite mode is switched on at every recovery, before the visibility Runnable is posted.
		languages.adapter.setLiteMode(true);
		languages.runOnUiThread(new ShowPanelVisibleRunnable(this));
	}
	
	/** schedules
	 * @param type
	 * @param context
	 */
	@SuppressLint("NewApi")
	private static void scheduleAlarm(
			final ViewType type, final Context context, 
			final boolean manual, 
			final long time, final boolean ask, 
            final SharedPreferences settings){
		JobInfo job;
		// From API 26 the job id is type.getIndex(), and the same index goes into the extras under
		// jobTypeKey so that the job service can tell which type fired.
		int v = Build.VERSION.SDK_INT;
		int id = type.getIndex();
		if(v >= Build.VERSION_CODES.O) {
			Class component = null;
			long ct = System.currentTimeMillis();
			long rt = 0;
			PersistableBundle pb = new PersistableBundle();
    		pb.putInt(VoidMoonApplication.jobTypeKey, id);
			// This is the delay until the target time, clamped at zero: a time 5000 ms in the past
			// gives 0, so the job runs as soon as the system allows.
			long diff = time - ct;
			if(diff >= 0){
				rt = diff;
			}
			// Each type maps to its own job service class, and any unlisted type falls back to the
			// phases service.
			switch (type) {
				case PHASES:
					component = JPhase.class;
					break;
				case LUNARDAYS:
					component = JLunarDay.class;
					break;
				case NAK:
					component = JNak.class;
					break;
				case PLHS:
					component = JPlhs.class;
					break;
				case TAT:
					component = JTattva.class;
					break;
				case MIZ:
					component = JMoonInZodiac.class;
					break;
				case SOLARDAY:
					component = JSolarDay.class;
					break;
				default:
					component = JPhase.class;
					break;
			}
			ComponentName name = new ComponentName(context, component);
			// Equal minimum latency and override deadline pin the job to the target time instead
			// of a window. The method returns right after, so the CHARGEDNOTIFICATION preference
			// is not written on this path.
			job = new JobInfo.Builder(id, name)
					.setMinimumLatency(rt).setOverrideDeadline(rt).setExtras(pb)
					.build();
			JobScheduler jobScheduler = (JobScheduler) 
				context.getSystemService(context.JOB_SCHEDULER_SERVICE);
			jobScheduler.schedule(job);
			return;
		}

		AlarmManager mgr = (AlarmManager) context.
			getSystemService(context.ALARM_SERVICE);
		PendingIntent pen;
		String classname;
		Intent myLocalIntent;
		// Below API 26 a manual trigger is a broadcast to the action named by getClassName;
		// otherwise it starts the service class from getScreenClass.
		if(manual){
			classname = type.getClassName();
			myLocalIntent = new Intent(classname);						       
		}else{
			Class cls = type.getScreenClass();
			myLocalIntent = new Intent(context, cls);
		}
		// This extra does not change PendingIntent matching, which ignores extras, so cancelAlarm
		// and isScheduled still find the intent without it.
		if(ask) {
			myLocalIntent.putExtra("autoloadstatesservice", true);
		}
		// The notification id is the request code, so each type has its own PendingIntent and
		// FLAG_CANCEL_CURRENT replaces only that type's earlier one.
		int id2 = type.getNotificationId();
        if(manual){
			pen = PendingIntent.getBroadcast(context, id2, myLocalIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}else{
			pen = PendingIntent.getService(context, id2, myLocalIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
        boolean use = settings.getBoolean("USEEXACTLOLLIPOP", false);
		// Below KitKat plain set() is used. From Lollipop the USEEXACTLOLLIPOP preference selects
		// setAlarmClock, which also reuses pen as the show intent. Otherwise setExact is used
		// before M, and from M setExactAndAllowWhileIdle for manual triggers or
		// setAndAllowWhileIdle for the rest. Manual triggers use RTC_WAKEUP, the others RTC.
		if(v < Build.VERSION_CODES.KITKAT){
			mgr.set(manual ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC
					, time, pen);
		}else{
			if(v >= Build.VERSION_CODES.LOLLIPOP && use){
				mgr.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pen), pen);
			}else{
				if(v < Build.VERSION_CODES.M){
					mgr.setExact(manual ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC
							, time, pen);
				}else{
					if(manual){
						mgr.setExactAndAllowWhileIdle(manual ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC
								, time, pen);
					}else{
						mgr.setAndAllowWhileIdle(manual ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC
								, time, pen);
					}
				}
			}
		}
        // Marks this type as armed; isScheduled reads this flag below API 26.
        SharedPreferences.Editor editor = settings.edit();
        String var = "CHARGEDNOTIFICATION" + id2;
        editor.putBoolean(var, true);
        editor.commit();
	}
	
	/** cancels */
	private static void cancelAlarm(
			final ViewType type, final Context context, 
            final SharedPreferences settings) {
		// From API 26 only the job carrying the type's index is cancelled, and the preference flag
		// is left as it is.
		int v = Build.VERSION.SDK_INT;
		int id = type.getIndex();
		if(v >= Build.VERSION_CODES.O) {
			JobScheduler jobScheduler = (JobScheduler) 
					context.getSystemService(context.JOB_SCHEDULER_SERVICE);
			jobScheduler.cancel(id);
			return;
		}
		AlarmManager am = (AlarmManager) context.
				getSystemService(Context.ALARM_SERVICE);
     	String cls = type.getClassName();
    	Intent a2 = new Intent(cls);
    	int id2 = type.getNotificationId();
		// The broadcast form and the service form are both built with the same request code, each
		// once with FLAG_CANCEL_CURRENT and once with no flags. Each one is removed from
		// AlarmManager and cancelled, so an alarm armed in manual or in non-manual mode is
		// cleared.
		PendingIntent pi2 = PendingIntent.getBroadcast(context, id2, a2, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi2);
		pi2.cancel();
		PendingIntent pi = PendingIntent.getBroadcast(context, id2, a2, 0);
		am.cancel(pi);
		pi.cancel();
		Class c3 = type.getScreenClass();
    	Intent a4 = new Intent(context, c3);
	    PendingIntent pi4 = PendingIntent.getService(context, id2, a4, PendingIntent.FLAG_CANCEL_CURRENT);
    	am.cancel(pi4);
    	pi4.cancel();
		PendingIntent pi4b = PendingIntent.getService(context, id2, a4, 0);
    	am.cancel(pi4b);
    	pi4b.cancel();
    	// Clears the armed flag so that isScheduled no longer counts it.
    	SharedPreferences.Editor editor = settings.edit();
    	String var = "CHARGEDNOTIFICATION" + id2;
    	editor.putBoolean(var, false);
    	editor.commit();
	}
	
	/** checks if exists */
	public static boolean isScheduled(final ViewType type, final Context context, 
            final SharedPreferences settings){
		int v = Build.VERSION.SDK_INT;
		int id = type.getIndex();
		boolean u1 = false;
		boolean u2 = false;
		boolean u3 = false;
		// From API 26 the answer depends only on whether JobScheduler still holds a pending job
		// with the type's index.
		if(v >= Build.VERSION_CODES.O) {
			JobInfo job =
			((JobScheduler) 
			context.getSystemService(context.JOB_SCHEDULER_SERVICE))
				.getPendingJob(id);
			return (job != null);
		}
		int id2 = type.getNotificationId();
     	String cls = type.getClassName();
    	Intent a2 = new Intent(cls);
    	// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so these lookups only
    	// test whether a broadcast or a service intent already exists.
    	u1 = (PendingIntent.getBroadcast(context, id2, a2, 
    		PendingIntent.FLAG_NO_CREATE) != null);
    	Class c3 = type.getScreenClass();
    	Intent a4 = new Intent(context, c3);
    	u2 = (PendingIntent.getService(context, id2, a4, 
    		PendingIntent.FLAG_NO_CREATE) != null);
    	String var = "CHARGEDNOTIFICATION" + id2;
    	u3 = settings.getBoolean(var, false);
    	// Any one of the three signals is enough, so the stored flag alone can report a type as
    	// scheduled.
    	return u1 || u2 || u3;
	}
	
	/** schedules phases */
	public static void schedulePhasesSoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		// Targets two seconds from now with ask false: at 1,000,000 ms the trigger time is
		// 1,002,000.
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		schedulePhases(context, manual, 
			st, false, settings);
	}
	
	/** schedules phases */
	@SuppressLint("NewApi")
	public static void schedulePhases(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		// The per-type methods below differ only in the ViewType they hand to scheduleAlarm,
		// cancelAlarm or isScheduled.
		scheduleAlarm(ViewType.PHASES, context, manual, time, ask, settings);
	}
	
	/** cancels phases */
	public static void cancelPhases(final Context context, 
            final SharedPreferences settings){
		cancelAlarm(ViewType.PHASES, context, settings);
	}
	
	/** schedules lunar days */
	public static void scheduleLunarDaysSoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		// Uses the same two-second offset and ask false as schedulePhasesSoon.
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		scheduleLunarDays(context, manual, 
			st, false, settings);
	}
	
	/** schedules lunar days */
	@SuppressLint("NewApi")
	public static void scheduleLunarDays(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		scheduleAlarm(ViewType.LUNARDAYS, context, manual, time, ask, settings);
	}
	
	/** cancels lunar days */
	public static void cancelLunarDays(final Context context, 
            final SharedPreferences settings){
		cancelAlarm(ViewType.LUNARDAYS, context, settings);
	}
	
	/** schedules nak */
	public static void scheduleNakSoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		// Uses the same two-second offset as the other Soon methods.
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		scheduleNak(context, manual, 
			st, false, settings);
	}
	
	/** schedules nak */
	@SuppressLint("NewApi")
	public static void scheduleNak(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		scheduleAlarm(ViewType.NAK, context, manual, time, ask, settings);
	}
	
	/** cancels nak */
	public static void cancelNak(final Context context, 
            final SharedPreferences settings){
		cancelAlarm(ViewType.NAK, context, settings);
	}
	
	/** schedules plhs */
	public static void schedulePlhsSoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		schedulePlhs(context, manual, 
			st, false, settings);
	}
	
	/** schedules plhs */
	@SuppressLint("NewApi")
	public static void schedulePlhs(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		scheduleAlarm(ViewType.PLHS, context, manual, time, ask, settings);
	}
	
	/** cancels plhs */
	public static void cancelPlhs(final Context context, 
            final SharedPreferences settings){
		cancelAlarm(ViewType.PLHS, context, settings);
	}
	
	/** checks if plhs notification exists
	 */
	public static boolean isPlhsScheduled(final Context context, 
            final SharedPreferences settings){
		// Only plhs and tattva have a per-type check here; other types call isScheduled directly.
		return isScheduled(ViewType.PLHS, context, settings);
	}
	
	/** schedules tattva */
	public static void scheduleTattvaSoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		scheduleTattva(context, manual, 
			st, false, settings);
	}
	
	/** schedules tattva */
	@SuppressLint("NewApi")
	public static void scheduleTattva(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		scheduleAlarm(ViewType.TAT, context, manual, time, ask, settings);
	}
	
	/** cancels tattva */
	public static void cancelTattva(final Context context, 
            final SharedPreferences settings){
		cancelAlarm(ViewType.TAT, context, settings);
	}
	
	/** checks if tattva notification exists
	 */
	public static boolean isTattvaScheduled(final Context context, 
            final SharedPreferences settings){
		// Follows the same version rules as isScheduled.
		return isScheduled(ViewType.TAT, context, settings);
	}
	
	/** schedules moon in zodiac */
	public static void scheduleMoonInZodiacSoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		scheduleMoonInZodiac(context, manual, 
			st, false, settings);
	}
	
	/** schedules moon in zodiac */
	@SuppressLint("NewApi")
	public static void scheduleMoonInZodiac(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		scheduleAlarm(ViewType.MIZ, context, manual, time, ask, settings);
	}
	
	/** cancels moon in zodiac */
	public static void cancelMoonInZodiac(final Context context, 
            final SharedPreferences settings){
		cancelAlarm(ViewType.MIZ, context, settings);
	}
	
	/** schedules solar day */
	public static void scheduleSolarDaySoon(final Context context, final boolean manual, 
            final SharedPreferences settings){
		long rt = System.currentTimeMillis();
		long mult = 2;
		long st = rt + 1000 * mult;
		scheduleSolarDay(context, manual, 
			st, false, settings);
	}
	
	/** schedules solar day */
	@SuppressLint("NewApi")
	public static void scheduleSolarDay(
			final Context context, 
			final boolean manual, final long time, final boolean ask, 
            final SharedPreferences settings){
		// From API 26, passing SOLARDAY selects the JSolarDay job service.
		scheduleAlarm(ViewType.SOLARDAY, context, manual, time, ask, settings);
	}
	
	/** cancels solar day */
	public static void cancelSolarDay(final Context context, 
            final SharedPreferences settings){
		// Below API 26 this also clears the SOLARDAY flag in the preferences.
		cancelAlarm(ViewType.SOLARDAY, context, settings);
	}
}
