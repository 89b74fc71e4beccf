package ru.ps.voidmoon.app;

import org.a.d_2;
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

			String Response = org.a.a.c
					.b("http://info-server.example/info/updates.json")
					.a("ver", Integer.toString(0))
					.a(5000).b(true).a(true).a(d_2.GET).a()
					.e();

			JSONObject O = new JSONObject(Response);

			int version = O.getInt("ver");
			// The id is read as an int and widened to long for the listener.
			long id = O.getInt("id");

			// Only a strictly newer version notifies, and the notice is posted through runOnUi
			// rather than run on this thread.
			if (version > currentVersion) {
				this.taskExecutor.runOnUi(new UpdateNotifier(this, id, version));
			}

		} catch (Exception e) {
			e.printStackTrace();

			return;
		}

	}
}
