/*
 * Fetches update information as JSON over HTTP. If the advertised version is above currentVersion,
 * it hands an UpdateNotifier to the host's runOnUi, which passes the record id to the listener. An
 * equal or lower version does nothing.
 */
package ru.ps.voidmoon.app;

import org.jsoup.Connection;
import org.json.JSONObject;

final class UpdateChecker implements Runnable {

	final int currentVersion;
	final UpdateListener listener;

	private NewsManager taskExecutor;

	UpdateChecker(NewsManager Host, int CurrentVersion, UpdateListener Listener) {
		taskExecutor = Host;
		currentVersion = CurrentVersion;
		listener = Listener;
	}

	@Override
	public void run() {
		try {

			String Response = org.jsoup.Jsoup
					.connect("http://info-server.example/info/updates.json")
					.data("ver", Integer.toString(0))
					.timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(Connection.Method.GET).execute()
					.body();

			JSONObject O = new JSONObject(Response);

			int version = O.getInt("ver");
			// Read with getInt and widened to long to match onUpdateAvailable.
			long id = O.getInt("id");

			if (version > currentVersion) {
				this.taskExecutor.runOnUi(new UpdateNotifier(this, id, version));
			}

		} catch (Exception e) {
			e.printStackTrace();

			return;
		}

	}
}
