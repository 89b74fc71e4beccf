/*
 * Drives the language screen ALanguages end to end against the HTTP server that StandInRule
 * provides. Opening the screen starts SFG to load the pack list, and choosing a row starts SFG
 * again to download and unpack that pack. Robolectric only records started services, so
 * runNextService builds and starts each one and keeps its controller for teardown. waitFor polls
 * the main looper while the downloads run on other threads. The tests cover a switch to Russian,
 * an HTTP failure and an archive whose unpacking runs out of memory.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.tukaani.xz.ArrayCache;

import ru.ps.stand.StandInRule;
import ru.ps.voidmoon.R;
import ru.ps.stand.StandInServer.Reply;

/** Language packs from ALanguages (opened from the settings, English stored) through SFG and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePacksTest {
	/**
	 * Host and path, with no scheme, that the server counts hits on and that tests route replies
	 * to.
	 */
	private static final String RU_PACK = "updates.example/archive/voidmoon_ru.sqlite.xz";
	@Rule public StandInRule server = new StandInRule();
	private Application app;
	/**
	 * Services in start order: index 0 is the list fetch and index 1 the download of the chosen
	 * pack.
	 */
	private final List<ServiceController<SFG>> services = new ArrayList<>();

	@Before
	public void englishStored() {
		app = RuntimeEnvironment.getApplication();
		// English is written under both the current and the original stored-name keys before
		// initPreferences loads the prefs into statics.
		VoidMoonApplication.getPrefs(app).edit().putString("LANGUAGESSTORAGED_NAME", "en__")
				.putString("LANGUAGESSTORAGED_NAME_ORIG", "en__").putLong("LANGUAGESSTORAGED_TIME", 1)
				.putString("LANGUAGESSTORAGED_URL", "http://updates.example/archive/voidmoon_en.sqlite.xz").commit();
		VoidMoonApplication.initPreferences(app, true);
		VoidMoonApplication.ratingShown = false;
		ConfigHolder.getInstance().settings = null;
	}

	@After
	public void stopServices() {
		for (ServiceController<SFG> c : services) c.destroy();
	}

	@Test
	public void choosingTheSecondLanguageDownloadsUnpacksAndSwitchesTheTexts() {
		ALanguages screen = openWithServerList();
		View row = screen.adapter.getView(1, null, screen.listView);
		assertTrue(((VView) row.findViewById(R.id.thedate)).getText().startsWith("Русский ~"));
		choose(screen, 1);
		waitFor(screen::isFinishing);
		assertEquals(1, server.get().hits(RU_PACK));
		assertEquals("ru__", VoidMoonApplication.getPrefs(app).getString("LANGUAGESSTORAGED_NAME", null));
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("FORCERESTART", 0));
		// the caller restarts the app through ALaunch; the next screen reads the Russian pack
		Intent next = shadowOf(Robolectric.buildActivity(ALaunch.class).setup().get()).getNextStartedActivity();
		assertEquals(ASummary.class.getName(), next.getComponent().getClassName());
		ASummary summary = Robolectric.buildActivity(ASummary.class, next).setup().get();
		assertEquals("Луна в знаках", ((TextView) summary.findViewById(R.id.miz_title)).getText().toString());
	}

	@Test
	public void aFailedDownloadReportsTheError() {
		server.get().route(RU_PACK, r -> Reply.text(503, "Service unavailable"));
		ALanguages screen = openWithServerList();
		choose(screen, 1);
		// Index 1 is the download started by choose; once it has stopped itself, idling the looper
		// runs the callbacks it posted.
		waitFor(() -> shadowOf(services.get(1).get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("ALanguages").stream().anyMatch(l -> l.msg.equals("onError()")));
		// The stored language stays English, and the screen goes back from the download view to
		// the list without finishing.
		assertEquals("en__", VoidMoonApplication.storedLanguageName);
		assertEquals(View.VISIBLE, screen.listView.getVisibility());
		assertEquals(View.GONE, screen.downloadLayout.getVisibility());
		assertFalse(screen.isFinishing());
	}

	/**
	 * The archive's header asks for a 1.5 GiB dictionary; on a 256 MiB heap unpacking runs out of memory (bad XZ
	 * path). Yes in its dialog, then in the lite one, fetches the raw English SQLite file without unpacking.
	 */
	@Test
	public void anArchiveTooLargeForMemoryTakesTheBadXzPathToTheRawFile() throws Exception {
		byte[] xz = Files.readAllBytes(server.get().find("voidmoon_ru.sqlite.xz").toPath());
		// In the XZ format the block header starts at byte 12, and its first byte encodes the
		// header length as (n + 1) * 4; a byte of 2 gives 12 bytes, including the 4-byte CRC32.
		int size = ((xz[12] & 0xFF) + 1) * 4;
		assertEquals(0x21, xz[14]); // one LZMA2 filter, no sizes: its dictionary byte follows
		// This overwrites the LZMA2 dictionary-size byte, so the header's CRC no longer matches
		// and is recomputed below.
		xz[16] = 37;
		CRC32 crc = new CRC32();
		// The CRC32 covers the header except its last 4 bytes and is stored in those bytes, lowest
		// byte first.
		crc.update(xz, 12, size - 4);
		for (int i = 0; i < 4; i++) xz[12 + size - 4 + i] = (byte) (crc.getValue() >>> (8 * i));
		server.get().route(RU_PACK, r -> new Reply(200, "application/octet-stream", xz));
		ALanguages screen = openWithServerList();
		// Installed only after the list has loaded and removed in the finally block, so only the
		// chosen pack's unpacking sees the limit of 256 << 20 = 268435456 bytes.
		ArrayCache.setDefaultCache(new ArrayCache() { // the device's heap limit for the XZ buffers
			@Override
			public byte[] getByteArray(int size, boolean zeros) {
				if (size > 256 << 20) throw new OutOfMemoryError("Failed to allocate a " + size + " byte allocation");
				return super.getByteArray(size, zeros);
			}
		});
		try {
			choose(screen, 1);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// The dummy cache is xz-java's default and allocates fresh arrays, so later tests
			// unpack without the limit.
			ArrayCache.setDefaultCache(ArrayCache.getDummyCache());
		}
		assertTrue(VoidMoonApplication.getPrefs(app).getBoolean("ALREADYERRORXZ", false));
		assertEquals("en__", VoidMoonApplication.storedLanguageName);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Not enought memory!"));
		// The first Yes answers the memory dialog and the second answers the lite dialog shown
		// after it; idling after each click lets the next dialog or service start be posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		runNextService();
		waitFor(screen::isFinishing);
		assertEquals(1, server.get().hits("vendor.example/archive/0/sqlite.xz/voidmoon-Full-f_en__raw.sqlite"));
		assertEquals("Moon in signs", VoidMoonApplication.getText(app, "Mooninzodiac"));
	}

	/** Opens the language screen as the settings do and lets SFG fetch info.json from the stand-in. */
	private ALanguages openWithServerList() {
		ALanguages screen = Robolectric.buildActivity(ALanguages.class, new Intent(app, ALanguages.class)).setup().get();
		runNextService();
		waitFor(() -> screen.adapter.getCount() == 2);
		assertEquals("en__", screen.adapter.getItem(0));
		assertEquals("ru__", screen.adapter.getItem(1));
		return screen;
	}

	private void choose(ALanguages screen, int position) {
		screen.listView.performItemClick(null, position, position);
		runNextService();
	}

	/** Robolectric records started services; this runs the next one as Android would. */
	private void runNextService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(SFG.class.getName(), intent.getComponent().getClassName());
		// startCommand gets start ids 1, 2 and so on in start order, one more than the
		// controller's position in services.
		services.add(Robolectric.buildService(SFG.class, intent).create().startCommand(0, services.size() + 1));
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 20 seconds and idles the main looper each round so that
		// callbacks posted from worker threads run; an interrupt fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
