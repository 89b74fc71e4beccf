package ru.ps.voidmoon.app;

import org.a.d_2;
import org.json.JSONObject;

final class PercentsFetcher implements Runnable {
	PercentsFetcher(NewsManager Host) {
	}

	@Override
	public void run() {
		try {

			String Response = org.a.a.c.b("http://info-server.example/info/percents.json")
					.a(5000).b(true).a(true).a(d_2.GET).a().e();

			JSONObject O = new JSONObject(Response);

			// A missing key throws, and the catch then leaves every stored value unchanged.
			int usual = O.getInt("usual");
			int lesser = O.getInt("lesser");

			// Each value is applied only within 0..100, independently of the other.
			if ((usual <= 100) && (usual >= 0)) {
				VoidMoonApplication.dataVersion = usual;
				VoidMoonApplication.isBusy = true;
			}
			if ((lesser <= 100) && (lesser >= 0)) {
				VoidMoonApplication.apiLevel = lesser;
				VoidMoonApplication.isBusy = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

			return;
		}
	}
}
