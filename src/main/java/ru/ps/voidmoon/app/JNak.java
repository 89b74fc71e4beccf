/*
 * Finds the current entry of the naks list and its time span, shows its name as notification 11,
 * and sets the next alarm. prepareJob attaches the shared node-date list, loading it if it is
 * empty, and reads the full names from resources. While now lies within
 * BackgroundImages.validRange, performWork picks the current entry from that list; otherwise it
 * computes it from a moon-phase record. It then reschedules or cancels the naks alarm.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ru.ps.moonday.DayRecord;
import ru.ps.voidmoon.R;

public class JNak extends NotificationJobService {

	/**
	 * Display names indexed by entry type; an out-of-range type falls back to index 0 for the text
	 * only.
	 */
	private String[] naksNames;
	private int nakIndex;
	private long nextChange = 0;
	private int currentDate = 0;
	private int nextDate = 0;
	private ArrayList naksList = new ArrayList();
	private boolean recalcNeeded = false;
	/**
	 * Start and end in ms of the directly computed span. The ten-day initial span is replaced
	 * before it is used.
	 */
	private long[] currentSignInfo = new long[] { System.currentTimeMillis(),
			System.currentTimeMillis() + 864000000L };

	/**
	 * Setup callback
	 */
	@Override
	protected final void prepareJob() {
		naksList = VoidMoonApplication.nodeDates;
		if (naksList==null || naksList.size() == 0) {
			VoidMoonApplication.loadNodeDates();
			naksList = VoidMoonApplication.nodeDates;
		}
		naksNames = getResources().getStringArray(R.array.naksFull);
	}

	/**
	 * Workaround
	 * 
	 * @param jobParameters
	 *            params
	 */
	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		// Cancels the alarm unless a reschedule at a future change marked the job running. It then
		// runs the base onDestroy and the base onStopJob, in that order.
		if (!jobRunning) {
			AlarmScheduler.cancelNak(this, prefs);
		}
		super.onDestroy();
		return super.onStopJob(jobParameters);
	}

	/**
	 * Where the magic happens
	 * 
	 * @param reload
	 *            flag reload
	 */
	@Override
	public final void performWork(boolean reload) {
		long now = System.currentTimeMillis();

		// precomputed events cover only this time range
		recalcNeeded = !(now >= BackgroundImages.validRange[0]
				&& now <= BackgroundImages.validRange[1]);

		if (naksList == null || naksList.size() == 0) {
			recalcNeeded = true;
		}

		Log.d("SNakshatra", "calcWrapper()");

		currentDate = 0;

		if (recalcNeeded) {
			// Geocentric mode is switched off only for this computation and restored right after,
			// so later work on the same calculator sees geocentric mode again.
			getMoondayInfo().setGeocentric(false);

			DayRecord moon = getMoondayInfo().computeMoonPhase(
					now);

			getMoondayInfo().setGeocentric(true);

			nakIndex = moon.getDayIndex();
			currentSignInfo = new long[] { moon.getRiseTime(),
					moon.getSetTime() };

			nextChange = currentSignInfo[1];
		}

		if (!recalcNeeded) {
			// The scan stops one short of the end, so the last entry never becomes current and
			// serves only as the end of the one before it. For example, timestamps 10, 20, 30 and
			// 40 with now at 35 or at 45 both give currentDate 2, nextDate 3 and nextChange 40.
			for (int i = 0; i < naksList.size() - 1; i++) {
				TimedValue one = (TimedValue) naksList.get(i);
				if (one.getTimestamp() <= now) {
					currentDate++;
				} else {
					break;
				}
			}
			currentDate = currentDate - 1 < 0 ? 0 : currentDate - 1;
			nextDate = naksList.size() - 1 < currentDate + 1 ? naksList.size() - 1
					: currentDate + 1;

			nextChange = ((TimedValue) naksList.get(nextDate))
					.getTimestamp();

		}

		Log.d("SNakshatra", "calcWrapperEnd()");

		boolean stopped = isStopped();

		if (!stopped) {

			SimpleDateFormat sdf = pickDateTimeFormat();

			// In list mode the span runs from the current entry's timestamp to the next entry's.
			int nakNum = recalcNeeded ? nakIndex : ((TimedValue) naksList
					.get(currentDate)).getType();

			long icontime = recalcNeeded ? currentSignInfo[0]
					: ((TimedValue) naksList.get(currentDate))
							.getTimestamp();

			long en = recalcNeeded ? currentSignInfo[1]
					: ((TimedValue) naksList.get(nextDate))
							.getTimestamp();

			int mipmap = -1;
			int theLevel = -1;

			// The icon is chosen from the unclamped type: a single icon before API 21, an icon
			// plus a level from API 21 on.
			if (Build.VERSION.SDK_INT < 21) {
				mipmap = NotificationIcons.getNakIcon(nakNum);
			} else {
				int[] kon = NotificationIcons.getNakIconLevel(nakNum);
				mipmap = kon[0];
				theLevel = kon[1];
			}

			nakNum = nakNum >= naksNames.length ? 0 : nakNum;

			String msg0 = naksNames[nakNum] + ": " + sdf.format(Long.valueOf(icontime))
					+ " " + VoidMoonApplication.codePointToString(8212) + " "
					+ sdf.format(Long.valueOf(en));

			String case1 = sdf.format(Long.valueOf(icontime)) + " "
					+ VoidMoonApplication.codePointToString(8212) + " "
					+ sdf.format(Long.valueOf(en));

			String msg2 = naksNames[nakNum];

			int flags = 0;

			boolean clearmsg = prefs.getBoolean(
					"clearnotificationsaftertheyarepressed", false);
			boolean unclearable = prefs.getBoolean("unclearablemsgnak", false);
			if (clearmsg)
				flags |= Notification.FLAG_AUTO_CANCEL;
			if (unclearable)
				flags |= Notification.FLAG_NO_CLEAR;

			boolean useLightVibroSound = prefs.getBoolean(
					"USELIGHTVIBROSOUND201603131907", true);
			boolean nightMode = prefs.getBoolean("NIGHTMODE", true);

			int currentHour = calendar.get(11);
			boolean currentlyNight = false;
			if (currentHour >= 22 || currentHour < 9) {
				currentlyNight = true;
			}

			// Sound, vibration and lights all apply when the preference is on, dropping to lights
			// and vibration at night in night mode; otherwise none apply.
			int theDefaults = useLightVibroSound ? Notification.DEFAULT_ALL
					: 0;

			if (useLightVibroSound) {
				// no sound at night
				if (nightMode && (currentlyNight))
					theDefaults = Notification.DEFAULT_LIGHTS
							| Notification.DEFAULT_VIBRATE;
			}

			Notification note = NotificationUtil.build(
					this,
					msg0,
					mipmap,
					theLevel,
					System.currentTimeMillis(),
					PendingIntent.getActivity(this, 0,
							VoidMoonApplication.getReturnIntent(this, false), 0),

					msg2, case1, flags, theDefaults);

			notificationManager.notify(11, note);

		}

		boolean resched = prefs.getBoolean("shownaksnots", true);

		// A future change is scheduled at least 5 seconds out and marks the job running. At now 45
		// in the example above, nextChange 40 is already past, so the job rechecks in one hour. A
		// disabled preference or a stopped state cancels the alarm.
		if (resched && !stopped
				&& (nextChange > now)) {
			AlarmScheduler.scheduleNak(
					this,
					reload,
					Math.max(System.currentTimeMillis() + 5000L,
							nextChange), false, prefs);
			jobRunning = true;
		} else if ((!stopped) && (resched)) {
			AlarmScheduler.scheduleNak(this, reload, now + 3600000L,
					false, prefs);
		} else {
			AlarmScheduler.cancelNak(this, prefs);
		}
	}

	/**
	 * Returns a localized message
	 * 
	 * @param itemName
	 *            the resource name
	 */
	@Override
	protected final String localize(String itemName) {
		return VoidMoonApplication.getText(this, itemName);
	}

}
