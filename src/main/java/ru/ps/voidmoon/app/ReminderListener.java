package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The main screen's reminders, started with it (ASummary): the news message, the sale of the full version
 * (SaleFetchTask, which also keeps it as NewsManager.getSale() for the full-version offer) and the new-version
 * notice (UpdateChecker), each in its AlertBoxes dialog, and the percentages SGoogle weighs (PercentsFetcher).
 * Nothing in the first commit created these tasks; this is the UpdateListener they report to.
 */
final class ReminderListener implements UpdateListener {
	private final Context context;
	private final SharedPreferences prefs;
	private final AlertBoxes dialogs;

	ReminderListener(Context context, SharedPreferences prefs, AlertBoxes dialogs) {
		this.context = context;
		this.prefs = prefs;
		this.dialogs = dialogs;
	}

	final void start() {
		NewsManager news = NewsManager.getInstance();
		news.loadNews(context, prefs, dialogs, false);
		new Thread(new SaleFetchTask(news, context, this)).start();
		new Thread(new UpdateChecker(news, (int) VoidMoonApplication.appVersion, this)).start();
		new Thread(new PercentsFetcher(news)).start();
	}

	/** SaleFetchTask's list: the one sale of the full version. */
	@Override
	public final void onListLoaded(ArrayList list) {
		if (list != null && !list.isEmpty()) dialogs.showSalesOffer(context, prefs, (PlanetInfo) list.get(0));
	}

	@Override
	public final void onUpdateAvailable(long id) {
		dialogs.showNewVersion(context, prefs, id);
	}
}
