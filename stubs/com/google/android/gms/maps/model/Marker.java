/* Stand-in for Google Maps' Marker (see SupportMapFragment). */
package com.google.android.gms.maps.model;

public final class Marker {
	public Marker() {
	}

	public void setPosition(LatLng latLng) {
	}
}
