/*
 * Process-wide cache of CachedRecord entries that fetches missing ones in the background. request
 * returns a fresh cached record when there is one; otherwise it starts a RecordFetcher thread and
 * returns null, and the fetcher later stores its result through add. Entries expire five minutes
 * after they were fetched and are removed when a lookup finds them stale. Only one fetch thread is
 * kept: a new request interrupts the previous one.
 */
package ru.ps.voidmoon.app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache class
 */
public final class RecordCache
{
	/**
	 * Singleton
	 */
	private static RecordCache instance = null;

	/**
	 * current fetched data
	 */
	private List records = Collections.synchronizedList(new ArrayList());

	/**
	 * current fetcher
	 */
	private RecordFetcher fetcher = null;

	/**
	 * current fetch thread
	 */
	private Thread fetchThread = null;

	/**
	 * cache timeout (5 minutes)
	 */
	private long maxAgeMillis = 1000 * 60 * 5;

	public RecordCache()
	{
		super();

		records.clear();
	}

	/**
	 * Creates the shared instance on first use.
	 */
	public static RecordCache getInstance()
	{
		if (instance == null) {
			instance = new RecordCache();
		}

		return (instance);
	}

	public final void add(CachedRecord record)
	{
		synchronized (records) {
			records.add(record);
		}
	}

	private CachedRecord find(String table, String name)
	{
		if ((table == null) || (name == null)) return null;

		long now = System.currentTimeMillis();

		synchronized (records) {
			// Searches from newest to oldest, so the latest record for a table and name decides;
			// if it is stale it is removed and the lookup misses, even when older copies exist.
			for (int index = records.size() - 1; index >= 0; index--) {
				CachedRecord item = (CachedRecord) this.records.get(index);

				if (table.equals(item.table)) {
					if (name.equals(item.name)) {
						// E.g. a record fetched at 0 ms is returned by a lookup at 299999 ms and
						// removed by one at 300000 ms.
						if ((now < (item.fetchedAt + maxAgeMillis))) {
							return item;
						} else {
							records.remove(index);

							return null;
						}
					}
				}
			}
		}

		return null;
	}

	public final CachedRecord request(String arg1, String arg2, String table, String name)
	{
		// the second table is never fetched
		if (BackgroundImages.tableNames[1].equals(table)) return null;

		// or search cached item
		CachedRecord item = find(table, name);

		if (item != null) return item;

		// or start new fetch thread
		if ((fetcher != null) && fetcher.matches(table, name, VoidMoonApplication.storedLanguageName) && fetchThread.isAlive()) return null;

		// A request for the same table, name and language while its thread is still alive has
		// already returned null above, so no duplicate fetch starts.
		fetcher = new RecordFetcher(table, name, VoidMoonApplication.storedLanguageName);

		// Interrupts the previous fetch; RecordFetcher checks the flag before its attempt and ends
		// if interrupted during its retry sleep.
		stopFetch();

		fetchThread = new Thread(fetcher);

		fetchThread.start();

		// result will be added later
		return null;
	}

	private void stopFetch()
	{
		try {
			if (fetchThread != null) {
				fetchThread.interrupt();
			}
		} catch (Exception ignored) {
		}
	}
}
