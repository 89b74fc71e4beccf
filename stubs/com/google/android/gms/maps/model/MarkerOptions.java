/* Stand-in for Google Maps' MarkerOptions (see SupportMapFragment): the stand-in map draws no markers. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng latLng) {
		return this;
	}

	public MarkerOptions title(String text) {
		return this;
	}

	public MarkerOptions snippet(String text) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		return this;
	}
}
