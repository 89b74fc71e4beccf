/*
 * Robolectric tests for the description reader AAboutDescr and its service SGoogle. They cover
 * stepping through descriptions, resizing, edits kept on the device and in the Drive app folder,
 * sign-in and the sign-out that the token check sets, the chance gate on texts, and the record
 * exchange with sibling apps over broadcasts. Before each test the language file for en__ is
 * fetched and its background thread joined, preferences select language en__ and Moon sign 8, and
 * process-wide statics are cleared by reflection. open() taps ADescription's row and builds the
 * reader from the intent that tap started. It creates SGoogle from the start request the reader
 * made, and close() tears both down so a later open() starts fresh.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.ps.stand.StandInRule;
import ru.ps.stand.StandInServer;
import ru.ps.voidmoon.R;

/**
 * The description reader (AAboutDescr) opened from the description screen, with its service SGoogle started as
 * Android starts it; the sign-in and Drive stand-ins, and the stand-in server for the posted records.
 */
@RunWith(RobolectricTestRunner.class)
public class DescriptionReaderTest {
	@Rule
	public StandInRule server = new StandInRule();
	Application app;
	SharedPreferences prefs;
	ActivityController<AAboutDescr> screen;
	ServiceController<SGoogle> service;
	/**
	 * Saved edits are kept in preferences under PREFIX_DATA_ plus this name, and in the Drive app
	 * folder under this name.
	 */
	static final String FILE = "miz.miz_8.en__.json";

	@Before
	public void textsAndTheMoment() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Both times in the news reply are 0.
		server.get().route("vendor.example/news/news.json", r -> StandInServer.Reply.json("{\"fromTime\":0,\"tillTime\":0}"));
		// run() starts the download, which goes on in TaskRunner.backgroundThread; the join below
		// waits up to 20 s for it. The constructor's arguments are passed as they stand.
		new FileDownloader(new LanguageDatabaseTest.Recorder(), null, "en__", "voidmoon_en.sqlite.xz", 7L, false).run();
		TaskRunner.backgroundThread.join(20000);
		prefs = VoidMoonApplication.getPrefs(app);
		// Sign 8 selects the Sagittarius text, as the first test checks. commit() is synchronous,
		// so these values are in place before initPreferences runs.
		prefs.edit().putString("LANGUAGESSTORAGED_NAME", "en__").putInt("miz_TEMPDATA_", 8).putInt("notvoc_TEMPDATA_", 1).commit();
		VoidMoonApplication.initPreferences(app, false);
		// the chance of this app's own texts, as the percentages from the server may set it (another test's
		// PercentsFetcher may have left 70 here)
		VoidMoonApplication.primaryChance = 100;
		// statics a process keeps: the Drive helper's preferences and the 5-minute record cache
		for (Field f : new Field[] {DriveObject.class.getDeclaredField("prefs"), RecordCache.class.getDeclaredField("instance")}) {
			// setAccessible lets the test write these fields whatever their access; set(null,
			// null) clears a static field.
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stopService() {
		// service is null when the test has already closed it or never opened the reader, so it is
		// not destroyed twice.
		if (service != null) service.destroy();
		// Restored because a test below sets it to 0.
		VoidMoonApplication.primaryChance = 100;
	}

	/** Taps the Moon sign row of the description screen and opens the reader it asks for, with its service. */
	AAboutDescr open() {
		ADescription description = Robolectric.buildActivity(ADescription.class, new Intent()).setup().get();
		description.findViewById(R.id.MiZ_wr).performClick();
		// The row starts the reader for a result, so the intent is taken from that list.
		Intent intent = shadowOf(description).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(AAboutDescr.class, intent).setup().visible();
		idle();
		// Only one SGoogle is built while it lives; close(), or a test that destroys it, sets
		// service to null, so the next open() creates it again from the next recorded start.
		if (service == null) {
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(SGoogle.class.getName(), start.getComponent().getClassName());
			service = Robolectric.buildService(SGoogle.class, start).create();
		}
		idle();
		return screen.get();
	}

	void close() {
		screen.pause().stop().destroy();
		service.destroy();
		service = null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the Drive and upload work runs on threads). */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls every 30 ms for up to 60 s, running the looper between polls so callbacks posted
		// back to the main thread happen; the last idle and the assert report a timeout.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
			idle();
			Thread.sleep(30);
		}
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	static String shown(AAboutDescr a) {
		return a.textView.getText().toString();
	}

	String text(String key) {
		return VoidMoonApplication.getText(app, key);
	}

	static void click(AAboutDescr a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Clicks a button on the most recently shown alert dialog, then runs what the click posted.
	 */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	/** Edit (without an account: "edit anyway"), type, save. */
	void edit(AAboutDescr a, String typed, boolean signedIn) {
		click(a, R.id.btnimprovetranslation);
		if (!signedIn) answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lineEdit).getVisibility());
		// The editor opens holding the text currently shown.
		assertEquals(shown(a), a.editText.getText().toString());
		a.editText.setText(typed);
		click(a, R.id.btnimprovetranslationsave);
		// Confirms the save dialog.
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	String saved() throws Exception {
		// The record is JSON with the text under "data"; returns null when nothing has been saved.
		String record = prefs.getString("PREFIX_DATA_" + FILE, null);
		return record == null ? null : new JSONObject(record).getString("data");
	}

	@Test
	public void aRowShowsItsDescriptionStepsResizesAndKeepsAnEditOnTheDevice() throws Exception {
		AAboutDescr a = open();
		assertEquals(text("descr_miz_8"), shown(a));
		assertTrue(((VView) a.findViewById(R.id.head)).getText().contains(text("Sagittarius")));
		// One step forward gives sign 9; two steps back from there give sign 7.
		click(a, R.id.btnf);
		assertEquals(text("descr_miz_9"), shown(a));
		click(a, R.id.btnb);
		click(a, R.id.btnb);
		assertEquals(text("descr_miz_7"), shown(a));
		float size = a.textView.getTextSize();
		click(a, R.id.btnplus);
		// Each tap on btnplus adds 2 to the size getTextSize reports; the second open() below
		// shows the size is kept.
		assertEquals(size + 2, a.textView.getTextSize(), 0.01);
		click(a, R.id.btnf);
		// The reward button starts AVideo for a result.
		click(a, R.id.btnrewarded);
		assertEquals(AVideo.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		edit(a, "My own words on the Moon in Sagittarius.", false);
		assertEquals("My own words on the Moon in Sagittarius.", saved());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lineView).getVisibility());
		assertEquals("My own words on the Moon in Sagittarius.", shown(a));
		// After close() and a fresh open(), the edit is read back from preferences.
		close();

		a = open();
		assertEquals("My own words on the Moon in Sagittarius.", shown(a));
		assertEquals(size + 2, a.textView.getTextSize(), 0.01);
		// the lock toggle still shows the original text
		click(a, R.id.tblockorigcontent);
		assertEquals(text("descr_miz_8"), shown(a));
	}

	@Test
	public void aTextThatFailsTheChanceGateIsWithheldAndTheRetryDialogOffered() throws Exception {
		// With a chance of 0 the text fails the gate: nothing is shown, the retry dialog is up,
		// and the edit button does not open the editor.
		VoidMoonApplication.primaryChance = 0;
		AAboutDescr a = open();
		assertEquals("", shown(a));
		assertTrue(a.retryDialog.isShowing());
		click(a, R.id.btnimprovetranslation);
		assertEquals(View.GONE, a.findViewById(R.id.lineEdit).getVisibility());
	}

	/** With the service stopped while the reader is open, the edit button keeps the text shown and edits nothing. */
	@Test
	public void editWhileTheServiceIsStoppedKeepsTheReader() throws Exception {
		AAboutDescr a = open();
		service.destroy();
		// Set to null so that @After does not destroy the service a second time.
		service = null;
		click(a, R.id.btnimprovetranslation);
		assertEquals(View.GONE, a.findViewById(R.id.lineEdit).getVisibility());
		assertEquals(text("descr_miz_8"), shown(a));
	}

	/** The sign toggle, the stand-in's sign-in screen and its button; returns the toggle, checked. */
	VViewTB signIn(AAboutDescr a) throws Exception {
		VViewTB sign = (VViewTB) a.findViewById(R.id.TBsign);
		assertFalse(sign.isChecked());
		click(a, R.id.TBsign);
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SignInStandInActivity.class.getName(), started.getComponent().getClassName());
		// Builds the sign-in activity the reader started; the first child of its content is the
		// button that finishes it with RESULT_OK.
		SignInStandInActivity signIn = Robolectric.buildActivity(SignInStandInActivity.class, started).setup().get();
		((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		// Robolectric does not deliver the result on its own; receiveResult passes it to the
		// reader's onActivityResult.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, null);
		// The toggle turns on only after the work that follows sign-in has finished, so the test
		// polls for it.
		await(sign::isChecked);
		assertEquals(GoogleSignInApi.DEFAULT_EMAIL, service.get().email);
		return sign;
	}

	/** Advances the clock by the seconds, step by step, until the account is signed out; false if it stays. */
	boolean signedOutWithin(long seconds, long step) throws InterruptedException {
		// Stops as soon as the account is signed out. Each pass moves the looper clock step
		// seconds ahead, and the 5 ms sleep gives other threads time to act; for example, 540 s in
		// steps of 60 s is at most 9 passes.
		for (long t = 0; t < seconds && GoogleSignInApi.signedInEmail(app) != null; t += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(step));
			Thread.sleep(5);
		}
		return GoogleSignInApi.signedInEmail(app) == null;
	}

	/** Waits until the token check (a thread) has scheduled the main looper's next refresh at least the seconds ahead. */
	static void awaitRefreshIn(long seconds) throws InterruptedException {
		// getLastScheduledTaskTime is the uptime of the task scheduled last; the condition holds
		// once that time is at least the given seconds past the current uptime.
		await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + seconds * 1000);
	}

	@Test
	public void theHttpsTokenCheckSignsOutWhenTheServersDtHasPassed() throws Exception {
		// With a dt of 600 s the refresh lands 600 s ahead: the account is still signed in after
		// 540 s and signed out within the next 120 s.
		server.get().tokenDt = 600;
		VViewTB sign = signIn(open());
		awaitRefreshIn(600);
		// Exactly one token request was made during sign-in.
		assertEquals(1, server.get().hits("tokens.example/pg/token.json"));
		assertFalse(signedOutWithin(540, 60));
		assertTrue(signedOutWithin(120, 60));
		await(() -> !sign.isChecked());
	}

	@Test
	public void aFailedTokenCheckSchedulesTheRefreshOnlyAfterTheDefaultInterval() throws Exception {
		// A 500 reply makes the check fail, and the refresh falls back to 3600 s: still signed in
		// after 3500 s, signed out within the next 200 s.
		server.get().route("tokens.example/pg/token.json", r -> StandInServer.Reply.text(500, "down"));
		signIn(open());
		awaitRefreshIn(3600);
		assertEquals(1, server.get().hits("tokens.example/pg/token.json"));
		assertFalse(signedOutWithin(3500, 500));
		assertTrue(signedOutWithin(200, 100));
	}

	@Test
	public void anEmptyEditIsKeptAsAnEmptyText() throws Exception {
		AAboutDescr a = open();
		edit(a, "", false);
		assertEquals("", saved());
		assertEquals("", shown(a));
		// An empty edit is shown as empty text; blockContentFlag stays 0.
		assertEquals(0, a.blockContentFlag);
	}

	@Test
	public void signInSavesToTheDriveFolderAndTheServerSyncBringsTheTextBackLogOut() throws Exception {
		AAboutDescr a = open();
		VViewTB sign = signIn(a);

		edit(a, "Words kept in the cloud.", true);
		// The Drive app folder's files are written under drive-appfolder in the app's files
		// directory.
		File file = new File(app.getFilesDir(), "drive-appfolder/" + FILE);
		// Waits for both the file and exactly one posted record; the two are written on other
		// threads.
		await(() -> file.isFile() && server.get().posted.length() == 1);
		assertEquals("Words kept in the cloud.", new JSONObject(new String(Files.readAllBytes(file.toPath()))).getString("data"));
		JSONObject posted = server.get().posted.getJSONObject(0);
		assertEquals(GoogleSignInApi.DEFAULT_EMAIL, posted.getString("email"));
		assertEquals("miz_8", posted.getString("name"));
		assertEquals("Words kept in the cloud.", posted.getString("data"));
		await(() -> "Words kept in the cloud.".equals(shown(a)));

		// the device's copy cleared, a sync brings it back from the Drive folder
		prefs.edit().remove("PREFIX_DATA_" + FILE).commit();
		// The sync asks first; the positive button syncs with the Drive folder.
		click(a, R.id.btnimprovetranslationsyncgoogledrive);
		answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> prefs.contains("PREFIX_DATA_" + FILE));
		assertEquals("Words kept in the cloud.", saved());
		await(() -> a.findViewById(R.id.lineView).getVisibility() == View.VISIBLE && "Words kept in the cloud.".equals(shown(a)));

		click(a, R.id.TBsign);
		// The positive button confirms signing out.
		answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> !sign.isChecked());
		assertNull(GoogleSignInApi.signedInEmail(app));
	}

	@Test
	public void aSyncWithoutDriveReportsNoConnection() throws Exception {
		AAboutDescr a = open();
		click(a, R.id.btnimprovetranslationsyncgoogledrive);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Without sign-in there is no Drive: the no-connection text shows as a toast and in the
		// info line, and no file is written.
		assertEquals(text("Noconnection"), ShadowToast.getTextOfLatestToast());
		assertEquals(text("Noconnection"), ((VView) a.findViewById(R.id.textinfo)).getText());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lineView).getVisibility());
		assertFalse(new File(app.getFilesDir(), "drive-appfolder/" + FILE).exists());
	}

	@Test
	public void aSiblingAppsSourceBroadcastGetsTheSavedRecordsBack() throws Exception {
		// One record under the PREFIX_DATA_ prefix, plus an unrelated key that must not be sent:
		// three intents for this app's sink means the start, one record and the end.
		prefs.edit().putString("PREFIX_DATA_" + FILE, "{\"data\":\"saved words\",\"time\":1234}").putString("other", "x").commit();
		List<Intent> sink = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				sink.add(intent);
			}
		}, new IntentFilter("ru.ps.vm.broadcast.sink"));
		// another installed app, not signed as this one, listens too: it gets no record
		PackageInfo other = new PackageInfo();
		other.packageName = "org.example.other";
		// The other package is installed, so its context can register a receiver on the same sink
		// action.
		shadowOf(app.getPackageManager()).installPackage(other);
		List<Intent> outside = new ArrayList<Intent>();
		app.createPackageContext(other.packageName, 0).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				outside.add(intent);
			}
		}, new IntentFilter("ru.ps.vm.broadcast.sink"));
		// The source action with PLEASEGIVEMETHEDATA asks this app's receiver to send its records
		// back on the sink action.
		app.sendBroadcast(new Intent("ru.ps.vm.broadcast.source").putExtra("PLEASEGIVEMETHEDATA", 1));
		idle();
		assertEquals(2, outside.size()); // only the start and the end
		for (Intent i : outside)
			assertFalse(i.hasExtra("SYNCINTENT_DATA"));
		// Start, one record and end; the "other" key produced no intent.
		assertEquals(3, sink.size());
		assertTrue(sink.get(0).getBooleanExtra("SYNCINTENT_START", false));
		assertEquals(FILE, sink.get(1).getStringExtra("SYNCINTENT_NAME"));
		assertEquals("saved words", sink.get(1).getStringExtra("SYNCINTENT_DATA"));
		assertEquals(1234L, sink.get(1).getLongExtra("SYNCINTENT_TIME", 0));
		assertTrue(sink.get(2).getBooleanExtra("SYNCINTENT_FINAL", false));
	}

	@Test
	public void theFreeAppButtonAsksTheSiblingAppsForTheirRecords() throws Exception {
		prefs.edit().putString("PREFIX_DATA_" + FILE, "{\"data\":\"saved words\",\"time\":1234}").commit();
		AAboutDescr a = open();
		click(a, R.id.btnimprovetranslationsyncgoogledrive);
		// The neutral button starts the sync with the sibling apps.
		answer(AlertDialog.BUTTON_NEUTRAL);
		// this app's own BRSyncData answers in this process; the record it sends is the device's own
		assertEquals(text("FinishedAppSync"), ShadowToast.getTextOfLatestToast());
		// The device's record is left as it was, since the record sent back is this app's own.
		assertEquals("saved words", saved());
	}
}
