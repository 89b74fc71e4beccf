/*
 * Fetches a JSON document with usual and lesser percentages over HTTP with a 5000 ms timeout. Each
 * value from 0 to 100 is copied into VoidMoonApplication's chances, and taking either one sets
 * isBusy. With ignoreHttpErrors, an error page is parsed as JSON and fails there. Any failure is
 * printed and leaves the values unchanged.
 */
package ru.ps.voidmoon.app;

import org.jsoup.Connection;
import org.json.JSONObject;

final class PercentsFetcher implements Runnable {
	PercentsFetcher(NewsManager Host) {
	}

	@Override
	public void run() {
		try {

			String Response = org.jsoup.Jsoup.connect("http://info-server.example/info/percents.json")
					.timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(Connection.Method.GET).execute().body();

			JSONObject O = new JSONObject(Response);

			int usual = O.getInt("usual");
			int lesser = O.getInt("lesser");

			// Each value is checked on its own: usual 40 with lesser 120 stores only 40.
			if ((usual <= 100) && (usual >= 0)) {
				VoidMoonApplication.primaryChance = usual;
				VoidMoonApplication.isBusy = true;
			}
			if ((lesser <= 100) && (lesser >= 0)) {
				VoidMoonApplication.secondaryChance = lesser;
				VoidMoonApplication.isBusy = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

			return;
		}
	}
}
