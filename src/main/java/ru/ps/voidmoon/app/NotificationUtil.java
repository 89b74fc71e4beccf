package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The app's own notification utility. The services and jobs build every notification here; from API 26 each is posted on a channel named after the
 * calling class.
 */
public final class NotificationUtil {

	/**
	 * Creates (or keeps) the channel id with the given name for a foreground service's ongoing
	 * notification (quiet, as its progress is posted again and again) and returns the id.
	 */
	public static String createChannel(Context context, String id, String name) {
		return createChannel(context, id, name, NotificationManager.IMPORTANCE_LOW);
	}

	private static String createChannel(Context context, String id, String name, int importance) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm.getNotificationChannel(id) == null) {
			nm.createNotificationChannel(new NotificationChannel(id, name, importance));
		}
		return id;
	}

	/**
	 * Builds a notification. icon2 is the colour of the icon pair, -1 for none; flags are
	 * Notification.FLAG_*, defaults Notification.DEFAULT_* (-1 is DEFAULT_ALL). From API 26 it goes
	 * on the caller's channel, high importance as NotificationJobService makes it, so it may sound.
	 */
	public static Notification build(Context context, CharSequence ticker, int icon, int icon2, long when,
			PendingIntent intent, CharSequence title, CharSequence text, int flags, int defaults) {
		String channel = Build.VERSION.SDK_INT >= 26
				? createChannel(context, context.getClass().getName(), context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
						NotificationManager.IMPORTANCE_HIGH) : "";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
				.setTicker(ticker).setSmallIcon(icon).setWhen(when).setContentIntent(intent)
				.setContentTitle(title).setContentText(text).setDefaults(defaults);
		if (icon2 != -1) {
			builder.setColor(icon2);
		}
		Notification n = builder.build();
		n.flags |= flags;
		return n;
	}
}
