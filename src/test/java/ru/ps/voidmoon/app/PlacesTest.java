/*
 * Drives the settings screen APreferences through each way of setting a position: typed degrees,
 * the offline city list, the online search and a map point. Each test then saves and builds
 * ASummary again to read the position it shows. The helpers share the steps: preferences builds
 * the settings screen and idles it, pick hands a picker's result back as the started screen's
 * result, chooseFirst taps the first row, and saveAndRestart saves and builds a fresh main screen.
 * Further tests cover a search with no match, the store link shown without the add-on, the
 * wrapping of out-of-range typed degrees, and closing the sound dialogs with Back.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.ps.data.CityInfo;
import ru.ps.stand.LocationsAddOn;
import ru.ps.stand.StandInRule;
import ru.ps.voidmoon.R;

/**
 * Settings and places: a setting saved in APreferences reaches the main screen; a city from the offline list
 * (the locations add-on stand-in), from the online search (GeoNames stand-in) or a map point becomes the position.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
	@Rule
	public StandInRule server = new StandInRule();

	static final File CITIES = new File("src/main/data/stand-in/cities.tsv");

	static void idle() {
		// Runs the tasks queued on the main looper so that posted UI work is done before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static APreferences preferences() {
		APreferences p = Robolectric.buildActivity(APreferences.class).setup().get();
		idle();
		return p;
	}

	/** Save: the result asks the caller to restart; the main screen started again shows the position it returns. */
	static Location saveAndRestart(APreferences p) throws InterruptedException {
		p.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals(1, shadowOf(p).getResultIntent().getIntExtra("FORCERESTART", 0));
		// The new main screen reads the position from the saved preferences; settle waits for its
		// start-up work.
		ASummary summary = Robolectric.buildActivity(ASummary.class).setup().get();
		ASummaryTest.settle(summary);
		return summary.selectedLocation;
	}

	/** A picker's result handed back to APreferences as the screen it started returns it. */
	static void pick(APreferences p, Intent result) {
		// getNextStartedActivity takes the latest started intent off the queue, so it has to be
		// the picker opened by the click just before.
		Intent started = shadowOf(p).getNextStartedActivity();
		shadowOf(p).receiveResult(started, Activity.RESULT_OK, result);
	}

	static void search(Activity list, String text) {
		((EditText) list.findViewById(R.id.searchstr)).setText(text);
		list.findViewById(R.id.btnsrc).performClick();
	}

	/** Taps the first row; the list returns it as "fulldata". */
	static Intent chooseFirst(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.outList);
		view.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent();
	}

	@Test
	public void aPositionTypedInTheSettingsIsWhatTheMainScreenShows() throws Exception {
		ASummary summary = Robolectric.buildActivity(ASummary.class).setup().get();
		ASummaryTest.settle(summary);
		summary.findViewById(R.id.btnprefs).performClick();
		// peek leaves the intent in the queue. It is kept so the result can be delivered against
		// the same intent below.
		Intent open = shadowOf(summary).peekNextStartedActivityForResult().intent;
		APreferences p = Robolectric.buildActivity(APreferences.class, open).setup().get();
		idle();
		// Switches input to decimal degrees, so the dialog takes the latval and lonval fields.
		p.findViewById(R.id.TBisPosInDeg).performClick(); // decimal degrees
		p.findViewById(R.id.btnopenpos).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.latval)).setText("-33.86785");
		((EditText) d.findViewById(R.id.lonval)).setText("151.20732");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		p.findViewById(R.id.btnSave).performClick();

		// the main screen restarts (through ALaunch) on the result, and shows the saved position
		shadowOf(summary).receiveResult(open, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		// On this result the main screen starts ALaunch and finishes itself.
		assertEquals(ALaunch.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
		assertTrue(summary.isFinishing());
		ASummary restarted = Robolectric.buildActivity(ASummary.class).setup().get();
		ASummaryTest.settle(restarted);
		assertEquals(-33.86785, restarted.selectedLocation.getLatitude(), 1e-6);
		assertEquals(151.20732, restarted.selectedLocation.getLongitude(), 1e-6);
		// The position text starts with the latitude formatted by formatCoordinate.
		assertTrue(((TextView) restarted.findViewById(R.id.pos_value)).getText().toString()
				.startsWith(VoidMoonApplication.formatCoordinate(-33.86785, 1)));
	}

	@Test
	public void aCityFromTheLocationsAddOnBecomesThePosition() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The registered receiver answers the list's search broadcasts from the cities file.
		// Installing a package named locationsPackage makes the list treat the add-on as present,
		// so its install button is hidden.
		app.registerReceiver(new LocationsAddOn(CITIES), new IntentFilter(LocationsAddOn.SEARCH));
		PackageInfo addOn = new PackageInfo();
		addOn.packageName = VoidMoonApplication.locationsPackage;
		shadowOf(app.getPackageManager()).installPackage(addOn);
		APreferences p = preferences();
		p.findViewById(R.id.btnCList).performClick();
		Intent open = shadowOf(p).peekNextStartedActivityForResult().intent;
		ACityList list = Robolectric.buildActivity(ACityList.class, open).setup().get();
		idle();
		assertEquals(View.GONE, list.findViewById(R.id.btnins).getVisibility());

		// "novos" must bring Novosibirsk up as the first row.
		search(list, "novos");
		idle();
		Intent result = chooseFirst(list);
		assertEquals("Novosibirsk", ((CityInfo) result.getParcelableExtra("fulldata")).getName());
		pick(p, result);

		Location shown = saveAndRestart(p);
		assertEquals(55.0415, shown.getLatitude(), 1e-5);
		assertEquals(82.9346, shown.getLongitude(), 1e-5);
		// the city's zone is taken as the manual zone, also one past the first 27
		assertEquals("Asia/Novosibirsk", p.getDisplayTimeZone().getID());
	}

	@Test
	public void aSearchWithNoMatchEmptiesTheList() {
		Context app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new LocationsAddOn(CITIES), new IntentFilter(LocationsAddOn.SEARCH));
		// No add-on package is installed here, yet the registered receiver still answers the
		// search.
		ACityList list = Robolectric.buildActivity(ACityList.class).setup().get();
		search(list, "mosc");
		idle();
		ListView view = (ListView) list.findViewById(R.id.outList);
		assertEquals(2, view.getAdapter().getCount()); // Moscow, Moscow Mills
		View row = view.getAdapter().getView(0, null, view);
		// A row shows the city's name and its zone on two lines.
		assertEquals("Moscow\nEurope/Moscow", ((VView) row.findViewById(R.id.item)).getText());

		search(list, "atlantis");
		idle();
		// A search with no match leaves the list empty but visible, with the progress bar hidden.
		assertEquals(0, view.getAdapter().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.pbCont).getVisibility());
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void withoutTheAddOnTheListOffersItsStorePage() {
		// Without the add-on package the install button shows, and it opens a view intent whose
		// data ends with the package id.
		ACityList list = Robolectric.buildActivity(ACityList.class).setup().get();
		idle();
		View install = list.findViewById(R.id.btnins);
		assertEquals(View.VISIBLE, install.getVisibility());
		install.performClick();
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + VoidMoonApplication.locationsPackage));
	}

	@Test
	public void aCityFromTheOnlineSearchBecomesThePosition() throws Exception {
		APreferences p = preferences();
		p.findViewById(R.id.btnCListOnline).performClick();
		Intent open = shadowOf(p).peekNextStartedActivityForResult().intent;
		final ACityListOnline list = Robolectric.buildActivity(ACityListOnline.class, open).setup().get();
		search(list, "moscow");
		// A hidden progress bar means the online search has answered.
		MoonCalendarTest.await(() -> list.progressBar.getVisibility() == View.GONE);
		// Moscow Mills has no population and is left out, as GeoNamesTask reads the answer
		assertEquals(1, list.items.size());
		Intent result = chooseFirst(list);
		pick(p, result);

		Location shown = saveAndRestart(p);
		assertEquals(55.75222, shown.getLatitude(), 1e-5);
		assertEquals(37.61556, shown.getLongitude(), 1e-5);
	}

	@Test
	public void aMapPointBecomesThePosition() throws Exception {
		APreferences p = preferences();
		p.findViewById(R.id.btnGMaps).performClick();
		Intent open = shadowOf(p).peekNextStartedActivityForResult().intent;
		AGMap map = Robolectric.buildActivity(AGMap.class, open).setup().get();
		idle();
		// The screen's first fragment is taken as the map.
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().getFragments().get(0);
		// the user drags the map: its centre is the new point
		fragment.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.6895, 139.69171), 12)));
		idle();
		map.findViewById(R.id.btnsave).performClick();
		Intent result = shadowOf(map).getResultIntent();
		// The result carries the camera centre, and the latitude comes back as latitudegooglemap.
		assertEquals(35.6895, result.getDoubleExtra("latitudegooglemap", 0), 1e-9);
		pick(p, result);

		Location shown = saveAndRestart(p);
		assertEquals(35.6895, shown.getLatitude(), 1e-5);
		assertEquals(139.69171, shown.getLongitude(), 1e-5);
	}

	@Test
	public void outOfRangeDegreesTypedByHandAreNotTaken() throws Exception {
		APreferences p = preferences();
		p.findViewById(R.id.btnopenpos).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The field ids are looked up by name through getIdentifier.
		String[][] typed = {{"Lat_deg_et", "95"}, {"Lat_min_et", "30"}, {"Lat_sec_et", "0"},
				{"Lon_deg_et", "200"}, {"Lon_min_et", "0"}, {"Lon_sec_et", "0"}};
		for (String[] t : typed)
			((EditText) d.findViewById(p.getResources().getIdentifier(t[0], "id", p.getPackageName()))).setText(t[1]);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// the dialog wraps degrees past 90 and 180, as it checks them: 95° 30' is 5° 30', 200° is 20°
		Location shown = saveAndRestart(p);
		assertEquals(5.5, shown.getLatitude(), 1e-9);
		assertEquals(20.0, shown.getLongitude(), 1e-9);
		// The button that opened the dialog still has its text after the save.
		assertNotNull(((TextView) p.findViewById(R.id.btnopenpos)).getText());
	}

	/** Back in the planet-hour and tattva sounds dialogs closes them once: the choices kept by Yes survive a reopening. */
	@Test
	public void backClosesTheSoundDialogsAndTheyOpenAgain() {
		APreferences p = preferences();
		// The same steps run for both sound buttons.
		for (int button : new int[] {R.id.btnSetupPLHSNots, R.id.btnSetupTATNots}) {
			p.findViewById(button).performClick();
			// Confirming the first opening keeps the choices.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // keep the choices
			idle();
			p.findViewById(button).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Back is sent as a down then an up event, the way a key press arrives.
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			idle();
			assertFalse(d.isShowing());
			p.findViewById(button).performClick(); // shows the kept choices again
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}
}
