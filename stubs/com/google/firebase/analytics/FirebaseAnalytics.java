// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: an instance
// that logs nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
	private FirebaseAnalytics() {}

	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}
}
