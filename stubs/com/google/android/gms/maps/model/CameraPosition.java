/* Stand-in for Google Maps' CameraPosition (see SupportMapFragment): the point at the centre and the zoom. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
