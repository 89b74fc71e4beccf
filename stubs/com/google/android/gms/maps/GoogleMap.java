/*
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment): keeps the camera position and the markers,
 * and runs the camera-change listener after every camera move, as the real map does. Only the members called.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new com.google.android.gms.maps.model.LatLng(0, 0), 2);
	private OnCameraChangeListener cameraListener;
	private final List<Marker> markers = new ArrayList<>();

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public boolean isMyLocationEnabled() {
		return false;
	}

	/** Moves the camera (also what a user's drag does) and tells the listener the new position. */
	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		if (cameraListener != null) cameraListener.onCameraChange(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		markers.add(m);
		return m;
	}
}
