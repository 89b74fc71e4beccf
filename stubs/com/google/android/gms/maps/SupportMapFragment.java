/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms:play-services-maps, a renderer that
 * can't be had here). A plain support Fragment with an empty grey view: it hands its GoogleMap to the
 * getMapAsync callbacks once its view exists, and the map reports its camera position and runs the code's
 * camera listener when the camera moves. Only the members AGMap calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> pending = new ArrayList<>();
	private boolean ready;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.rgb(170, 190, 170));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ready = true;
		for (OnMapReadyCallback c : pending) deliver(c);
		pending.clear();
	}

	/** As the real one: the callback runs on the main thread once the map is there. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (ready) deliver(callback); else pending.add(callback);
	}

	private void deliver(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
