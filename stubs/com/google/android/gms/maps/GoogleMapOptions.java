/* Stand-in for Google Maps' GoogleMapOptions (see SupportMapFragment): the options AGMap sets, kept. */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private boolean compass = true, rotate = true, tilt = true;

	public GoogleMapOptions() {
	}

	public GoogleMapOptions mapType(int type) {
		mapType = type;
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		compass = enabled;
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		tilt = enabled;
		return this;
	}
}
