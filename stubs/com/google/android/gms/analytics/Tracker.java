// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	Tracker(String trackingId) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
