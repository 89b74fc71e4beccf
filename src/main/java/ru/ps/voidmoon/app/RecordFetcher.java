/*
 * Runnable that downloads one record for a table and name from the server and parses it into a
 * CachedRecord. The record is stored in RecordCache and, when one exists, in the secondary cache.
 * run checks for interruption, requests the record using the stored language, and on a connection
 * or JSON error sleeps five seconds before the loop condition is checked again.
 */
package ru.ps.voidmoon.app;

import android.util.Log;

import java.io.IOException;

import org.jsoup.Connection;
import org.json.JSONException;

/**
 * Fetcher class
 */
final class RecordFetcher implements Runnable
{
	private String table = null;

	private String name = null;

	private String lang = null;

	public RecordFetcher(String table, String name, String language)
	{
		this.table = table;
		this.name = name;
		// The language is only used by matches; the request reads
		// VoidMoonApplication.storedLanguageName at run time.
		this.lang = language;
	}

	public final boolean matches(String _table, String _name, String _language)
	{
		// Any null field makes this false, so a fetcher built with nulls never matches a request.
		return (table != null) && (name != null) && (lang != null) && table.equals(_table) && name.equals(_name)
				&& lang.equals(_language);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		int count = 0;

		try {
			// count is 1 after the first pass, so the loop makes one attempt: after a failure it
			// sleeps five seconds and then exits.
			while (count <= 0) {
				count++;

				// break if force stop
				if (Thread.currentThread().isInterrupted()) return;

				try {
					// fetch record
					String jsonString = org.jsoup.Jsoup.connect("http://updates.example/pg/get.json").data("table", table, "name",
							name, "hl", VoidMoonApplication.storedLanguageName).timeout(5000).ignoreContentType(true).method(
							Connection.Method.GET).execute().body().toString();

					// parse record
					CachedRecord result = new CachedRecord(jsonString);

					// store and print result
					RecordCache.getInstance().add(result);
					Log.d("ODownloader", "result:" + jsonString);

					// add to secondary cache
					if (VoidMoonApplication.secondaryCache != null) {
						VoidMoonApplication.secondaryCache.setListener(result);
					}

					// break from loop
					return;
				} catch (IOException e) {
					// usually connection error
					Log.e("ODownloader", "CONNECTION ERROR", e);
				} catch (JSONException je2) {
					Log.e("ODownloader", "JSONException", je2);
				}

				// try again
				Thread.sleep(5000);
			}
		} catch (InterruptedException e3) {
			// An interrupt during the sleep ends the task here after logging.
			Log.e("ODownloader", "SOMETHING WRONG", e3);
		}
	}
}
