/*
 * Computes the current planetary hour for a location fix, posts it as notification 3 and books the
 * next run through AlarmScheduler. calculate runs the calculator's cusp and sun-time steps, then
 * takes the first period from buildDayPeriods as the current hour. The notification text, icon and
 * sound marker all come from that period's planet index, day/night flag and hour index.
 * planetNames is a static table shared by every instance; it holds English defaults until prepare
 * replaces them with localized text. Wake lock 3 is taken in onCreate and released in onDestroy,
 * which also cancels the alarm unless calculate set done.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.moonday.DayPeriod;

public class SPlanetHours extends BaseLocationService {

	/**
	 * First period returned by buildDayPeriods, or null when the list is empty; null skips the
	 * notification and falls into the one-hour retry branch.
	 */
	private DayPeriod currentHour;
	/**
	 * Eight entries indexed by planet index modulo 8, so index 9 gives entry 1 and index 7 gives
	 * the empty last entry.
	 */
	private static String[] planetNames = { "Sun", "Venus", "Mercury", "Moon",
			"Saturn", "Jupiter", "Mars", "" };

	@Override
	protected final void onCalculationDone() {
		Log.d("SPlanetHours","cancelWrapper()");
		notificationManager.cancel(6);
		notificationManager.cancel(3);
		AlarmScheduler.cancelPlhs(SPlanetHours.this, prefs);
	}

	@Override
	public final void calculate(Location location, boolean wakeup) {
		// Their return values are not read here; they run on the same calculator with the same
		// time and coordinates before buildDayPeriods.
		getCalculator().findCusps(location.getTime(),
				location.getLatitude(), location.getLongitude(), 0);
		getCalculator().fillSunTimes(location.getTime(),
				location.getLatitude(), location.getLongitude(), 0);

		
		Log.d("SPlanetHours","calcWrapper()");
		ArrayList<DayPeriod> chs = getCalculator()
				.buildDayPeriods(location.getTime(), location.getLatitude(),
						location.getLongitude(), 0, timeZone.getID(), false,
						true);
		currentHour = chs.size() > 0 ? chs.get(0) : null;
		Log.d("SPlanetHours","calcWrapperEnd()");
		// Drops any stopTask still queued on the handler now that the calculation has finished.
		handler.removeCallbacks(stopTask);

		boolean stopped = isStopped();
		if (!stopped) {
			prefs.getBoolean("WAKEUPPLHS20161123", true);
			if (currentHour != null) {
				SimpleDateFormat sdttf = getTimeFormat();
				// Keeps the index inside planetNames; the same reduced index also selects the icon
				// and the sound preference.
				int indx = currentHour.getPlanetIndex()
						% planetNames.length;
				// Hour index is zero-based and shown plus one, so index 0 reads as "№ 1"; code
				// point 8212 is the em dash between start and end.
				final String cmsg = VoidMoonApplication.getText(SPlanetHours.this,
						"planethours")
						+ ": "
						+ (currentHour.isDay() ? VoidMoonApplication
								.getText(SPlanetHours.this, "day")
								: VoidMoonApplication.getText(SPlanetHours.this,
										"night"))
						+ " \u2116 "
						+ (Integer.toString(currentHour.getHourIndex() + 1))
						+ " "
						+ planetNames[indx]
						+ " "
						+ VoidMoonApplication.getText(
								SPlanetHours.this, "from")
						+ " "
						+ sdttf.format(currentHour.getStartTime())
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " "
						+ VoidMoonApplication.getText(SPlanetHours.this,
								"till")
						+ " "
						+ sdttf.format(currentHour.getEndTime());
				int cicon = 0;
				int colorIcon = -1;

				// Before Lollipop only a single icon is used and colorIcon stays -1; later
				// versions take an [icon, color] pair.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					cicon = NotificationIcons.planetIcon(indx,
							currentHour.isDay());
				} else {
					int[] ics = NotificationIcons.planetIcons(indx,
							currentHour.isDay());
					cicon = ics[0];
					colorIcon = ics[1];
				}

				// Tapping the notification opens the return intent built from autoLoadStates.
				PendingIntent cancelIntent = PendingIntent.getActivity(SPlanetHours.this, 0,
						VoidMoonApplication.getReturnIntent(SPlanetHours.this,
								autoLoadStates), 0);

				final CharSequence currentHourText = VoidMoonApplication
						.getText(SPlanetHours.this, "planethours");

				// Title variant that leads with the planet name and uses the "num" label instead
				// of "№".
				String cttl = planetNames[indx]
						+ ": "
						+ (currentHour.isDay() ? VoidMoonApplication
								.getText(SPlanetHours.this, "day")
								: VoidMoonApplication.getText(
										SPlanetHours.this, "night"))
						+ " "
						+ VoidMoonApplication.getText(SPlanetHours.this,
								"num")
						+ " "
						+ (Integer.toString(currentHour.getHourIndex() + 1))
						+ " "
						+ sdttf.format(currentHour.getStartTime())
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " "
						+ sdttf.format(currentHour.getEndTime());
				boolean crelsepr = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
				boolean isOngoing = prefs.getBoolean("unclearablemsgplhs", false);
				// Example: with both preferences true the flags are FLAG_AUTO_CANCEL |
				// FLAG_ONGOING_EVENT; with both false they are 0.
				int notFlags = (!crelsepr ? 0 : Notification.FLAG_AUTO_CANCEL) | (isOngoing ? Notification.FLAG_ONGOING_EVENT : 0);
				int marker=0;
				boolean plsnds = prefs.getBoolean("USELIGHTVIBROSOUNDPLHS201603131907",true);
				boolean plnsnds = prefs.getBoolean("NIGHTMODE",true);
				// Each planet and day/night combination maps to its own "PLANETSOUND" key; a
				// stored 1, the default, enables the sound for it.
				int prefIndx = NotificationIcons.planetSound(indx, currentHour.isDay());
				boolean plsil = prefs.getInt("PLANETSOUND"+prefIndx,1)==1;
				// night hours: before 9:00 or from 22:00
				boolean plnfl = true;
				// The hour comes from the inherited calendar field, not from the location time.
				int hr = calendar
						.get(Calendar.HOUR_OF_DAY);
				plnfl = hr>= 22 || hr< 9;
				// Marker is 6 only when sounds, the per-planet sound, NIGHTMODE and the night
				// window all hold; it is -1 when sounds are on otherwise, and stays 0 when they
				// are off. With default preferences, 23:00 gives 6 and 14:00 gives -1.
				if(plsnds && plsil) {
					marker= plnsnds ? plnfl ? 6 : -1 : -1;
				}

				Notification notification = NotificationUtil.build(SPlanetHours.this, cmsg, cicon, colorIcon, System.currentTimeMillis(),
						cancelIntent, currentHourText, cttl,notFlags, marker);

				notificationManager.notify(3, notification);
			}
		}
		// Planetary-hour notifications default to off, so without this preference the else branch
		// always runs.
		boolean settingship = prefs.getBoolean("showplhsnots", false);

		// When the hour is known and notifications are enabled, the alarm fires at the hour's end
		// and done is set. In the other case it retries in 3,600,000 ms (one hour) and clears both
		// notifications; done keeps that retry only while the type is on and not stopped.
		if (currentHour != null && settingship && !stopped) {
			long cc = currentHour.getEndTime();
			AlarmScheduler.schedulePlhs(SPlanetHours.this, wakeup, cc,
					false, prefs);
			done = true;
		} else {
			long cc = System.currentTimeMillis() + 60 * 60 * 1000;
			AlarmScheduler.schedulePlhs(SPlanetHours.this, wakeup, cc,
					false, prefs);
			notificationManager.cancel(6);
			notificationManager.cancel(3);
			done = settingship && !stopped;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("SPlanetHours","onDestroy()");
		// done is set by both branches once an alarm is kept; else the alarm is cancelled here.
		if (!done)
			AlarmScheduler.cancelPlhs(SPlanetHours.this, prefs);
		// Releases the same lock id 3 that onCreate acquired.
		WakeLockManager.releaseWakeLock(3);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The lock is held from creation until onDestroy releases it.
		WakeLockManager.acquireWakeLock(this, 3);
	}

	@Override
	protected final void prepare() {
		// Overwrites the shared static defaults with localized names; index 7 stays empty.
		planetNames[0] = VoidMoonApplication.getText(this, "sun");
		planetNames[1] = VoidMoonApplication.getText(this, "ven");
		planetNames[2] = VoidMoonApplication.getText(this, "mer");
		planetNames[3] = VoidMoonApplication.getText(this, "moo");
		planetNames[4] = VoidMoonApplication.getText(this, "sat");
		planetNames[5] = VoidMoonApplication.getText(this, "jup");
		planetNames[6] = VoidMoonApplication.getText(this, "mar");
		planetNames[7] = "";

	}
}
