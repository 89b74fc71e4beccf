/* Stand-in for Google Maps' CameraUpdate (see SupportMapFragment): a camera move to a target. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}

	CameraPosition apply() {
		return new CameraPosition(target);
	}
}
