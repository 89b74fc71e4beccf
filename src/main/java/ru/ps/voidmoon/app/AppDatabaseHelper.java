package ru.ps.voidmoon.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppDatabaseHelper extends SQLiteOpenHelper
{
	private String logTag = "DBVM";

	/**
	 * skip creating tables
	 */
	private static boolean createDisabled = true;

	/**
	 * Creates new helper
	 * 
	 * @param context
	 */
	public AppDatabaseHelper(Context context)
	{
		super(context, "voidmoon", null, 1);
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database .sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		if (createDisabled) return;

		// creating new database
		Log.d(logTag, "--- onCreate database ---");

		// create voids table
		db.execSQL("create table " + " IF NOT EXISTS " + " ddates "
				+ "(id integer primary key autoincrement,d1 long,d2 long,type integer);");

		// create days with non-zero voids table
		db.execSQL("create table " + " IF NOT EXISTS " + "ddates_nonsept "
				+ "(id integer primary key autoincrement,d1 long,d2 long,type integer);");

		// create phases table
		db.execSQL("create table " + " IF NOT EXISTS " + "ldates "
				+ "(id integer primary key autoincrement,d1 long,phases integer,eclipse integer);");

		// create nodes table
		db.execSQL("create table " + " IF NOT EXISTS " + "ndates "
				+ "(id integer primary key autoincrement,d1 long,sign integer);");

		// create background table
		String table = " create table  IF NOT EXISTS " + BackgroundImages.tableNames[0]
				+ " (  id_ integer primary key autoincrement" + " , " + " Sid TEXT ";

		for (String[] s : BackgroundImages.columns) {
			table += " , " + s[1] + " TEXT ";
		}

		table += " );";
		db.execSQL(table);
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database .sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
