/*
 * Entity parsed from a JSON response that holds a table, a name and one data string, stamped with
 * the time it was built so that RecordCache can expire it.
 */
package ru.ps.voidmoon.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity class
 */
public final class CachedRecord
{
	/**
	 * time of last fetch
	 */
	public long fetchedAt = 0;

	/**
	 * name of record
	 */
	public String name = "";

	/**
	 * table of record
	 */
	public String table = "";

	/**
	 * fetched data
	 */
	public String data = "";

	public CachedRecord(String json) throws JSONException
	{
		fetchedAt = System.currentTimeMillis();
		
		JSONObject root = new JSONObject(json);

		table = root.getJSONObject("info").getString("table");
		name = root.getJSONObject("info").getString("name");
		// The hl value here and the tm value below are read but discarded, so a response lacking
		// either still throws JSONException.
		root.getJSONObject("info").getString("hl");
		data = root.getJSONArray("data").getJSONObject(0).getString("data");
		root.getJSONArray("data").getJSONObject(0).getLong("tm");

		// Taken again after parsing, so fetchedAt marks when the record finished building.
		fetchedAt = System.currentTimeMillis();
	}
}
