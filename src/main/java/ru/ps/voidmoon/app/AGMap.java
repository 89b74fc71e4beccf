/*
 * Lets the user pick a location on a Google map and returns it to the calling activity. onCreate
 * reads the target point, the current point and a start-on-current flag from the launching intent,
 * adds a SupportMapFragment to the container and asks for the map asynchronously. onMapReady
 * centres the camera and places a red marker at the current point and a green marker at the
 * target. Each camera move makes the map centre the chosen point and moves the green marker there.
 * Save returns that point with RESULT_OK, and back returns RESULT_CANCELED.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ru.ps.voidmoon.R;

@SuppressLint("NewApi")
public class AGMap extends android.support.v4.app.FragmentActivity implements OnClickListener, OnCameraChangeListener, OnMapReadyCallback {
	Window window;
	private VView backButton;
	private VView saveButton;
	private VView siteButton;
	private Intent intent;
	private SharedPreferences prefs;
	private float scaleFactor = 1; 
	/**
	 * currentLatLng is the fixed red "you are here" point; newLatLng is the chosen point that
	 * onCameraChange keeps updating and that save returns.
	 */
	private LatLng currentLatLng = null;
	private LatLng newLatLng = null;
	private GoogleMap googleMap;
	private GoogleMapOptions mapOptions = new GoogleMapOptions();
	private double targetLatitude = 0;
	private double targetLongitude = 0;
	private double currentLatitude = 0;
	private double currentLongitude = 0;
	/**
	 * Decides which of the two points the camera starts on; it stays true if the intent carries no
	 * flag.
	 */
	private boolean useCurrentPosition = true;
	private MarkerOptions youAreHereOptions;
	private MarkerOptions newLocationOptions;
	private Marker newLocationMarker;
	View contentView;
	int visibleWidth;
	int visibleHeight;
	private View decorView;
	private VRelativeLayout headerLayout;
	
	private Tracker tracker;
	/**
	 * Keeps onResume from registering a second pre-draw listener after onCreate has already added
	 * one.
	 */
	boolean layoutListenerAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each extra is read only when present, so a missing coordinate stays 0 and a missing pair
		// puts that point at (0, 0).
		intent = getIntent();

		if (intent.hasExtra("latitudegooglemap")) {
			targetLatitude = intent.getDoubleExtra("latitudegooglemap", 0);
		}

		if (intent.hasExtra("longitudegooglemap")) {
			targetLongitude = intent.getDoubleExtra("longitudegooglemap", 0);
		}

		if (intent.hasExtra("latitudegooglemapcur")) {
			currentLatitude = intent.getDoubleExtra("latitudegooglemapcur", 0);
		}

		if (intent.hasExtra("longitudegooglemapcur")) {
			currentLongitude = intent.getDoubleExtra("longitudegooglemapcur", 0);
		}

		if (intent.hasExtra("currentpositionormanual")) {
			useCurrentPosition = intent.getBooleanExtra("currentpositionormanual", true);
		}

		// Both points are built before the map exists because onMapReady, which runs later, needs
		// them for the camera and the markers.
		currentLatLng = new LatLng(currentLatitude, currentLongitude);
		newLatLng = new LatLng(targetLatitude, targetLongitude);
		prefs = VoidMoonApplication.getPrefs(this);
		scaleFactor = prefs.getFloat("SCALEFACTOR", scaleFactor);
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agmap);
		FrameLayout mapContainer = (FrameLayout) findViewById(R.id.mapContainer);
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		SupportMapFragment mapFragment = new SupportMapFragment();
		// The fragment goes into the container by view id; commit() only schedules it, and the map
		// arrives later through getMapAsync.
		fragmentTransaction.add(mapContainer.getId(), mapFragment);
		fragmentTransaction.commit();

		// A failed MapsInitializer call is only printed, so the screen still opens and getMapAsync
		// is still requested.
		try {
			MapsInitializer.initialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mapFragment.getMapAsync(this);
		headerLayout = (VRelativeLayout) findViewById(R.id.llheader);
		headerLayout.setBackgroundColor(Color.BLACK);
		backButton = (VView) findViewById(R.id.btnbck);
		backButton.setFont(VoidMoonApplication.astroTypeface);
		backButton.setColor(0xFFFFFFFF);
		saveButton = (VView) findViewById(R.id.btnsave);
		saveButton.setFont(VoidMoonApplication.astroTypeface);
		saveButton.setColor(0xFFFFFFFF);
		siteButton = (VView) findViewById(R.id.btnsite);
		siteButton.setFont(VoidMoonApplication.astroTypeface);
		siteButton.setColor(0xFFFFFFFF);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		siteButton.setOnClickListener(this);
		tracker = ((VoidMoonApplication) getApplication()).getTracker();
		setupLayoutListener();
	}

	public void onClick(View view) {
		Intent resultIntent = new Intent();

		switch (view.getId()) {
			case R.id.btnbck: {
				setResult(RESULT_CANCELED);
				finish();

				break;
			}
			case R.id.btnsite: {
				NewsManager.openHelp(this, this.getClass());

				break;
			}
			case R.id.btnsave: {
				// Before any camera change, newLatLng still holds the target from the intent, so
				// saving without panning returns that point unchanged.
				resultIntent.putExtra("latitudegooglemap", newLatLng.latitude);
				resultIntent.putExtra("longitudegooglemap", newLatLng.longitude);
				setResult(RESULT_OK, resultIntent);
				finish();

				break;
			}
		}
	}

	public void onMapReady(GoogleMap map) {
		googleMap = map;

		// Map setup runs only when a non-null map is delivered; otherwise no markers exist and no
		// camera listener is registered.
		if (googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.isMyLocationEnabled();
			mapOptions.mapType(GoogleMap.MAP_TYPE_SATELLITE).compassEnabled(false).rotateGesturesEnabled(false).tiltGesturesEnabled(false);
			// Zoom 12 is centred on the current point when useCurrentPosition is true, and on the
			// target point otherwise.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(useCurrentPosition ? currentLatLng : newLatLng, 12));
			googleMap.setOnCameraChangeListener(this);
			youAreHereOptions = new MarkerOptions();
			newLocationOptions = new MarkerOptions();
			youAreHereOptions.position(currentLatLng).title(VoidMoonApplication.getText(this, "youarehere")).snippet(
					VoidMoonApplication.getText(this, "thisisdef")).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
			newLocationOptions.position(newLatLng).title(VoidMoonApplication.getText(this, "thisisnewloc")).snippet(VoidMoonApplication.getText(this, "press2save")).icon(
					BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
			googleMap.addMarker(youAreHereOptions);
			// Only the green marker's reference is kept because only it moves; the red marker
			// stays where it was added.
			newLocationMarker = googleMap.addMarker(newLocationOptions);
		}
	}

	/**
	 * Splits the width into three equal columns for the buttons and sets the header height to
	 * height × goldenConjugate⁴. For example, with width 1080 each column is 360 wide and the
	 * button centres are at x = 180, 540 and 900, each vertically centred in the header.
	 */
	protected final void layoutViews(final int width, final int height) {
		float half = width / 3f;
		float newHeight = (float) (height * Math.pow(VoidMoonApplication.goldenConjugate, 4.0));
		headerLayout.setLayoutBounds(
				0f, 
				0f, 
				width,
				newHeight);
		headerLayout.applyLayoutParams();
		backButton.placeCentered((half * 0.5f), (newHeight * 0.5f), half, newHeight);
		saveButton.placeCentered((half * 1.5f), (newHeight * 0.5f), half, newHeight);
		siteButton.placeCentered((half * 2.5f), (newHeight * 0.5f), half, newHeight);
		backButton.setLabel(true, VoidMoonApplication.codePointToString(180));
		saveButton.setLabel(true, VoidMoonApplication.codePointToString(0x00A6));
		siteButton.setLabel(true, VoidMoonApplication.codePointToString(0x00B3));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends one screen-view hit on each resume, named by the class's full name.
		tracker.setScreenName("" + getClass().getName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		if (!layoutListenerAdded) {
			setupLayoutListener();
		}
	}

	/**
	 * Attaches a MapPreDrawListener to the content view's tree observer. The flag is set even when
	 * the observer is not alive, so onResume will not try again.
	 */
	private void setupLayoutListener() {
		window = getWindow();
		decorView = window.getDecorView();
		contentView = decorView.findViewById(android.R.id.content);
		ViewTreeObserver vto = contentView.getViewTreeObserver();

		if (vto.isAlive()) {
			vto.addOnPreDrawListener(new MapPreDrawListener(this));
		}

		layoutListenerAdded = true;
	}

	/** Makes the status and navigation bars see-through (true) or plain (false); MapPreDrawListener calls it. */
	final void setupTransparentSystemBars(boolean transparent) {
		int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		if (transparent) window.addFlags(flags); else window.clearFlags(flags);
	}

	/**
	 * Fires on every pan or zoom. The chosen point becomes the camera target, and the green marker
	 * follows it, so save returns the map centre as of the last camera change.
	 */
	public void onCameraChange(CameraPosition cameraPosition) {
		newLatLng = cameraPosition.target;
		newLocationMarker.setPosition(newLatLng);
	}
}
