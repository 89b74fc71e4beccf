/*
 * Background job that fetches news through NewsManager.fetchNews and posts a NewsDeliverTask
 * through the owner's handler. Its fields are package-visible so the delivery task can read them.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.SharedPreferences;

final class NewsFetchTask implements Runnable {
	private NewsManager owner;
	final Context context;
	final AlertBoxes callback;
	final SharedPreferences prefs;
	final boolean notify;
	NewsFetchTask(NewsManager owner,Context context,AlertBoxes callback,SharedPreferences prefs,boolean notify) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
		this.prefs = prefs;
		this.notify = notify;
	}
	@Override
	public final void run() {
		try
		{
			MessageInfo info = NewsManager.fetchNews(context);
			owner.runOnUi(new NewsDeliverTask(this,info));
		}
		catch(Exception e)
		{
			// Any exception ends the job without delivering anything.
			return;
		}
	}
}
