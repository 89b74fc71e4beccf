/*
 * Runs as a foreground service with an ongoing notification under a fixed id and hands its work to
 * TaskRunner. onCreate picks the notification's tap intent: an existing task of this app if one is
 * found, otherwise ALaunch. It then builds the notification into the builder field and calls
 * startForeground. onStartCommand chooses between an info check and a download based on the intent
 * extras. showResult and storeLanguage take the service instance: they update that same builder
 * and save the language to preferences and to static fields of VoidMoonApplication. ratingShown is
 * true from onCreate until onDestroy.
 */
package ru.ps.voidmoon.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;

import ru.ps.voidmoon.R;

public class SFG extends Service {
	/**
	 * Kept so that showResult can rebuild the same notification with new text and no progress bar.
	 */
	android.support.v4.app.NotificationCompat.Builder builder;

	private Notification notification;
	private Handler handler = new Handler();
	private boolean hasError = false;

	public void onCreate() {
        super.onCreate();
        // Stays true for the life of the service and is reset in onDestroy.
        VoidMoonApplication.ratingShown = true;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		boolean success = false;
		Intent intent = new Intent();
		// Before API 21 the recent task list is scanned, and because the loop does not break, the
		// last matching entry wins. From 21 on, only the first AppTask is taken.
		if (Build.VERSION.SDK_INT < 21) {
			List<ActivityManager.RecentTaskInfo> runningTasks =
					activityManager.getRecentTasks(1024, 0);
			final String packageName = getPackageName();
			if (!runningTasks.isEmpty()) {
				final int count = runningTasks.size();
				for (int i = 0; i < count; ++i) {
					ActivityManager.RecentTaskInfo task = runningTasks.get(i);
					if (task.baseIntent.getComponent().getPackageName().equals(packageName)) {
						success = true;
						intent = task.baseIntent;
						// setFlags replaces every flag on the reused base intent with
						// FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
			}
		} else {
			List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
			Iterator<ActivityManager.AppTask> iterator = appTasks.iterator();
			if (iterator.hasNext()) {
				success = true;
				intent = iterator.next().getTaskInfo().baseIntent;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		if (!success)
			intent = new Intent(this, ALaunch.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Notification channels exist only from Android O on; older versions get an empty channel
        // id.
        String channelId = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "" : NotificationUtil.createChannel(this, getClass().getName(), getClass().getSimpleName());
        builder = new android.support.v4.app.NotificationCompat.Builder(this, channelId);
        builder.setContentTitle((CharSequence) getResources().getString(R.string.app_alias))
		        .setContentText(getResources().getString(R.string.app_alias))
		        .setContentIntent(pendingIntent);
		// Before API 21 the launcher icon is used; later, the accent pair supplies the icon at
		// index 0 and the color at index 1.
		if (Build.VERSION.SDK_INT < 21) {
			builder.setSmallIcon(VoidMoonApplication.getLauncherIcon());
		} else {
			int[] c = VoidMoonApplication.getAccentColors();
			builder.setSmallIcon(c[0]);
			builder.setColor(c[1]);
		}
		notification = builder.build();
		// Assigns the flags directly, replacing whatever the builder set, so the notification is
		// ongoing and cannot be cleared.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		startForeground(468455, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent both names are null, so the info check runs and timeName becomes the
		// current time. An intent without the time extra gives 0 instead.
		String langName = intent != null ? intent.getStringExtra("FORSFGLANGNAME") : null;
		String fileName = intent != null ? intent.getStringExtra("FORSFGFILENAME") : null;
		long timeName = intent != null ? intent.getLongExtra("FORSFGTIMENAME", 0) : System.currentTimeMillis();
		hasError = intent != null ? intent.getBooleanExtra("FORSERRORXZ", false) :false;
		// The info check runs only when both names are missing; if either one is present, the
		// download branch runs.
		if (langName == null && fileName == null) {
			PrimaryCallbacks primaryCallbacks = new PrimaryCallbacks(this);
			TaskRunner taskRunner = TaskRunner.getInstance();
			taskRunner.startInfoCheck(primaryCallbacks);
		} else {
			SecondaryCallbacks secondaryCallbacks = new SecondaryCallbacks(this);
			TaskRunner taskRunner = TaskRunner.getInstance();
			taskRunner.startDownload(secondaryCallbacks, langName, fileName, timeName, hasError);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
		// The true argument also removes the ongoing notification.
		stopForeground(true);
        VoidMoonApplication.ratingShown = false;
	}

	protected final void postStatus(String status) {
		// Posts through the handler created with the service, so the toast runs on that handler's
		// thread whichever thread calls this.
		LongToastRunnable toastRunnable = new LongToastRunnable(this, status);
		handler.post(toastRunnable);
	}

	// A language pack is in place: the notification drops its progress and the language is stored
	static void showResult(SFG service, String name, String url, long time) {
		// setProgress(0, 0, false) removes the progress bar, and the text becomes the display name
		// looked up in languageNames.
		service.builder.setProgress(0, 0, false).setContentText(VoidMoonApplication.languageNames.get(name));
		// Calling startForeground again with the same id replaces the notification already shown.
		service.startForeground(468455, service.builder.build());
		storeLanguage(service, name, url, time);
	}

	// Stores the chosen language in the preferences and in the cached settings
	static void storeLanguage(SFG service, String name, String url, long time) {
		SharedPreferences preferences = VoidMoonApplication.getPrefs(service);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("LANGUAGESSTORAGED_NAME", name);
		// NAME and NAME_ORIG receive the same value, and any TEMP entry is removed in the same
		// edit.
		editor.putString("LANGUAGESSTORAGED_NAME_ORIG", name);
		editor.putString("LANGUAGESSTORAGED_URL", url);
		editor.putLong("LANGUAGESSTORAGED_TIME", time);
		editor.putLong("LANGUAGESSTORAGED_VERAPP", VoidMoonApplication.appVersion);
		if (preferences.contains("LANGUAGESSTORAGED_NAME_TEMP"))
			editor.remove("LANGUAGESSTORAGED_NAME_TEMP");
		// commit writes synchronously, so the preferences are saved before the static copies below
		// are updated.
		editor.commit();
		VoidMoonApplication.storedLanguageName = name;
		VoidMoonApplication.storedLanguageUrl = url;
		VoidMoonApplication.storedLanguageOrig = name;
		VoidMoonApplication.storedLanguageTime = time;
		VoidMoonApplication.languageAppVersion = VoidMoonApplication.appVersion;
	}
}
