/*
 * Reference-counted singleton around a single SQLite helper. initialize must run before
 * getInstance. Each open increments a counter and only the first one opens the writable database;
 * close decrements it and closes both database and helper at zero. forceClose and reinitialize
 * drop all references at once.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager
{
	private static DatabaseManager instance;

	private static AppDatabaseHelper helper;

	private int refCount;

	private SQLiteDatabase database;

	private static synchronized void initHelper(AppDatabaseHelper helper)
	{
		// A repeated initialize does nothing, so the first helper is kept.
		if (instance == null) {
			instance = new DatabaseManager();
			DatabaseManager.helper = helper;
		}
	}

	public static synchronized void initialize(Context context)
	{
		initHelper(new AppDatabaseHelper(context));
	}

	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeWrapper(..) method first.");
		}

		return instance;
	}

	public final synchronized SQLiteDatabase open()
	{
		refCount++;

		if (refCount == 1) {
			database = helper.getWritableDatabase();
		}

		return database;
	}

	public final synchronized void close()
	{
		refCount--;

		if (refCount == 0) {
			if (database != null)
				database.close();
			if (helper != null)
				helper.close();
		}
	}

	public final synchronized void forceClose()
	{
		// Setting the count to 1 makes the following close reach zero, however many opens were
		// pending.
		refCount = 1;
		close();
	}

	public static synchronized void reinitialize(Context context)
	{
		// Requires a prior initialize, since instance is used before being replaced.
		instance.forceClose();
		instance = null;
		initialize(context);
	}
}
