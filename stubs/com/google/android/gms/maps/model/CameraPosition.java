/* Stand-in for Google Maps' CameraPosition (see SupportMapFragment): the point at the centre. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
