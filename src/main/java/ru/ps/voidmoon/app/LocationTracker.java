/*
 * Passes each new location fix to a listener and saves it to shared preferences. loadLocation
 * reads the saved fix back. Coordinates are stored as longs scaled by 10^7, so saveLocation and
 * loadLocation must use the same keys and scale. When no fix has been saved, loadLocation uses the
 * manually entered keys instead.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/*
 * Passes location updates on and stores them in preferences
 */
public final class LocationTracker implements LocationListener {
	private LocationResultListener listener;
	private Context context;

	public LocationTracker(Context Context, LocationResultListener Listener) {
		listener = Listener;
		context = Context;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The listener gets the fix first, and the save follows on the same thread.
		listener.onLocation(location);

		LocationTracker.saveLocation(context, location);

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Static synchronized, so saves from every tracker instance run one at a time. The cast
	 * truncates toward zero: a longitude of 37.61734569 becomes 376173456, so digits past the
	 * seventh decimal are lost.
	 */
	private static synchronized void saveLocation(Context context,
			final Location location) {
		final SharedPreferences.Editor editor = VoidMoonApplication.getPrefs(context).edit();
		final long longitude = (long) (location.getLongitude() * 10000000);
		editor.putLong("longitude_", longitude);
		final long latitude = (long) (location.getLatitude() * 10000000);
		editor.putLong("latitude_", latitude);
		editor.putBoolean("isgps", LocationManager.GPS_PROVIDER.equals(location.getProvider()));
		// This flag makes loadLocation prefer these keys over the manual ones, and MoonService
		// reads it into hasPosition.
		editor.putBoolean("haspositionini", true);
		editor.commit();
	}

	/**
	 * Missing keys default to 0, so with no saved fix and no manual entry the result is latitude
	 * 0, longitude 0.
	 */
	public static Location loadLocation(final Context context,
			boolean m) {
		final SharedPreferences prefs = VoidMoonApplication.getPrefs(context);
		final double longitude, latitude;

		final boolean hasPosition = prefs.getBoolean("haspositionini", false);

		final Location location = new Location("InnerValues");

		if (hasPosition) {
			latitude = (double) prefs.getLong("latitude_", 0) / 10000000;
			longitude = (double) prefs.getLong("longitude_", 0) / 10000000;

			location.setLatitude(latitude);
			location.setLongitude(longitude);
		}
		else {
				latitude = (double) prefs.getLong("latitude_man", 0) / 10000000;
				longitude = (double) prefs.getLong("longitude_man", 0) / 10000000;

				location.setLatitude(latitude);
				location.setLongitude(longitude);

		}
		// The time is the moment of loading, not the time the stored fix was taken.
		location.setTime(System.currentTimeMillis());

		return location;

	}
}
