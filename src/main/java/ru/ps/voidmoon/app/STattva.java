/*
 * Finds the current tattva period for a location fix and which fifth of it the current time falls
 * in, then posts notification 2 and books the next tattva alarm. The preferences apasbefprit and
 * FULLTATTVA are read once in onCreate. They choose which order of name tables, icons and sounds
 * is used, and whether the alarm fires at the end of the sub-period or of the whole tattva.
 * prepare localizes the two shared static name tables. Wake lock 4 spans onCreate to onDestroy,
 * and onDestroy cancels the alarm unless done was set.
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

import ru.ps.moonday.TimeRecord;

public class STattva extends BaseLocationService {

	/**
	 * Current tattva.
	 */
	private TimeRecord currentTattva;

	/**
	 * Default order flag, replaced in onCreate by the "apasbefprit" preference.
	 */
	private boolean apasBeforePrithvi = true;

	/**
	 * When true, the sub-period is shown, picks the icon and sound, and sets the alarm time.
	 */
	private boolean fullTattva = true;
	/**
	 * The two tables differ only in slots 3 and 4, swapping Prithvi and Apas; slot 5 is never
	 * reached by tattvaNum - 1.
	 */
	private static String[] tattvaNamesA = { "Akasha tattva", "Vayu Tattva",
			"Tejas tattva", "Prithvi tattva", "Apas tattva", "" };
	private static String[] tattvaNamesB = { "Akasha tattva", "Vayu Tattva",
			"Tejas tattva", "Apas tattva", "Prithvi tattva", "" };

	@Override
	public void onCreate() {
		// The lock is taken before super.onCreate, so it is held during the base setup too.
		WakeLockManager.acquireWakeLock(this, 4);
		super.onCreate();
		apasBeforePrithvi = prefs.getBoolean("apasbefprit",
				apasBeforePrithvi);
		fullTattva = prefs.getBoolean("FULLTATTVA", fullTattva);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("STattva", "onDestroy()");
		if (!done)
			AlarmScheduler.cancelTattva(STattva.this, prefs);
		WakeLockManager.releaseWakeLock(4);
	}

	@Override
	protected final void onCalculationDone() {
		Log.d("STattva", "cancelWrapper()");
		notificationManager.cancel(5);
		notificationManager.cancel(2);
		AlarmScheduler.cancelTattva(this, prefs);
	}

	@Override
	public final void calculate(Location location, boolean wakeup) {
		boolean rt = prefs.getBoolean("WAKEUPTAT20161123", true);
		getCalculator().findCusps(location.getTime(),
				location.getLatitude(), location.getLongitude(), 0);

		Log.d("STattva", "calcWrapper()");
		ArrayList<TimeRecord> chs = getCalculator().buildPeriods(
				location.getTime(), location.getLatitude(),
				location.getLongitude(), 0, true);
		currentTattva = chs.size() > 0 ? chs.get(0) : null;
		Log.d("STattva", "calcWrapperEnd()");
		handler.removeCallbacks(stopTask);
		// Default next run is one hour ahead; it is used as-is when the service is stopped.
		long cc = System.currentTimeMillis() + 60 * 60 * 1000;

		boolean stopped = isStopped();
		if (!stopped) {
			if (currentTattva == null) {
				// With no current tattva the retry is pushed to two hours.
				cc = System.currentTimeMillis() + 60 * 60 * 1000 * 2;
			} else {

				// Maps the period count onto 1..5: count 7 gives 2, while count 10 and count 0
				// both give 5.
				int tattvaNum = (currentTattva.getCount()) % 5 == 0 ? 5
						: (currentTattva.getCount()) % 5;
				long msCurrent = location.getTime();
				double divDt = msCurrent - currentTattva.getStartTime();
				double period = currentTattva.getEndTime()
						- currentTattva.getStartTime();
				// sub-period of the tattva (1..5) the current time falls into
				double ratio = divDt != 0 ? period / divDt : 5;
				// The thresholds 5, 2.5, 5/3 and 5/4 match elapsed fractions of 1/5, 2/5, 3/5 and
				// 4/5. Example: in a 60-minute tattva, 20 minutes in gives a ratio of 3, so index
				// 2 (minutes 12 to 24); at elapsed 0 the ratio is set to 5, giving index 1.
				int index = ratio >= 5 ? 1 : ratio >= 2.5 ? 2 : ratio >= 5.0 / 3 ? 3
						: ratio >= 5.0 / 4 ? 4 : 5;
				// Sub-period bounds use a fifth of the length with integer division, so for index
				// 5 endM can fall up to 4 ms short of the tattva end.
				long startM = currentTattva.getStartTime() + (index - 1)
						* ((currentTattva.getEndTime() - currentTattva
								.getStartTime()) / 5);
				long endM = currentTattva.getStartTime()
						+ index
						* ((currentTattva.getEndTime() - currentTattva
								.getStartTime()) / 5);
				SimpleDateFormat sdttf = getTimeFormat();
				final String cmsg = VoidMoonApplication.getText(STattva.this,
						"tattva")
						+ " : \u2116 "
						+ tattvaNum
						+ " "
						+ VoidMoonApplication.getText(STattva.this, "from")
						+ " "
						+ sdttf.format(currentTattva.getStartTime())
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " "
						+ VoidMoonApplication.getText(STattva.this, "till")
						+ " " + sdttf.format(currentTattva.getEndTime());
				final String cmsgFull = VoidMoonApplication.getText(
						STattva.this, "tattva")
						+ " : \u2116 "
						+ tattvaNum
						+ " "
						+ sdttf.format(currentTattva.getStartTime())
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ "  "
						+ sdttf.format(currentTattva.getEndTime())
						+ "("
						+ sdttf.format(startM)
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " "
						+ sdttf.format(endM) + ")";

				int cicon = 0;
				int colorIcon = -1;

				// Full mode uses the number, sub-index and order; otherwise the Basic set is used
				// when Apas comes first, and the Plain set when it doesn't.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					if (fullTattva)
						cicon = NotificationIcons.tattvaIcon(tattvaNum, index,
								apasBeforePrithvi);
					else if (apasBeforePrithvi)
						cicon = NotificationIcons.tattvaIconBasic(tattvaNum);
					else
						cicon = NotificationIcons.tattvaIconPlain(tattvaNum);

				} else {

					int[] ics = fullTattva ? NotificationIcons.tattvaIcons(
							tattvaNum, index, apasBeforePrithvi)
							: apasBeforePrithvi ? NotificationIcons
									.tattvaIconsBasic(tattvaNum)
									: NotificationIcons
											.tattvaIconsPlain(tattvaNum);
					cicon = ics[0];
					colorIcon = ics[1];
				}

				PendingIntent cancelIntent = PendingIntent
						.getActivity(STattva.this, 0, VoidMoonApplication
								.getReturnIntent(STattva.this, autoLoadStates), 0);
				// tattvaNum - 1 is always 0..4, so the empty last slot is never shown.
				final CharSequence currentHourText = apasBeforePrithvi ? tattvaNamesB[tattvaNum - 1]
						: tattvaNamesA[tattvaNum - 1];
				final String currentIntervalText = sdttf.format(currentTattva
						.getStartTime())
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " "
						+ sdttf.format(currentTattva.getEndTime());
				// Full mode adds the sub-period on a second line; otherwise this equals
				// currentIntervalText.
				final String currentIntervalTextFull = fullTattva ? (sdttf
						.format(currentTattva.getStartTime())
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " "
						+ sdttf.format(currentTattva.getEndTime())
						+ "\n("
						+ sdttf.format(startM)
						+ " "
						+ VoidMoonApplication.codePointToString(8212)
						+ " " + sdttf.format(endM) + ")")
						: currentIntervalText;
				boolean crelsepr = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
				boolean isOngoing = prefs.getBoolean("unclearablemsgtat", false);
				int notFlags = (!crelsepr ? 0 : Notification.FLAG_AUTO_CANCEL) | (isOngoing ? Notification.FLAG_ONGOING_EVENT : 0);
				int marker=0;
				boolean tatSounds = prefs.getBoolean("USELIGHTVIBROSOUNDTAT201603131907",true);
				boolean tatnsnds = prefs.getBoolean("NIGHTMODE",true);

				// night hours: before 9:00 or from 22:00
				boolean tatnfl = true;
				int hr = calendar
						.get(Calendar.HOUR_OF_DAY);
				tatnfl = hr>= 22 || hr< 9;
				// The sound key follows the same full or basic choice as the icon.
				int tatIndx = fullTattva ? NotificationIcons.tattvaSound(tattvaNum,index, apasBeforePrithvi) : NotificationIcons.tattvaSoundBasic(tattvaNum, apasBeforePrithvi);
				// A stored 1, the default, enables the sound for this tattva key.
				boolean tatsil = prefs.getInt("TATSOUND"+tatIndx,1)==1;
				if(tatSounds && tatsil) {
					marker= tatnsnds ? tatnfl ? 6 : -1 : -1;
				}
				Notification notification = NotificationUtil.build(STattva.this, fullTattva ? cmsgFull : cmsg, cicon, colorIcon,
						System.currentTimeMillis(), cancelIntent,
						currentHourText, currentIntervalTextFull,notFlags, marker);

				notificationManager.notify(2, notification);
				// In full mode the alarm fires at the end of each fifth, so the service reruns
				// five times per tattva.
				cc = fullTattva ? endM : currentTattva.getEndTime();

			}
		}
		// Tattva notifications default to off.
		boolean settingship = prefs.getBoolean("showtatnots", false);
		// Uses the "WAKEUPTAT20161123" preference rather than the wakeup argument. Both branches
		// schedule the same time, but only this one keeps the notifications; done keeps the other's
		// alarm only while the type is on and not stopped.
		if (currentTattva != null && settingship && !stopped) {
			AlarmScheduler.scheduleTattva(STattva.this, rt, cc, false, prefs);
			done = true;
		} else {
			AlarmScheduler.scheduleTattva(STattva.this, rt, cc, false, prefs);
			notificationManager.cancel(5);
			notificationManager.cancel(2);
			done = settingship && !stopped;
		}
	}

	@Override
	protected final void prepare() {
		// Replaces the static defaults with localized names in both orders; slot 5 stays empty.
		tattvaNamesA[0] = VoidMoonApplication.getText(this, "akasha");
		tattvaNamesA[1] = VoidMoonApplication.getText(this, "vayu");

		tattvaNamesA[2] = VoidMoonApplication.getText(this, "tejas");

		tattvaNamesA[3] = VoidMoonApplication.getText(this, "prithivi");

		tattvaNamesA[4] = VoidMoonApplication.getText(this, "apas");
		tattvaNamesA[5] = "";

		tattvaNamesB[0] = VoidMoonApplication.getText(this, "akasha");
		tattvaNamesB[1] = VoidMoonApplication.getText(this, "vayu");

		tattvaNamesB[2] = VoidMoonApplication.getText(this, "tejas");

		tattvaNamesB[3] = VoidMoonApplication.getText(this, "apas");

		tattvaNamesB[4] = VoidMoonApplication.getText(this, "prithivi");
		tattvaNamesB[5] = "";

	}
}
