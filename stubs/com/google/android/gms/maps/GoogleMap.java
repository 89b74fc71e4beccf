/*
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment): runs the camera-change listener
 * with the new position after every camera move, as the real map does. Only the members called.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private OnCameraChangeListener cameraListener;

	GoogleMap() {
	}

	public void setMapType(int type) {
	}

	public boolean isMyLocationEnabled() {
		return false;
	}

	/** Moves the camera (also what a user's drag does) and tells the listener the new position. */
	public void moveCamera(CameraUpdate update) {
		if (cameraListener != null) cameraListener.onCameraChange(update.apply());
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker();
	}
}
