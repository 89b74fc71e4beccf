/* Stand-in for Google Maps' GoogleMapOptions (see SupportMapFragment): the options AGMap sets; none is kept. */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
	public GoogleMapOptions() {
	}

	public GoogleMapOptions mapType(int type) {
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		return this;
	}
}
