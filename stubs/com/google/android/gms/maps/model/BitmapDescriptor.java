/* Stand-in for Google Maps' BitmapDescriptor (see SupportMapFragment): a marker colour. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
