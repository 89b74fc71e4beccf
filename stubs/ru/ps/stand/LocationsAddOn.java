/*
 * Stand-in for the locations add-on, a separate app (VoidMoonApplication.locationsPackage) that serves
 * ACityList's offline city search and can't be had here. It is a small working replacement: a receiver
 * for the "ru.ps.showmelocation" broadcast that searches the small city table it is given (cities.tsv:
 * name, latitude, longitude, zone id, population, country) for the rows whose name holds the text
 * ("string2search", any case) and answers with the broadcast "ru.ps.showplace" carrying them as CityInfo
 * rows ("fulldata"; none found gives an empty list). Its first search loads the table, reported with the
 * progress extras ACityList reads (installing, installingcur, installingmax, installingstring); a table
 * that can't be read answers with the error extras (error, errorstring).
 * Use: context.registerReceiver(new LocationsAddOn(table), new IntentFilter(LocationsAddOn.SEARCH)).
 */
package ru.ps.stand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.ps.data.CityInfo;

public final class LocationsAddOn extends BroadcastReceiver {
	public static final String SEARCH = "ru.ps.showmelocation";
	public static final String ANSWER = "ru.ps.showplace";
	private final File table;
	private List<CityInfo> cities;

	public LocationsAddOn(File table) {
		this.table = table;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (cities == null) {
			List<String> lines;
			try {
				lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				context.sendBroadcast(new Intent(ANSWER).putExtra("error", true)
						.putExtra("errorstring", "Locations database not available: " + table.getName()));
				return;
			}
			List<CityInfo> rows = new ArrayList<>();
			for (String line : lines) {
				String[] c = line.split("\t");
				if (line.startsWith("#") || c.length < 5) continue;
				CityInfo ci = new CityInfo();
				ci.setName(c[0]);
				ci.setLatitude(Double.parseDouble(c[1]));
				ci.setLongitude(Double.parseDouble(c[2]));
				ci.setTimeZone(c[3]);
				ci.setPopulation(Long.parseLong(c[4]));
				rows.add(ci);
			}
			progress(context, 0, rows.size(), "Locations ");
			cities = rows;
			progress(context, rows.size(), rows.size(), "");
		}
		String text = intent.getStringExtra("string2search");
		text = text == null ? "" : text.trim().toLowerCase();
		ArrayList<CityInfo> found = new ArrayList<>();
		for (CityInfo ci : cities)
			if (!text.isEmpty() && ci.getName().toLowerCase().contains(text)) found.add(ci);
		context.sendBroadcast(new Intent(ANSWER).putParcelableArrayListExtra("fulldata", found));
	}

	private static void progress(Context context, long cur, long max, String text) {
		context.sendBroadcast(new Intent(ANSWER).putExtra("installing", true).putExtra("installingcur", cur)
				.putExtra("installingmax", max).putExtra("installingstring", text));
	}
}
